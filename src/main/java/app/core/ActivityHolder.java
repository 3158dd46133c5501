/*
 * Keeps the app's live activities in a list ordered by last use, fed by the lifecycle callbacks.
 * Creating an activity appends it, resuming one moves it to the end, and destroying one removes
 * it, so the last element is the one most recently created or resumed.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

// Keeps the app's live activities in order of last use. BaseApplication registers it.
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {
  private static final ActivityHolder INSTANCE = new ActivityHolder();
  private final List<Activity> activities = new ArrayList<>();

  public static ActivityHolder getInstance() {
    return INSTANCE;
  }

  // The activity created or resumed last that is not destroyed, or null.
  public Activity getTopActivity() {
    return activities.isEmpty() ? null : activities.get(activities.size() - 1);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    activities.add(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // Removing before adding moves an activity that is already listed to the end, instead of
    // listing it twice.
    activities.remove(activity);
    activities.add(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Without this removal, getTopActivity could return a destroyed activity.
    activities.remove(activity);
  }
}
