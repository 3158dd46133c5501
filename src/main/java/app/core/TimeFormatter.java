package app.core;

public class TimeFormatter {

  // Whole seconds as a number, e.g. 9 -> "9".
  public static String formatSeconds(long seconds) {
    return String.valueOf(seconds);
  }

  // Seconds as a clock, e.g. 3725 -> "01:02:05".
  public static String formatClock(long seconds) {
    return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
  }
}
