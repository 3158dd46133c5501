/*
 * Holds app-wide settings as mutable static fields with built-in defaults, and refreshes them from
 * server POST endpoints whose JSON responses are parsed in async callbacks. requestConfig and
 * requestBehaviorsConfig each overwrite their own group of fields only when the response code is
 * 1, then notify every registered ConfigListener. Listeners are kept in a list guarded by its own
 * lock and are notified from a snapshot. reportPrivacyUrls posts each non-empty policy URL,
 * AES-encrypted while encrypt is set. The splash-ad setting from the server is saved to
 * preferences so that isAdEnabled can read it across launches.
 */
package app.core;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {
  private static final String TAG = AppConfig.class.getSimpleName();

  public static String configVersion = "1.0";
  public static String needFlag = "no_need";
  private static boolean reviewingSplashAd = true;
  public static String userCenterUrl = "https://h5.portal.example/user?package_name=com.music.jqssl";
  public static String privacyUrl = "https://h5.portal.example/?package_name=com.music.jqssl";
  public static String cancelAccountUrl = "http://static.assets.example/jqssl_h5/online/index.html#/is_log_out";
  public static String helpCenterUrl = "http://static.assets.example/jqssl_h5/online/index.html#/help_center";
  public static int reviewing = 0;
  public static boolean reviewingContent = false;
  public static boolean encrypt = true;
  public static String channel = "";
  public static boolean adVideoLimit = false;
  public static String streamAdFlag = "d";
  public static int streamCount = 0;
  public static int gdtDialog = 0;
  public static JSONArray answerConfig;
  /**
   * Computed once, when the class is first loaded, by comparing the channel from AppInfoUtils with
   * a fixed string; a successful requestConfig later replaces it with the server's
   * video_source_change value, which is false when that value is missing.
   */
  public static boolean videoSourceChange = AppInfoUtils.getChannel(BaseApplication.getContext()).equals("huawei");
  public static boolean shuangkaiRoot = true;
  public static int recoSwitch = 1;
  public static int recoLimit = 5;
  public static int rewardCount = 0;
  public static int rewardTimes = 0;
  public static int rewardLimit = 10;
  /**
   * huoshanFlag and smallCircleFlag become an empty string when flag_data lacks them, while the
   * flags set in requestBehaviorsConfig fall back to s0.
   */
  public static String huoshanFlag = "s0";
  public static String extraFlag = "s0";
  public static String smallCircleFlag = "s0";
  public static String newZdtxsyFlag = "s0";
  public static String dszpddsyFlag = "s0";
  public static String pddsydecFlag = "s0";
  public static String big1000Flag = "s0";
  public static String csjdsjlFlag = "s0";
  public static String hbyFlag = "s0";
  public static int extraCount = 0;
  public static int intervalSeconds = 120;
  public static int oaidFlag = 0;
  public static String privacyPolicyUrl = "";
  public static String userPolicyUrl = "";
  public static double maxRewardKey = 1.0D;
  public static int reliveTime = 10;
  public static int videoRewardTime = 10;
  public static boolean gameFlag = false;
  public static boolean extractFlag = false;
  public static boolean canDrawExtract = false;
  public static float currentDrawCash = 0.0F;
  public static String zdtxyhsyFlag = "s0";

  public static String cashRoundPattern = "0.00";

  private static AtomicBoolean requesting = new AtomicBoolean(false);
  /**
   * Guarded by its own monitor in addListener, removeListener and notifyListeners.
   */
  private static final List<ConfigListener> listeners = new ArrayList<>();

  public static void requestConfig() {
    Logger.debug("MiitHelper", "start request config");
    Map<String, String> request_config = new HashMap<>();
    request_config.put("request_config", System.currentTimeMillis() + "");
    request_config.put("is_get_oaid", oaidFlag + "");
    // The counter lives in file_answer_data and starts at 1, so the first call reports get_count 1
    // and stores 2 for the next call.
    int getCount = PrefsStore.getInt("file_answer_data", "key_request_config", 1);
    request_config.put("get_count", getCount + "");
    // Before the first entry is finished, Analytics.track only caches this event and does not send
    // it.
    Analytics.track("u_request_config", request_config);
    PrefsStore.putInt("file_answer_data", "key_request_config", getCount + 1);

    RetrofitHttpManager.post("https://api.service.example/config")
        .execute(new HttpCallback() {
          @Override
          public void onSuccess(Object t) {
            handleResponse((String) t);
          }

          @Override
          public void onError(ApiException e) {
            super.onError(e);
          }

          public void handleResponse(String res) {
            super.onSuccess(res);
            try {
              Logger.debug(TAG, "requestConfig=" + res);
              JSONObject jsonObject = new JSONObject(res);
              int code = jsonObject.optInt("code");
              JSONObject data = jsonObject.optJSONObject("data");
              // Only code 1 applies updates, and any other code leaves every field as it was. A
              // missing data or config_data object throws before any field changes, and the empty
              // catch swallows it.
              if (code == 1) {
                JSONObject config = data.optJSONObject("config_data");
                // optString without a fallback gives an empty string when a key is missing, which
                // replaces the built-in URL defaults.
                privacyUrl = config.optString("user_privacy_url");
                cancelAccountUrl = config.optString("user_cancel_url");
                helpCenterUrl = config.optString("help_center_url");
                adVideoLimit = config.optBoolean("ad_video_limit");
                streamAdFlag = config.optString("stream_ad_flag", "d");
                streamCount = config.optInt("stream_count");
                gdtDialog = config.optInt("gdt_dialog", 0);
                answerConfig = config.optJSONArray("answer_conf");
                videoSourceChange = data.optBoolean("video_source_change", false);
                reviewing = data.optInt("reviewing");
                reviewingContent = data.optBoolean("reviewing_content");
                // Defaults to true when absent; the value saved below under key_ad_status is what
                // isAdEnabled returns.
                reviewingSplashAd = data.optBoolean("reviewing_splash_ad", true);
                encrypt = data.optBoolean("is_encrypt");
                shuangkaiRoot = data.optBoolean("shuangkai_root");
                PrefsStore.putBoolean("file_user_data", "key_ad_status", reviewingSplashAd);

                JSONObject flagData = data.optJSONObject("flag_data");
                if (flagData != null) {
                  huoshanFlag = flagData.optString("huoshan_flag");
                  smallCircleFlag = flagData.optString("small_circle_flag");
                }

                // Read from config_data, and ActivationHelper.activate runs on each successful
                // response where it is true.
                boolean activate = config.optBoolean("activate");
                if (activate) {
                  ActivationHelper.activate();
                }
                // Runs only after the fields above are assigned, so listeners see the new values;
                // they are called on the callback's thread.
                notifyListeners();
              }
            } catch (Exception e) {
            }
          }
        });
  }

  public static void requestBehaviorsConfig(final ConfigCallback cb) {
    RetrofitHttpManager.post("https://api.service.example/behaviors/config")
        .execute(new HttpCallback() {
          @Override
          public void onSuccess(Object t) {
            handleResponse((String) t);
          }

          @Override
          public void onError(ApiException e) {

          }

          public void handleResponse(String res) {
            Logger.debug("dev", "/behaviors/config " + res);
            try {
              JSONObject jsonObject = new JSONObject(res);
              int code = jsonObject.optInt("code");
              JSONObject data = jsonObject.optJSONObject("data");
              // Uses the same code-1 rule. Fields inside game and new_auto_extract change only
              // when those objects are present, and recoSwitch falls back to 1.
              if (code == 1) {
                recoSwitch = data.optInt("reco_switch", 1);
                JSONObject game = data.optJSONObject("game");
                if (game != null) {
                  // A missing key makes optDouble return NaN and optInt return 0, and a missing
                  // cash_round_pattern becomes an empty string in place of "0.00".
                  maxRewardKey = game.optDouble("max_reward_key");
                  reliveTime = game.optInt("relive_time");
                  videoRewardTime = game.optInt("video_reward_time");
                  cashRoundPattern = game.optString("cash_round_pattern");
                  JSONObject newAutoExtract = game.optJSONObject("new_auto_extract");
                  if (newAutoExtract != null) {
                    canDrawExtract = newAutoExtract.optBoolean("can_draw_extract");
                    // The double is narrowed to float, and a missing value stays NaN.
                    currentDrawCash = (float) newAutoExtract.optDouble("current_draw_cash");
                  }
                }

                JSONObject flagData = data.optJSONObject("flag_data");
                if (flagData != null) {
                  newZdtxsyFlag = flagData.optString("new_zdtxsy_flag", "s0");
                  dszpddsyFlag = flagData.optString("dszpddsy_flag", "s0");
                  pddsydecFlag = flagData.optString("pddsydec_flag", "s0");
                  big1000Flag = flagData.optString("big1000_flag", "s0");
                  zdtxyhsyFlag = flagData.optString("zdtxyhsy_flag", "s0");
                  csjdsjlFlag = flagData.optString("csjdsjl_flag", "s0");
                  hbyFlag = flagData.optString("hby_flag", "s0");
                }
                notifyListeners();
              }
            } catch (Exception e) {
            }
          }
        });
  }

  public static void requestAgreement() {
    RetrofitHttpManager.post("http://api.service.example/agreement_force")
        .execute(new SimpleCallBack() {
          @Override
          public void onSuccess(Object t) {
            handleResponse((String) t);
          }

          @Override
          public void onError(ApiException e) {
          }

          public void handleResponse(String res) {
          }
        });
  }

  /**
   * Two separate POSTs, one per non-empty URL. Both URLs start empty and no method in this class
   * assigns them, so a call sends nothing until some caller sets them.
   */
  public static void reportPrivacyUrls() {
    if (!AppConfig.userPolicyUrl.equals("")) {
      Map<String, String> params = new HashMap<>();
      params.put("url", AppConfig.userPolicyUrl);
      String data = "";
      // The JSON {"url": ...} goes in the business_data form field, encrypted with AesUtils when
      // encrypt is true; encrypt starts as true and a successful requestConfig replaces it with
      // is_encrypt.
      if (AppConfig.encrypt) {
        data = AesUtils.encrypt(new Gson().toJson(params));
      } else {
        data = new Gson().toJson(params);
      }
      PostRequest postRequest = RetrofitHttpManager.post("http://api.service.example/report_privacy_policy")
          .params("business_data", data);
      postRequest.execute(new SimpleCallBack() {
        @Override
        public void onSuccess(Object t) {
          handleResponse((String) t);
        }

        @Override
        public void onError(ApiException e) {
        }

        public void handleResponse(String res) {
        }
      });
    }

    // Same steps as above for the privacy policy URL, sent as its own request.
    if (!AppConfig.privacyPolicyUrl.equals("")) {
      Map<String, String> params = new HashMap<>();
      params.put("url", AppConfig.privacyPolicyUrl);
      String data = "";
      if (AppConfig.encrypt) {
        data = AesUtils.encrypt(new Gson().toJson(params));
      } else {
        data = new Gson().toJson(params);
      }
      PostRequest postRequest = RetrofitHttpManager.post("http://api.service.example/report_privacy_policy")
          .params("business_data", data);
      postRequest.execute(new SimpleCallBack() {
        @Override
        public void onSuccess(Object t) {
          handleResponse((String) t);
        }

        @Override
        public void onError(ApiException e) {
        }

        public void handleResponse(String res) {
        }
      });
    }
  }

  public static void requestPassRup() {
    RetrofitHttpManager.post("http://api.service.example/pass_rup")
        .execute(new HttpCallback() {
          @Override
          public void onSuccess(Object t) {
            handleResponse((String) t);
          }

          @Override
          public void onError(ApiException e) {
            super.onError(e);
          }

          public void handleResponse(String res) {
            super.onSuccess(res);
            try {
              JSONObject jsonObject = new JSONObject(res);
              int code = jsonObject.optInt("code");
              JSONObject data = jsonObject.optJSONObject("data");

            } catch (Exception e) {
            }
          }
        });
  }

  public static void addListener(ConfigListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public static void removeListener(ConfigListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Copying under the lock lets a listener add or remove listeners inside onConfigChanged without
   * a ConcurrentModificationException, and keeps the lock from being held during listener calls.
   */
  private static void notifyListeners() {
    List<ConfigListener> copy;
    synchronized (listeners) {
      copy = new ArrayList<>(listeners);
    }
    for (ConfigListener listener : copy) {
      listener.onConfigChanged();
    }
  }

  /**
   * Returns the last saved reviewing_splash_ad value, or true before any successful config
   * response has been saved.
   */
  public static boolean isAdEnabled() {
    return PrefsStore.getBoolean("file_user_data", "key_ad_status", true);
  }

  public interface ConfigCallback {
  }
}
