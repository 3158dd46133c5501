package app.core;

public class ActivationHelper {

  // Reports the app's activation, once per install.
  public static void activate() {
    if (PrefsStore.getBoolean("file_user_data", "key_activated", false)) {
      return;
    }
    PrefsStore.putBoolean("file_user_data", "key_activated", true);
    Analytics.track("u_activate", null);
  }
}
