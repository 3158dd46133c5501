package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {

  // The channel the build was made for: the manifest's <meta-data android:name="CHANNEL">.
  public static String getChannel(Context context) {
    try {
      return context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
          .metaData.getString("CHANNEL");
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }
}
