package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

// Status bar setup for a page: xc.a(page).a(colorRes).c(fits).b(darkIcons).a() applies it.
public class xc {
  private final Activity activity;
  private Integer colorRes;
  private boolean darkIcons;
  private boolean fitsSystemWindows;

  private xc(Activity activity) {
    this.activity = activity;
  }

  public static xc a(Activity activity) {
    return new xc(activity);
  }

  public static xc a(Fragment fragment) {
    return new xc(fragment.getActivity());
  }

  // The status bar colour (a colour resource).
  public xc a(int colorRes) {
    this.colorRes = colorRes;
    return this;
  }

  // Dark status bar icons, for a light bar.
  public xc b(boolean darkIcons) {
    this.darkIcons = darkIcons;
    return this;
  }

  // Keeps the page content below the status bar.
  public xc c(boolean fitsSystemWindows) {
    this.fitsSystemWindows = fitsSystemWindows;
    return this;
  }

  public void a() {
    Window window = activity.getWindow();
    if (colorRes != null) {
      window.setStatusBarColor(activity.getColor(colorRes));
    }
    View decor = window.getDecorView();
    int flags = decor.getSystemUiVisibility();
    decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    if (fitsSystemWindows) {
      View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
      content.setFitsSystemWindows(true);
    }
  }
}
