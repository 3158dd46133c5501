/*
 * Builds a draw request from a type, a task id, the device id and the activity date and counter.
 * It turns that into JSON, AES-encrypts it when AppConfig.encrypt is set, and posts it. Each reply
 * path ends in exactly one callback call: onCareerResult for code 1 with a data object, and
 * onCareerFailed for unparsable JSON, any other code, missing data or an HTTP error.
 */
package app.core;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// Runs a cash draw on the server ("career" = the answer draw, "daily" = the daily draw).
public class CareerManager {

  public interface CareerCallback {
    void onCareerResult(int taskId, int level, int prob, double cash, int probability, String unlockTask, String tip);

    void onCareerFailed(String message);
  }

  public static void request(final int taskId, String type, final CareerCallback callback) {
    HashMap<String, Object> businessDataMap = new HashMap<>();
    businessDataMap.put("type", type);
    businessDataMap.put("id", taskId);
    businessDataMap.put("bd_did", AppVersionUtils.getDeviceId());
    businessDataMap.put("activity_id", "ad_shum");
    businessDataMap.put("activity_date", ActivityUpdateHelper.getActivityDate());
    // getActivityNum raises the stored counter for today as a side effect, so every call to
    // request counts one, even if the request later fails.
    businessDataMap.put("activity_num", ActivityUpdateHelper.getActivityNum(ActivityUpdateHelper.getActivityDate()));
    String businessData = new Gson().toJson(businessDataMap);
    // Encryption runs after serialization, so the business_data param carries either plain JSON or
    // its encrypted string.
    if (AppConfig.encrypt) {
      businessData = AesUtils.encrypt(businessData);
    }

    PostRequest request = RetrofitHttpManager.post("http://api.example/game/public_reward")
        .params("business_data", businessData);
    request.execute(new HttpCallback() {
      @Override
      public void onSuccess(String response) {
        super.onSuccess(response);
        JSONObject jsonObject;
        try {
          jsonObject = new JSONObject(response);
        } catch (JSONException e) {
          callback.onCareerFailed(e.getMessage());
          return;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        // Code 1 without a data object still counts as a failure. Its message is "" when the reply
        // has no "message" field.
        if (jsonObject.optInt("code") == 1 && data != null) {
          // The taskId passed back is the one sent, not one read from the reply. Missing int
          // fields come back as 0, and a missing cash comes back as NaN.
          callback.onCareerResult(taskId, data.optInt("level"), data.optInt("prob"), data.optDouble("cash"),
              data.optInt("probability"), data.optString("unlock_task"), data.optString("tip"));
        } else {
          callback.onCareerFailed(jsonObject.optString("message"));
        }
      }

      @Override
      public void onError(ApiException e) {
        super.onError(e);
        callback.onCareerFailed(e.getMessage());
      }
    });
  }
}
