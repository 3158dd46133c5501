package app.core;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

// Drops a second click on the same view id that comes within MIN_INTERVAL of the last accepted one.
public class ClickFilter {
  private static final long MIN_INTERVAL = 500;
  private static final Map<Integer, Long> lastClicks = new HashMap<>();

  public static boolean isFastClick() {
    return isFastClick(0);
  }

  public static boolean isFastClick(int id) {
    long now = SystemClock.elapsedRealtime();
    Long last = lastClicks.get(id);
    if (last != null && now - last < MIN_INTERVAL) {
      return true;
    }
    lastClicks.put(id, now);
    return false;
  }
}
