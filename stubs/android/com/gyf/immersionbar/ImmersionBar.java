// Stand-in for com.gyf.immersionbar.ImmersionBar (status bar library): sets the status bar colour, its
// icon shade and whether the page content keeps below it, through the window's own calls.
package com.gyf.immersionbar;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ImmersionBar {
  private final Activity activity;
  private Integer colorRes;
  private boolean darkFont;
  private boolean fitsSystemWindows;

  private ImmersionBar(Activity activity) {
    this.activity = activity;
  }

  public static ImmersionBar with(Activity activity) {
    return new ImmersionBar(activity);
  }

  public static ImmersionBar with(Fragment fragment) {
    return new ImmersionBar(fragment.getActivity());
  }

  // The status bar colour (a colour resource).
  public ImmersionBar statusBarColor(int colorRes) {
    this.colorRes = colorRes;
    return this;
  }

  // Dark status bar icons, for a light bar.
  public ImmersionBar statusBarDarkFont(boolean darkFont) {
    this.darkFont = darkFont;
    return this;
  }

  // Keeps the page content below the status bar.
  public ImmersionBar fitsSystemWindows(boolean fitsSystemWindows) {
    this.fitsSystemWindows = fitsSystemWindows;
    return this;
  }

  public void init() {
    Window window = activity.getWindow();
    if (colorRes != null) {
      window.setStatusBarColor(activity.getColor(colorRes));
    }
    View decor = window.getDecorView();
    int flags = decor.getSystemUiVisibility();
    decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    if (fitsSystemWindows) {
      View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
      content.setFitsSystemWindows(true);
    }
  }
}
