package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  // Opens a plain GET connection. As in the HTTP client, the system property "api.base"
  // replaces the scheme and host of the URL.
  static HttpURLConnection open(String url) throws IOException {
    URL u = new URL(url);
    String base = System.getProperty("api.base");
    if (base != null) {
      u = new URL(base + u.getFile());
    }
    return (HttpURLConnection) u.openConnection();
  }
}
