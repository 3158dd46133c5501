/*
 * Reads device and package facts through the application context from BaseApplication, so callers
 * need no Activity or Context of their own.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.liquid.box.BaseApplication;

public class AppVersionUtils {

  // The device's ANDROID_ID.
  public static String getDeviceId() {
    Context context = BaseApplication.getContext();
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String getVersionName() {
    Context context = BaseApplication.getContext();
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // The lookup is for this app's own package; the checked exception is rethrown unchecked so
      // callers need not handle it.
      throw new IllegalStateException(e);
    }
  }
}
