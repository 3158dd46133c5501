/*
 * Sends a cash-out request for one tier (id, extract type, amount), encrypted when
 * AppConfig.encrypt is set. The rest happens in the reply handler on code 1: it shows the done
 * dialog with the reply's count, starts an account refresh, posts a refresh event for the me page,
 * and last runs onDone.
 */
package app.core;

import android.app.Activity;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.Gson;
import com.liquid.box.message.PersonRefreshMessageEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CashDialogHelper {

  // Asks the server to pay out this cash-out tier; when done, shows the success dialog, refreshes
  // the account and the me page, then runs onDone (if given). A refusal shows the server's message.
  public static void showWithdrawDialog(final Activity activity, final double amount, String id, int extractType,
                                        final Runnable onDone) {
    HashMap<String, Object> businessDataMap = new HashMap<>();
    businessDataMap.put("id", id);
    businessDataMap.put("extract_type", extractType);
    businessDataMap.put("amount", amount);
    String businessData = new Gson().toJson(businessDataMap);
    if (AppConfig.encrypt) {
      businessData = AesUtils.encrypt(businessData);
    }
    RetrofitHttpManager.post("https://cash.example/behaviors/extract_cash")
        .params("business_data", businessData)
        .execute(new HttpCallback() {
          @Override
          public void onSuccess(String response) {
            super.onSuccess(response);
            JSONObject jsonObject;
            try {
              jsonObject = new JSONObject(response);
            } catch (JSONException e) {
              // An unparsable reply is only logged. No dialog or toast appears, and onDone does
              // not run.
              Logger.error("CashDialogHelper", "withdraw reply: " + e.getMessage());
              return;
            }
            // Any code other than 1 shows the server's message as a toast and skips onDone.
            if (jsonObject.optInt("code") != 1) {
              DialogHelper.showCenterToast(jsonObject.optString("message"));
              return;
            }
            DialogHelper.showWithdrawDoneDialog(activity, amount, jsonObject.optJSONObject("data").optString("count"));
            // The refresh is asynchronous, so the account listeners see the new balance only after
            // the dialog is already up.
            AccountManager.getInstance().refreshAccountInfo();
            // Posted on the default EventBus with 0 as its argument, for whoever subscribes to
            // PersonRefreshMessageEvent.
            EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
            // onDone runs only on the success path and may be null.
            if (onDone != null) {
              onDone.run();
            }
          }
        });
  }
}
