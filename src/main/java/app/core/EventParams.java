/*
 * Builds the flat string map used as analytics event params. Null values are skipped, so those
 * keys are absent rather than mapped to null.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class EventParams {

  // The event params map with each given (non-null) value under its key.
  public static Map<String, String> build(String actPage, String ruleType, String adType, String videoId, String money) {
    Map<String, String> params = new HashMap<>();
    put(params, "act_page", actPage);
    put(params, "rule_type", ruleType);
    put(params, "ad_type", adType);
    put(params, "videoId", videoId);
    put(params, "money", money);
    return params;
  }

  /**
   * Example: build("home", null, null, null, "0.3") gives a map with only act_page and money.
   */
  private static void put(Map<String, String> params, String key, String value) {
    if (value != null) {
      params.put(key, value);
    }
  }
}
