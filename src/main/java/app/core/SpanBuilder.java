/*
 * Wraps a text in a SpannableString and, for each item, finds every occurrence of the item's text
 * and sets an absolute size, a color and optionally bold on it.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;

// Styles every place in a text where an item's text occurs.
public class SpanBuilder {

  public static class SpanItem {
    /**
     * The substring to style, matched exactly and case-sensitively by indexOf.
     */
    final String text;
    /**
     * The size is in pixels, not sp, because AbsoluteSizeSpan is built without its dip flag.
     */
    final int sizePx;
    final int color;
    final boolean bold;

    public SpanItem(String text, int sizePx, int color, boolean bold) {
      this.text = text;
      this.sizePx = sizePx;
      this.color = color;
      this.bold = bold;
    }
  }

  public static CharSequence build(Context context, String text, List<SpanItem> items) {
    SpannableString spannable = new SpannableString(text);
    for (SpanItem item : items) {
      // The next search starts one character past the last match, so overlapping matches are
      // styled too: "aa" in "aaa" matches at 0 and 1.
      for (int start = text.indexOf(item.text); start >= 0; start = text.indexOf(item.text, start + 1)) {
        int end = start + item.text.length();
        // Every match gets new span objects, because one span instance can cover only one range.
        spannable.setSpan(new AbsoluteSizeSpan(item.sizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(item.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (item.bold) {
          spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    }
    return spannable;
  }
}
