package app.core;

public class ChineseNumberUtils {
  private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

  // 0 to 99 in Chinese numerals, e.g. 3 -> 三, 10 -> 十, 12 -> 十二, 20 -> 二十, 21 -> 二十一.
  public static String toChineseNumber(int number) {
    if (number < 10) {
      return DIGITS[number];
    }
    String tens = number < 20 ? "十" : DIGITS[number / 10] + "十";
    return number % 10 == 0 ? tens : tens + DIGITS[number % 10];
  }
}
