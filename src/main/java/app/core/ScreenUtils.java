/*
 * Converts sizes using the display metrics of the given context's resources, rounding to whole
 * pixels.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtils {

  private static DisplayMetrics metrics(Context context) {
    return context.getResources().getDisplayMetrics();
  }

  public static int spToPx(Context context, int sp) {
    // For sp the metrics' scaled density applies, which includes the user's font scale.
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)));
  }

  public static int dpToPx(Context context, int dp) {
    // Example: at density 2.75, 10 dp gives 27.5, which Math.round makes 28 px.
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
  }

  public static int screenWidth(Context context) {
    return metrics(context).widthPixels;
  }

  public static int screenHeight(Context context) {
    return metrics(context).heightPixels;
  }
}
