/*
 * Serializes an event's params to JSON, encrypts them when AppConfig.encrypt is set, and posts
 * them with the event name as a separate plain param. The reply goes to a plain HttpCallback,
 * which only logs it, so callers get no result.
 */
package app.core;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.Gson;

import java.util.Map;

// Sends analytics events to the app server.
public class EventReporter {
  private static final EventReporter INSTANCE = new EventReporter();

  public static EventReporter getInstance() {
    return INSTANCE;
  }

  public void report(String eventName, Map<String, String> params) {
    String data = new Gson().toJson(params);
    if (AppConfig.encrypt) {
      data = AesUtils.encrypt(data);
    }
    RetrofitHttpManager.post("http://api.service.example/event/report")
        .params("event_name", eventName)
        .params("business_data", data)
        .execute(new HttpCallback());
  }
}
