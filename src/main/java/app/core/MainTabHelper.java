package app.core;

// Switches the home screen's tab: "key_answer_page" (video page), "key_task_page" (task page),
// "key_my_page" (me page). HomeActivity registers itself as the switcher.
public class MainTabHelper {
  private static TabSwitcher switcher;

  public interface TabSwitcher {
    void switchTab(String key);
  }

  public static void setSwitcher(TabSwitcher s) {
    switcher = s;
  }

  public static void switchTab(String key) {
    if (switcher != null) {
      switcher.switchTab(key);
    }
  }
}
