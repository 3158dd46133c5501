// AppConfig (start-up config replies, privacy URL reports) and Analytics (cache before consent, reports,
// page entry/leave) as the home screen joins them.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import app.core.Analytics;
import app.core.BaseDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import app.core.AppConfig;
import app.core.PrefsStore;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.setting.AboutUsActivity;
import com.red.answer.utils.ConfigHelper;
import com.liquid.box.R;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ConfigAnalyticsTest extends AppTestBase {
  private static final String CACHE = "key_tracker_cache";

  private final String[] urls = {AppConfig.privacyUrl, AppConfig.cancelAccountUrl, AppConfig.helpCenterUrl};

  @After
  public void restore() {
    AppConfig.encrypt = true;
    AppConfig.privacyUrl = urls[0];
    AppConfig.cancelAccountUrl = urls[1];
    AppConfig.helpCenterUrl = urls[2];
    AppConfig.userPolicyUrl = "";
  }

  /**
   * Scans every request recorded by server for the text as a substring. The checks in this class
   * match "/event/report", "event_name=" and business_data JSON, so a recorded request holds its
   * path and its form body in one string.
   */
  private boolean sent(String text) {
    return server.requests.stream().anyMatch(r -> r.contains(text));
  }

  /**
   * Both fragments must appear in the same request, so an entry to one page and a leave of another
   * cannot combine into a false match.
   */
  private boolean reported(String event, String page) {
    return server.requests.stream().anyMatch(r -> r.contains("event_name=" + event) && r.contains("\"act_page\":\"" + page + "\""));
  }

  /**
   * Reads the cache key from the "file_user_data" prefs with "" as the default. An empty result
   * means nothing is cached, or the consent flush has cleared it.
   */
  private static String cache() {
    return PrefsStore.getString("file_user_data", CACHE, "");
  }

  @Test
  public void firstLaunchConsentCachesEventsThenReportsThem() throws Exception {
    // The privacy URL in this reply is the one that both the link below and the privacy report
    // must carry.
    reply("config", "{code:1,data:{config_data:{user_privacy_url:'https://p.example/privacy'}}}");
    // Only is_first_enter_home is written here. is_first_enter, which the consent click later
    // turns false, keeps its default.
    PrefsStore.putBoolean("file_user_data", "is_first_enter_home", false);
    HomeActivity home = start(HomeActivity.class);
    Dialog consent = ShadowDialog.getLatestDialog();
    TextView desc = consent.findViewById(R.id.dialog_description9);
    assertTrue(desc.getText().toString().contains("《隐私政策》"));
    // Waits for two things: the config request event in the cache, and the config reply having
    // turned encrypt off. Only then does the assertion that nothing reached /event/report show
    // that the event was held back rather than not yet tracked.
    waitUntil(() -> cache().contains("u_request_config") && !AppConfig.encrypt);
    assertFalse(sent("/event/report"));

    // the privacy link opens its page and keeps its URL for the report
    ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
    assertEquals("https://p.example/privacy", shadowOf(home).getNextStartedActivity().getStringExtra("url"));

    // Accepting consent has several effects checked below: the cached u_request_config is sent,
    // the privacy URL is reported, the dialog closes, is_first_enter is set to false and the cache
    // is emptied.
    consent.findViewById(R.id.dialog_ok).performClick();
    waitUntil(() -> sent("event_name=u_request_config") && sent("/report_privacy_policy business_data={\"url\":\"https://p.example/privacy\"}"));
    assertFalse(consent.isShowing());
    assertFalse(PrefsStore.getBoolean("file_user_data", "is_first_enter", true));
    assertEquals("", cache());
  }

  @Test
  public void startConfigRepliesFillTheFields() throws Exception {
    reply("config", "{code:1,data:{config_data:{user_privacy_url:'https://p.example/p',user_cancel_url:'https://p.example/c',"
        + "help_center_url:'https://p.example/h',stream_count:3,activate:true},reviewing:0,is_encrypt:false,"
        + "flag_data:{huoshan_flag:'s2'}}}");
    reply("behaviors/config", "{code:1,data:{game:{max_reward_key:1,relive_time:10,video_reward_time:10,"
        + "cash_round_pattern:'0.00',new_auto_extract:{can_draw_extract:false,current_draw_cash:0.8}},"
        + "flag_data:{new_zdtxsy_flag:'s0',hby_flag:'s0'}}}");
    // values the replies must replace; the keys left out keep their own defaults
    AppConfig.reviewing = AppConfig.reliveTime = AppConfig.videoRewardTime = AppConfig.recoSwitch = 5;
    AppConfig.cashRoundPattern = AppConfig.streamAdFlag = AppConfig.hbyFlag = AppConfig.big1000Flag = "x";
    AppConfig.maxRewardKey = 5;
    startHome();
    // The two awaited fields come one from each reply, so both replies have been applied once this
    // passes.
    waitUntil(() -> AppConfig.reviewing == 0 && AppConfig.reliveTime == 10);
    assertEquals("https://p.example/p https://p.example/c https://p.example/h 3 d s2 false",
        String.join(" ", AppConfig.privacyUrl, AppConfig.cancelAccountUrl, AppConfig.helpCenterUrl,
            "" + AppConfig.streamCount, AppConfig.streamAdFlag, AppConfig.huoshanFlag, "" + AppConfig.encrypt));
    // maxRewardKey prints as "1.0", so it is a floating-point field even though the reply has the
    // integer 1. currentDrawCash comes from the nested new_auto_extract object.
    assertEquals("1.0 10 0.00 0.8 1 s0 s0", String.join(" ", "" + AppConfig.maxRewardKey, "" + AppConfig.videoRewardTime,
        AppConfig.cashRoundPattern, "" + AppConfig.currentDrawCash, "" + AppConfig.recoSwitch, AppConfig.hbyFlag, AppConfig.big1000Flag));
    // activate: ActivationHelper reports the activation once
    waitUntil(() -> sent("event_name=u_activate"));
    assertTrue(PrefsStore.getBoolean("file_user_data", "key_activated", false));
  }

  @Test
  public void analyticsCachesBeforeConsentAndReportsAfter() throws Exception {
    // Set before tracking, as the other tests that match request text do; restore() sets it back
    // to true.
    AppConfig.encrypt = false;
    // is_first_enter is still unset here, so the event goes to the prefs cache instead of the
    // network.
    Analytics.track("e_before", Collections.singletonMap("k", "v"));
    waitUntil(() -> cache().contains("e_before"));
    // The cache is a JSON array whose elements are themselves JSON strings, so element 0 is parsed
    // a second time. Its params field holds the map as JSON text.
    JSONObject cached = JSON.parseObject(JSON.parseArray(cache()).getString(0));
    assertEquals("e_before {\"k\":\"v\"}", cached.getString("event_name") + " " + cached.getString("params"));
    assertFalse(sent("/event/report"));

    // Marking the first entry as done counts as consent, so the next track call is sent straight
    // away.
    PrefsStore.putBoolean("file_user_data", "is_first_enter", false);
    // Passes a mutable HashMap copy rather than the immutable singletonMap used for the cached
    // event.
    Analytics.track("e_after", new java.util.HashMap<>(Collections.singletonMap("k", "v")));
    waitUntil(() -> sent("event_name=e_after&business_data={") && sent("\"k\":\"v\""));

    // page entry/leave with the page ids of the activity and of its visible fragment
    startHome();
    waitUntil(() -> sent("event_name=b_entry_page") && sent("\"act_page\":\"p_home\"") && sent("\"act_page\":\"p_video\""));
    // setup() brings AboutUsActivity to resumed, and pause() then produces its b_leave_page report
    // for p_about_us.
    Robolectric.buildActivity(AboutUsActivity.class).setup().pause();
    waitUntil(() -> reported("b_leave_page", "p_about_us"));
  }

  // a dialog's touch data, tracked before consent, is cached as it was at the release
  @Test
  public void dialogTouchIsCachedWithItsData() throws Exception {
    // The flag is set before the touches and reset to null right after, so later tests start
    // without this ConfigData.
    ConfigHelper.configData = new ConfigHelper.ConfigData();
    ConfigHelper.configData.ck_flag = true;
    Dialog d = new BaseDialog(start(AboutUsActivity.class), R.style.BaseDialog);
    d.setContentView(R.layout.get_reward_cash);
    // MotionEvent.obtain takes downTime, eventTime, action, x, y, metaState. The press is at (5,6)
    // and the release at (7,8).
    d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0));
    d.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 7, 8, 0));
    ConfigHelper.configData = null;
    waitUntil(() -> cache().contains("u_on_touch"));
    // The cache contents double as the failure message, so a miss shows what was actually stored.
    assertTrue(cache(), cache().contains("aux"));
  }

  @Test
  public void tabSwitchesReportLeaveAndEntry() throws Exception {
    AppConfig.encrypt = false;
    HomeActivity home = startHome();
    // Going video, then task, then me should give leave p_video, entry p_task, leave p_task and
    // entry p_user. The wait checks each of these as its own request.
    home.findViewById(R.id.tab_task).performClick();
    home.findViewById(R.id.tab_me).performClick();
    waitUntil(() -> reported("b_leave_page", "p_video") && reported("b_entry_page", "p_task")
        && reported("b_leave_page", "p_task") && reported("b_entry_page", "p_user"));
  }
}
