/*
 * Sends named events, each a string map, to EventReporter and to the TalkingData SDK, after
 * addCommonParams adds device and account fields to them. A first-entry flag stored in the
 * file_user_data preferences controls everything: while it is true, or not yet stored, track
 * appends the event to a JSON list kept in preferences, and the page entry and leave reporters
 * drop their events. Callers' maps are changed in place.
 */
package app.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.liquid.box.BaseApplication;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Analytics {

  public static void track(final String eventName, Map<String, String> params) {
    // Until the first entry is finished, events are cached locally instead of being reported.
    if (PrefsStore.getBoolean("file_user_data", "is_first_enter", true)) {
      // Params are serialised before the thread starts, so later changes the caller makes to the
      // map do not reach the cached copy.
      final String cachedParams = JSON.toJSONString(params);
      BackgroundWorker
          .newThread("tracker_cache", new Runnable() {
            @Override
            public void run() {
              // one writer at a time, so that no cached event is overwritten
              synchronized (Analytics.class) {
                // The whole list is read, changed and written back: existing entries are parsed
                // back into strings, the new event is appended and the full array is saved again,
                // so a cache of ["A"] becomes ["A","B"].
                String cacheString = PrefsStore.getString("file_user_data", "key_tracker_cache", "");
                List<String> cacheList = new ArrayList<>();
                if (!TextUtils.isEmpty(cacheString)) {
                  JSONArray array = JSONArray.parseArray(cacheString);
                  for (int i = 0; i < array.size(); i++) {
                    cacheList.add(array.get(i).toString());
                  }
                }

                // Each cached entry is an object with event_name and params, and params is itself
                // a JSON string, so it is encoded twice.
                Map<String, String> trackerMap = new HashMap<>();
                trackerMap.put("event_name", eventName);
                trackerMap.put("params", cachedParams);
                cacheList.add(JSON.toJSONString(trackerMap));

                String saveString = JSON.toJSONString(cacheList);
                Logger.debug("saveString", saveString);
                PrefsStore.putString("file_user_data", "key_tracker_cache", saveString);
              }
            }
          }).start();
      return;
    }

    // Any exception from adding fields or from either reporter is swallowed, so tracking never
    // throws into the caller.
    try {
      if (params == null) {
        params = new HashMap<>();
      }

      addCommonParams(params);

      EventReporter.getInstance().report(eventName, params);

      // The map is turned into JSON and parsed back to get the JSONObject the SDK call takes; the
      // numeric argument is fixed at 0.0.
      JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(params));
      TalkingDataSDK.onEvent(BaseApplication.getContext(), eventName, 0.0, jsonObject);

      Logger.debug("ReportBoxTracker", "eventName=" + eventName);
    } catch (Exception e) {

    }
  }

  public static void reportEntryPage(String page, Map<String, String> params) {
    if (PrefsStore.getBoolean("file_user_data", "is_first_enter", true)) return;

    // Common fields and act_page are written into the caller's map, which is then reported as
    // b_entry_page.
    if (params == null) params = new HashMap<>();
    addCommonParams(params);

    if (params != null) {
      params.put("act_page", page);
    }

    EventReporter.getInstance().report("b_entry_page", params);
    Logger.debug("ReportBoxTracker", "eventName=b_entry_page act_page=" + page);
  }

  public static void reportLeavePage(String page, Map<String, String> params) {
    if (PrefsStore.getBoolean("file_user_data", "is_first_enter", true)) return;

    if (params == null) params = new HashMap<>();
    addCommonParams(params);

    if (params != null) {
      params.put("act_page", page);
    }

    EventReporter.getInstance().report("b_leave_page", params);
    Logger.debug("ReportBoxTracker", "eventName=b_leave_page act_page=" + page);
  }

  /**
   * Overwrites any caller values for device_id, is_travel, user_id and gender; is_travel is the
   * boolean written as "true" or "false".
   */
  private static void addCommonParams(Map<String, String> params) {
    if (params == null) {
      params = new HashMap<>();
    }

    params.put("device_id", AppVersionUtils.getDeviceId());
    params.put("is_travel", AccountManager.getInstance().isTravel() + "");
    params.put("user_id", AccountManager.getInstance().getUserId());
    params.put("gender", AccountManager.getInstance().getGender());
  }
}
