// The video page (FastPlayVideoFragment) through HomeActivity against the backend stand-in.
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.core.AccountManager;
import app.core.AppConfig;
import app.core.ClickFilter;
import app.core.PrefsStore;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.play.VideoPlayer;
import com.liquid.box.R;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.MessageEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the video page of HomeActivity: loading and swiping the feed, answering questions, the
 * reward and relive offers, the side panels and the EventBus messages the page handles. setUp
 * resets the static AppConfig flags, the logged-out account and the click filter, then sets the
 * user/info and game/video replies that every test starts from. open starts home and waits for a
 * question and a loaded balance, and it must run before the view helpers, which all look up ids in
 * home. Replies are written with single quotes and turned into JSON by json, and each test sets
 * its replies before the tap that sends the request.
 */
public class VideoPageTest extends AppTestBase {
  /**
   * Single quotes stand for double quotes here; json turns them back before the reply is set.
   */
  static final String VIDEOS = "{'code':1,'data':{'video_data':[%s]}}";
  HomeActivity home;

  @Before
  public void setUp() throws Exception {
    // The account singleton outlives each test, so it is cleared before user/info loads the
    // balance of 1 again.
    AccountManager.getInstance().logout(false);
    AppConfig.encrypt = false;
    AppConfig.reviewing = 0;
    AppConfig.newZdtxsyFlag = AppConfig.hbyFlag = AppConfig.zdtxyhsyFlag = "s0";
    AppConfig.videoSourceChange = false;
    // Two reward keys, a five-second relive offer and a ten-second reward offer; the offer tests
    // check their countdowns against these.
    AppConfig.maxRewardKey = 2;
    AppConfig.reliveTime = 5;
    AppConfig.videoRewardTime = 10;
    AppConfig.canDrawExtract = false;
    // clicks of earlier tests (on an earlier clock) must not count as fast repeats
    Field clicks = ClickFilter.class.getDeclaredField("lastClicks");
    clicks.setAccessible(true);
    ((Map<?, ?>) clicks.get(null)).clear();
    // The draw, auto_extract and daily_draw values here give the panel counters checked below:
    // 10/10 for the draw and 6/20 for auto-extract.
    json("user/info", "{'code':1,'data':{'balance':1,'game':{'win_game_count':8,'total_game_count':10,"
        + "'continuous_win':3,'draw':{'limit':10,'value':10,'dec':'d','status':1,'fail_dec':'no draw'},"
        + "'auto_extract':{'limit':20,'value':6,'main_dec':'auto','fail_dec':'not yet'},"
        + "'daily_draw':{'value':5,'limit':10,'dec':'daily'}}}}");
    json("game/video", videos("Q1", "Q2", "Q3", "Q4"));
  }

  static String videos(String... questions) {
    StringBuilder list = new StringBuilder();
    for (int i = 0; i < questions.length; i++) {
      // Each video gets vid v<i> and play_url x/<i>.mp4 by its index and two options, so no third
      // option shows.
      list.append(i > 0 ? "," : "").append(String.format("{'vid':'v%d','play_url':'http://x/%d.mp4','question':'%s',"
          + "'options':['A','B']}", i, i, questions[i]));
    }
    return String.format(VIDEOS, list);
  }

  void json(String path, String json) throws Exception {
    reply(path, json.replace('\'', '"'));
  }

  HomeActivity open() throws Exception {
    return show(startHome());
  }

  HomeActivity show(HomeActivity started) throws Exception {
    home = started;
    // The list view attached, a question shown and a balance above zero mean the feed and
    // user/info have both loaded.
    waitUntil(() -> v(R.id.swipeRefresh).isAttachedToWindow() && shown(R.id.tv_question) && AccountManager.getInstance().getBalance() > 0);
    return home;
  }

  View v(int id) {
    return home.findViewById(id);
  }

  String t(int id) {
    return ((TextView) v(id)).getText().toString();
  }

  boolean shown(int id) {
    return v(id) != null && v(id).isShown();
  }

  FastPlayVideoFragment page() {
    // The first fragment held by the activity is taken to be the video page.
    return (FastPlayVideoFragment) home.getFragmentManager().getFragments().get(0);
  }

  // The root of the showing dialog that holds the view id, or null.
  static View dialog(int id) {
    // A dialog stays in the shown list after it closes, so isShowing filters out the old ones.
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d.isShowing() && d.findViewById(id) != null) {
        return d.getWindow().getDecorView();
      }
    }
    return null;
  }

  static String toast() {
    return text(ShadowToast.getLatestToast().getView(), R.id.tv_desc);
  }

  // The offer's countdown.
  int secondsLeft() {
    // Keeps only the digits of the countdown text, so any label or unit around the number is
    // dropped.
    return Integer.parseInt(t(R.id.tv_answer_time).replaceAll("\\D", ""));
  }

  static double balance() {
    return AccountManager.getInstance().getBalance();
  }

  // The submit_answer reply; the stand-in answers an encrypted request (the ad's resubmission below) from
  // game/public_reward.json instead.
  void answer(String data) throws Exception {
    json("game/public_reward/submit_answer", "{'code':1,'data':{'pdddec_toast':'','forced_msg_cash':'0'," + data + "}}");
  }

  void adReply(String data) throws Exception {
    // total_game_count 3 is passed through for the ad's reply; the given fields follow it.
    json("game/public_reward", "{'code':1,'data':{'pdddec_toast':'','total_game_count':3," + data + "}}");
  }

  // Taps an option; the next request (the ad's resubmission) is encrypted.
  void tapOption(int id) {
    v(id).performClick();
    AppConfig.encrypt = true;
  }

  // A finger moving vertically over the page.
  void drag(float fromY, float toY) {
    View page = v(R.id.swipeRefresh);
    long t = SystemClock.uptimeMillis();
    // Touches run down the middle of the page, with fromY and toY as fractions of its height, so
    // 0.2 to 0.8 is a pull down and 0.8 to 0.2 a swipe up.
    float x = page.getWidth() / 2f;
    float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
    for (int i = 0; i < 4; i++) {
      // Down, two moves and up, ten milliseconds apart, with the last move repeated at the end
      // point before the finger lifts.
      page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i] * page.getHeight(), 0));
    }
  }

  // Repeats the step (a swipe or tap is ignored while the list loads) until the condition holds.
  void retry(Runnable step, BooleanSupplier done) throws Exception {
    // At most 100 tries of about 70 ms each; the final assert fails the test if the condition
    // never held.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      step.run();
      idle(50);
      Thread.sleep(20);
    }
    assertTrue(done.getAsBoolean());
  }

  // An analytics event with this key and value was sent.
  static boolean tracked(String event, String key, String value) {
    return ShadowLog.getLogsForTag("TalkingDataSDK").stream()
        .anyMatch(l -> l.msg.startsWith(event + " ") && l.msg.contains("\"" + key + "\":\"" + value + "\""));
  }

  @Test
  public void feedLoadsSwipesAndRefreshes() throws Exception {
    // a new user: after the consent, the page's guide shows and the first video points at its answers
    PrefsStore.putBoolean("file_user_data", "is_first_enter", false);
    show(start(HomeActivity.class));
    waitUntil(() -> shown(R.id.tv_hand_guide));
    // A dialog holding iv_answer shows together with the hand guide.
    assertTrue(dialog(R.id.iv_answer) != null);
    assertEquals("Q1", t(R.id.tv_question));
    assertEquals("B", t(R.id.tv_option_2));
    assertFalse(shown(R.id.tv_option_3));
    json("game/video", videos("N1", "N2", "N3", "N4"));
    // The pull reloads with the N list, replacing the Q videos.
    drag(0.2f, 0.8f);
    waitUntil(() -> t(R.id.tv_question).equals("N1"));
    drag(0.8f, 0.2f);
    // Swiping to the second video reports position 1 and the start of vid v1.
    waitUntil(() -> t(R.id.tv_question).equals("N2") && tracked("b_page_select", "position", "1")
        && tracked("b_start_play", "videoId", "v1"));
    // the video after the next one is preloaded (the stand-in has no media: the preload logs its failure)
    waitUntil(() -> ShadowLog.getLogsForTag("VideoPreloader").stream().anyMatch(l -> l.msg.contains("x/3.mp4")));
  }

  // A failed, refused or empty list reply frees the list: the spinner stops and a pull loads again.
  @Test
  public void failedRefusedOrEmptyLoadFreesTheList() throws Exception {
    // With the file gone, the first list request fails, which is the first of the four
    // failing-or-empty cases.
    new File(data.getRoot(), "game/video.json").delete();
    home = startHome();
    // A refused reply (code 0), an empty list, then one video; each pull waits until the spinner
    // has stopped from the load before.
    for (String next : new String[] {"{'code':0}", videos(), videos("Q1")}) {
      waitUntil(() -> v(R.id.swipeRefresh) != null && v(R.id.swipeRefresh).isAttachedToWindow()
          && !((SwipeRefreshLayout) v(R.id.swipeRefresh)).isRefreshing());
      json("game/video", next);
      drag(0.2f, 0.8f);
    }
    waitUntil(() -> shown(R.id.tv_question));
  }

  // A reload while a later video shows (a tab at the list's end): the page shows the new list from its start.
  @Test
  public void reloadAtTheListsEndShowsTheNewList() throws Exception {
    AppConfig.videoSourceChange = true;
    open();
    // An empty reply keeps the later loads from adding videos, so Q4 stays the last one.
    json("game/video", videos());
    for (String q : new String[] {"Q2", "Q3", "Q4"}) {
      retry(() -> drag(0.8f, 0.2f), () -> t(R.id.tv_question).equals(q));
    }
    json("game/video", videos("N1", "N2", "N3", "N4"));
    // Taps whichever tab is not selected, which reloads while the last video is on screen.
    retry(() -> v(shown(R.id.tv_popular_line) ? R.id.tv_recommend : R.id.tv_popular).performClick(),
        () -> t(R.id.tv_question).equals("N1"));
  }

  @Test
  public void offlineShowsNoNetworkViewWhoseTapReloads() throws Exception {
    ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // Kept so the network can be given back after the offline start.
    NetworkInfo online = net.getActiveNetworkInfo();
    shadowOf(net).setActiveNetworkInfo(null);
    home = startHome();
    idle(500);
    assertTrue(shown(R.id.network_error_layout));
    assertFalse(shown(R.id.tv_question));
    shadowOf(net).setActiveNetworkInfo(online);
    v(R.id.network_error_layout).performClick();
    waitUntil(() -> shown(R.id.tv_question));
    assertFalse(shown(R.id.network_error_layout));
    // an answer needs the network too
    shadowOf(net).setActiveNetworkInfo(null);
    v(R.id.tv_option_1).performClick();
    assertEquals("请检查网络", toast());
  }

  @Test
  public void rightAnswerPaysAndItsDoubleOfferPaysAgain() throws Exception {
    // continuous_win 12 has two digits, which is why liandui_num holds two children below.
    answer("'cash':'0.35','is_right':1,'total_game_count':3,'win_game_count':2,'continuous_win':12");
    adReply("'cash':'0.5'");
    open();
    assertEquals("余额：1.00元", t(R.id.title_view_top));
    tapOption(R.id.tv_option_1);
    waitUntil(() -> shown(R.id.reward_cash_toast) && !t(R.id.tv_answer_time).isEmpty());
    assertEquals("+0.35元", t(R.id.tv_toast_cash2));
    // 1.00 + 0.35 = 1.35.
    assertEquals(1.35, balance(), 1e-9);
    assertEquals("余额：1.35元", t(R.id.title_view_top));
    assertEquals("答对：2", t(R.id.tv_win_game_count));
    assertEquals("答题：3", t(R.id.tv_total_game_count));
    assertEquals(2, ((ViewGroup) v(R.id.liandui_num)).getChildCount());
    assertTrue(shown(R.id.rl_answer_video));
    // The double offer names 0.70, twice the 0.35 just paid.
    assertEquals("翻倍最高可得0.70元", t(R.id.tv_answer_reward));
    // The offer counts down from videoRewardTime, set to 10 in setUp.
    assertTrue(secondsLeft() > 8);
    v(R.id.rl_answer_video).performClick();
    waitUntil(() -> balance() > 1.8);
    // The ad's reply pays 0.5, and the toast shows the sum 0.35 + 0.5 = 0.85; the balance then
    // reaches 1.85.
    assertEquals("+0.85元", t(R.id.tv_toast_cash2));
    assertFalse(shown(R.id.rl_answer_video));
    // after the video the page moves on to the next video
    waitUntil(() -> t(R.id.tv_question).equals("Q2"));
  }

  @Test
  public void wrongAnswerOffersReliveWhoseVideoLetsAnswerAgain() throws Exception {
    answer("'cash':'0','is_right':0,'total_game_count':3,'continuous_win':0");
    adReply("'cash':'0','is_right':0");
    open();
    tapOption(R.id.tv_option_2);
    waitUntil(() -> !t(R.id.tv_answer_time).isEmpty());
    assertTrue(shown(R.id.rl_answer_video));
    assertEquals("复活后连对不中断", t(R.id.tv_answer_reward));
    // The relive offer counts down from reliveTime, 5 in setUp.
    assertTrue(secondsLeft() > 3 && secondsLeft() <= 5);
    v(R.id.rl_answer_video).performClick();
    waitUntil(() -> ShadowToast.getLatestToast() != null && toast().startsWith("复活成功"));
    // Plain again, so the next answer reaches the submit_answer reply rather than the ad's.
    AppConfig.encrypt = false;
    answer("'cash':'0.2','is_right':1,'total_game_count':4,'win_game_count':3");
    v(R.id.tv_option_1).performClick();
    waitUntil(() -> t(R.id.tv_win_game_count).equals("答对：3"));
    // After relive the same question is answered again instead of moving on.
    assertEquals("Q1", t(R.id.tv_question));
  }

  @Test
  public void forcedVideoAndExtractRepliesReachTheirDialogs() throws Exception {
    // s1 turns on the new auto-extract, so the answer's new_auto_extract opens the lottery dialog.
    AppConfig.newZdtxsyFlag = "s1";
    answer("'cash':'0.35','is_right':1,'total_game_count':3,'forced_video':true,"
        + "'new_auto_extract':{'can_draw_extract':true,'current_draw_cash':0.5}");
    adReply("'cash':'0.5','is_right':1,'extract_cash_guide':true,'auto_extract':{'can_do':true,'cash':'0.8'}");
    open();
    tapOption(R.id.tv_option_1);
    // the forced video runs at once, no offer; its reply shows the guide, the pending lottery and, by event 7,
    // the auto-extract dialog of HomeActivity
    waitUntil(() -> dialog(R.id.withdraw_tv_money) != null);
    assertFalse(shown(R.id.rl_answer_video));
    // 1 + 0.35 from the answer + 0.5 from the forced video = 1.85.
    assertEquals(1.85, balance(), 1e-9);
    // The guide dialog shows the ad's 0.50, and the lottery shows the answer's current_draw_cash
    // of 0.5.
    assertEquals("+0.50", text(dialog(R.id.tv_btn), R.id.tv_cash));
    assertEquals("0.5", text(dialog(R.id.iv_start), R.id.tv_cash));
    assertTrue(text(dialog(R.id.withdraw_tv_money), R.id.withdraw_tv_money).contains("0.8"));
  }

  @Test
  public void guideAndNewLotteryShowAfterAPlainAnswer() throws Exception {
    answer("'cash':'0.35','is_right':1,'total_game_count':3,'extract_cash_guide':true,"
        + "'new_auto_extract':{'can_draw_extract':true,'current_draw_cash':0.3}");
    open();
    v(R.id.tv_option_1).performClick();
    waitUntil(() -> dialog(R.id.tv_btn) != null && dialog(R.id.iv_start) != null);
    // Without an ad, the guide shows the answer's own 0.35 and the lottery the answer's 0.3.
    assertEquals("+0.35", text(dialog(R.id.tv_btn), R.id.tv_cash));
    assertEquals("0.3", text(dialog(R.id.iv_start), R.id.tv_cash));
  }

  @Test
  public void offerRules() throws Exception {
    // the very first answer gets no offer but the swipe hint
    answer("'cash':'0.35','is_right':1,'total_game_count':1");
    open();
    v(R.id.tv_option_1).performClick();
    waitUntil(() -> shown(R.id.scroll_guide_view));
    assertFalse(shown(R.id.rl_answer_video));
  }

  @Test
  public void streakIncomeTiers() throws Exception {
    open();
    LinearLayout digits = (LinearLayout) v(R.id.liandui_num);
    // The tiers step at 5 (10%), 15 (20%), 30 (30%) and 50 (50%), with 8% below 5; each pair sits
    // on either side of a step.
    int[] counts = {4, 5, 14, 15, 30, 49, 50, 1000};
    String[] income = {"8", "10", "10", "20", "30", "30", "50", "50"};
    int[] digitCount = {1, 1, 2, 2, 2, 2, 2, 3};
    for (int i = 0; i < counts.length; i++) {
      page().setNums(counts[i], digits);
      assertEquals("收益：+" + income[i] + "%", t(R.id.tv_paird_income));
      assertEquals(digitCount[i], digits.getChildCount());
    }
    assertTrue(shown(R.id.rl_paird));
  }

  @Test
  public void reviewModeHidesPanelsAndShowsTheReviewResult() throws Exception {
    // reviewing 1 hides the panels and makes a right answer show a result dialog instead of
    // paying.
    AppConfig.reviewing = 1;
    answer("'is_right':1");
    open();
    for (int id : new int[] {R.id.rl_answer_date, R.id.checkbox_icon, R.id.rl_answer, R.id.rl_red_rain, R.id.rl_day_draw, R.id.rl_auto_extract}) {
      assertFalse(shown(id));
    }
    v(R.id.tv_option_1).performClick();
    waitUntil(() -> dialog(R.id.tv_dec) != null);
    assertEquals(R.drawable.review_right_bg, shadowOf(dialog(R.id.tv_dec).findViewById(R.id.iv_bg).getBackground()).getCreatedFromResId());
    // The balance stays at 1: no cash and no offer in review mode.
    assertEquals(1, balance(), 1e-9);
    assertFalse(shown(R.id.rl_answer_video));
  }

  @Test
  public void dayDrawDialogListsTheDrawsAndARowDraws() throws Exception {
    json("game/daily_draw_main", "{'code':1,'data':{'scroll_msg':[],'dec':'daily','draw':[{'title':'0.3元','btn':'go','status':1},{'title':'5元','btn':'no','status':0}]}}");
    // prob 1 and cash 0.3 are the draw result this row's button gets back.
    json("game/public_reward/daily", "{'code':1,'data':{'prob':1,'cash':0.3,'unlock_task':'allowance','tip':'5'}}");
    open();
    v(R.id.rl_day_draw).performClick();
    waitUntil(() -> dialog(R.id.luck_list) != null);
    ViewGroup rows = dialog(R.id.luck_list).findViewById(R.id.luck_list);
    assertEquals(2, rows.getChildCount());
    assertEquals("5元", text(rows.getChildAt(1), R.id.tv_luck_title));
    rows.getChildAt(0).findViewById(R.id.tv_luck_btn).performClick();
    waitUntil(() -> dialog(R.id.tv_bottom_info) != null);
    // The draw result replaces the list dialog, which is closed by then.
    assertNull(dialog(R.id.luck_list));
  }

  @Test
  public void streakAndAnswerDrawPanels() throws Exception {
    // The answer-draw reply that the rl_answer tap requests.
    json("game/public_reward/career", "{'code':1,'data':{'prob':1,'cash':0.5,'level':300}}");
    open();
    assertTrue(shown(R.id.rl_answer));
    assertFalse(shown(R.id.rl_red_rain));
    // The draw counter comes from the draw's value and limit, both 10.
    assertEquals("10/10", t(R.id.tv_answer_pro));
    v(R.id.rl_paird).performClick();
    assertTrue(text(dialog(R.id.tv_info), R.id.tv_info).contains("连对达到"));
    v(R.id.rl_answer).performClick();
    waitUntil(() -> dialog(R.id.tv_time) != null);
  }

  @Test
  public void redRainPanelByFlag() throws Exception {
    // s1 swaps the answer-draw panel for the red-rain one, which shows the same 10/10 counter.
    AppConfig.hbyFlag = "s1";
    open();
    assertFalse(shown(R.id.rl_answer));
    assertEquals("10/10", t(R.id.tv_rain_pro));
    v(R.id.rl_red_rain).performClick();
    assertTrue(dialog(R.id.rl_red_anim) != null);
  }

  @Test
  public void autoExtractPanelByFlag() throws Exception {
    // s2 shows the auto-extract panel and hides both draw panels; its counter is auto_extract's
    // value 6 against limit 20.
    AppConfig.newZdtxsyFlag = "s2";
    open();
    assertFalse(shown(R.id.rl_answer) || shown(R.id.rl_red_rain));
    assertTrue(shown(R.id.tv_auto_tip));
    assertEquals("6/20", t(R.id.tv_auto_pro));
    v(R.id.rl_auto_extract).performClick();
    // The tap shows auto_extract's fail_dec as a toast.
    assertEquals("not yet", toast());
  }

  @Test
  public void barrageSwitchIsKept() throws Exception {
    open();
    v(R.id.checkbox_icon).performClick();
    // Each read passes the opposite default, so it passes only when the switch has stored the
    // value.
    assertFalse(PrefsStore.getBoolean("file_user_data", "key_barrage_status", true));
    assertFalse(shown(R.id.barrage_view));
    // Spaces the taps apart in time before the next tap.
    idle(600);
    v(R.id.checkbox_icon).performClick();
    assertTrue(PrefsStore.getBoolean("file_user_data", "key_barrage_status", false));
    assertTrue(shown(R.id.barrage_view));
  }

  @Test
  public void recommendAndPopularTabsSkipTheSeenVideos() throws Exception {
    AppConfig.videoSourceChange = true;
    open();
    assertTrue(shown(R.id.rl_recommend));
    v(R.id.tv_popular).performClick();
    assertTrue(shown(R.id.tv_popular_line) && !shown(R.id.tv_recommend_line));
    // The popular tab moves past the video just seen to Q2, and recommend then goes on to Q3.
    assertEquals("Q2", t(R.id.tv_question));
    v(R.id.tv_recommend).performClick();
    assertEquals("Q3", t(R.id.tv_question));
  }

  // The flags only in the server's replies: the page follows each reply that arrives.
  @Test
  public void pageFollowsTheConfigReplies() throws Exception {
    // The config reply repeats the app's own URLs, so only the flags under test change.
    String urls = "'config_data':{'user_privacy_url':'" + AppConfig.privacyUrl + "','user_cancel_url':'"
        + AppConfig.cancelAccountUrl + "','help_center_url':'" + AppConfig.helpCenterUrl + "'}";
    json("config", "{'code':1,'data':{" + urls + ",'video_source_change':true}}");
    json("behaviors/config", "{'code':1,'data':{'flag_data':{'hby_flag':'s1'}}}");
    open();
    waitUntil(() -> shown(R.id.rl_red_rain) && shown(R.id.tv_popular) && shown(R.id.tv_recommend));
    assertFalse(shown(R.id.rl_answer));
    assertEquals("10/10", t(R.id.tv_rain_pro));
    json("behaviors/config", "{'code':1,'data':{'flag_data':{'new_zdtxsy_flag':'s2'}}}");
    // Each request applies its new flags to the page already on screen, without restarting it.
    AppConfig.requestBehaviorsConfig(null);
    waitUntil(() -> shown(R.id.rl_auto_extract) && shown(R.id.tv_auto_tip) && !shown(R.id.rl_red_rain));
    json("config", "{'code':1,'data':{" + urls + ",'reviewing':1}}");
    AppConfig.requestConfig();
    // reviewing 1 from config hides the auto-extract and daily draw panels and the barrage switch.
    waitUntil(() -> !shown(R.id.rl_auto_extract) && !shown(R.id.rl_day_draw) && !shown(R.id.checkbox_icon));
  }

  // The page's view made again while the page lives: it is on the bus once.
  @Test
  public void viewMadeAgainHearsTheBusOnce() throws Exception {
    open();
    FastPlayVideoFragment page = page();
    // Detach and attach rebuild the fragment's view while the same fragment object stays alive.
    home.getFragmentManager().beginTransaction().detach(page).commitNow();
    home.getFragmentManager().beginTransaction().attach(page).commitNow();
    show(home);
    EventBus.getDefault().post(new MessageEvent(9, "0.5"));
    // 1 + 0.5 = 1.5; a second registration on the bus would pay twice and give 2.0.
    assertEquals(1.5, balance(), 1e-9);
  }

  @Test
  public void messageEvents() throws Exception {
    open();
    VideoPlayer player = (VideoPlayer) v(R.id.video_layout);
    // the bound first video asks the page to play it (MessageEvent 0); posting it again restarts it
    waitUntil(() -> player.state == VideoPlayer.STATE_PLAYING);
    // The player is already playing, and the second play request leaves it playing.
    EventBus.getDefault().post(new MessageEvent(0, ""));
    assertEquals(VideoPlayer.STATE_PLAYING, player.state);
    idle(200);
    player.onAutoCompletion();
    assertTrue(tracked("b_video_complete", "videoId", "v0"));
    assertTrue(shown(R.id.tv_hand_guide));
    // A tap then pauses the replayed video, which shows the pause icon.
    EventBus.getDefault().post(new MessageEvent(0, ""));
    player.performClick();
    assertTrue(shown(R.id.iv_pause));
    // the icon follows the player: a replay after a tap's pause plays without it
    EventBus.getDefault().post(new MessageEvent(0, ""));
    assertFalse(shown(R.id.iv_pause));
    // MessageEvent 9 adds its amount to the balance and shows it in the cash toast.
    EventBus.getDefault().post(new MessageEvent(9, "0.5"));
    assertEquals(1.5, balance(), 1e-9);
    assertEquals("+0.5元", t(R.id.tv_toast_cash2));
    EventBus.getDefault().post(new BarrageMessageEvent(1, "hello"));
    // A BarrageMessageEvent puts its text into the first child of the barrage view.
    assertEquals("hello", ((TextView) ((ViewGroup) v(R.id.barrage_view)).getChildAt(0)).getText().toString());
    // MessageEvent 8 shows its text in a notice dialog.
    EventBus.getDefault().post(new MessageEvent(8, "notice"));
    assertEquals("notice", text(dialog(R.id.tv_notice), R.id.tv_notice));
  }
}
