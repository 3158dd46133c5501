// Me page (PersonFragment): dashboard, tier selection, withdrawal and the draws, against the backend stand-in.

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AccountManager;
import app.core.AppConfig;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.me.withdraw.CashingRecordActivity;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.liquid.box.R;
import com.liquid.box.message.PersonRefreshMessageEvent;
import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MePageTest extends AppTestBase {
  /**
   * Balance 1.5 is what openMe waits for. Draw status 1 makes the draw button read "提现".
   */
  static final String USER = "{\"code\":1,\"data\":{\"user_id\":\"7\",\"balance\":1.5,\"game\":"
      + "{\"draw\":{\"status\":1,\"limit\":10,\"value\":10,\"dec\":\"\"}}}}";
  /**
   * Tier progress where point 75 passes both weights 30 and 60, and the tests expect both ticks
   * visible. The tail limit 10 and value 4 show as "4/10".
   */
  static final String NEW = "\"dec\":{\"title\":\"新人\",\"head\":\"满0.3元\",\"content\":{\"point_weight_list\":[30,60],"
      + "\"point\":75,\"level_point_str\":\"进度75%\"},\"tail\":{\"dec\":\"今日\",\"limit\":10,\"value\":4,\"status\":0}}";
  /**
   * Here point 33.335 is below the first weight 40, and tick 1 is expected hidden. The empty head
   * hides txt_cashing_info, and the tip is the toast when this tier is withdrawn. The tail 1 of 3
   * is expected as "33.333%".
   */
  static final String LEVEL = "\"extract_change_info\":{\"title\":\"翻倍\",\"dec\":\"看视频翻倍\"},\"dec\":{\"title\":\"升级\","
      + "\"head\":\"\",\"tip\":\"等级不足\",\"content\":{\"point_weight_list\":[40,80],\"point\":33.335},"
      + "\"tail\":{\"dec\":\"签到\",\"limit\":3,\"value\":1,\"status\":1}}";
  private HomeActivity home;
  private View page;

  /**
   * Builds one tier entry with id "e"+amount. The tests use status 1 for withdrawable, 2 for
   * already withdrawn and 0 for locked, and rest carries the tier's dec.
   */
  static String tier(String amount, int status, String rest) {
    return "{\"id\":\"e" + amount + "\",\"amount\":\"" + amount + "\",\"status\":" + status + ",\"extract_type\":1," + rest + "}";
  }

  /**
   * Wraps the tiers in a dashboard reply with level 3. A draw status of 1 gives the "提现" button
   * and 0 gives "去答题".
   */
  static String board(String notice, int draw, String tiers) {
    return "{\"code\":1,\"data\":{\"level\":3,\"notice\":\"" + notice + "\",\"extract_cash\":{\"extract_list\":[" + tiers
        + "]},\"draw\":{\"status\":" + draw + ",\"title\":\"答题领红包\",\"dec\":\"可抽奖\",\"limit\":10,\"value\":4}}}";
  }

  /**
   * These shared statics are set before each test: "0.00" gives the "1.50" balance text, and
   * reviewing 0 and flag "s0" fix the paths the assertions expect.
   */
  @Before
  public void flags() {
    AppConfig.newZdtxsyFlag = "s0";
    AppConfig.cashRoundPattern = "0.00";
    AppConfig.reviewing = 0;
  }

  // Home with this account, on the me tab once the dashboard is shown.
  private void openMe(String account, String dashboard) throws Exception {
    reply("user/info", account);
    reply("behaviors/extract_cash_dashboard", dashboard);
    home = startHome();
    waitUntil(() -> AccountManager.getInstance().getBalance() == 1.5);
    home.findViewById(R.id.tab_me).performClick();
    page = page(home, PersonFragment.class);
    waitUntil(() -> grid().getAdapter().getItemCount() > 0);
  }

  private RecyclerView grid() {
    return page.findViewById(R.id.grid_cashing);
  }

  /**
   * findViewHolderForAdapterPosition returns null for a position that is not laid out, so i must
   * be a visible tier.
   */
  private View tier(int i) {
    return grid().findViewHolderForAdapterPosition(i).itemView;
  }

  private View drawRow() {
    return ((RecyclerView) page.findViewById(R.id.reward_recyclerview)).findViewHolderForAdapterPosition(0).itemView;
  }

  private View drawButton() {
    return drawRow().findViewById(R.id.ib_task_btn);
  }

  // Clicks and waits for a new dialog, then closes it. For the dialogs with the login rules text (its colour
  // comes from a hidden-text literal) the clock moves by 1 ms steps: a pending layout frame still runs (a reply
  // waits behind it), and the dialog is closed before the next frame would draw it.
  private Dialog dialogAfter(View button, boolean frames) throws Exception {
    Dialog before = ShadowDialog.getLatestDialog();
    idle(600);
    button.performClick();
    // At most 500 passes, each advancing the main looper and sleeping 10 ms of real time so a
    // reply on another thread can arrive. That is up to 5 s of looper time with frames, 0.5 s
    // without.
    for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == before; i++) {
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(frames ? 10 : 1));
      Thread.sleep(10);
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Fails when no new dialog appeared within the loop.
    assertNotSame(before, dialog);
    // Dismissed at once so the next click starts with no dialog open; its views can still be read.
    dialog.dismiss();
    return dialog;
  }

  private static String text(Dialog dialog, int id) {
    return text(dialog.getWindow().getDecorView(), id);
  }

  @Test
  public void dashboardFillsThePage() throws Exception {
    openMe(USER, board("24小时<b>到账</b>", 1, tier("0.3", 1, NEW) + "," + tier("5", 0, LEVEL) + "," + tier("20", 0, LEVEL)));
    // The balance 1.5 formatted with "0.00" reads "1.50".
    assertEquals("1.50", text(page, R.id.tv_cash));
    assertEquals("ID:7", text(page, R.id.user_id));
    assertEquals("3", text(page, R.id.user_level));
    assertEquals("24小时到账", text(page, R.id.txt_cashing_notice));
    assertEquals(3, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
    assertEquals("0.3元", text(tier(0), R.id.tv_cash_amount));
    // The first withdrawable tier is selected when the dashboard loads, so its progress fills the
    // page.
    assertTrue(tier(0).findViewById(R.id.tv_cash_amount).isSelected());
    assertEquals("新人", text(page, R.id.tv_title));
    assertEquals("满0.3元", text(page, R.id.txt_cashing_info));
    assertEquals(View.VISIBLE, page.findViewById(R.id.tick_img1).getVisibility());
    assertEquals(View.VISIBLE, page.findViewById(R.id.tick_img2).getVisibility());
    assertEquals("进度75%", text(page, R.id.tickprogress_tv));
    assertEquals("4/10", text(page, R.id.pro_schedule));
    assertEquals(View.GONE, page.findViewById(R.id.rl_double).getVisibility());
    assertEquals(View.VISIBLE, page.findViewById(R.id.iv_guide_withdraw).getVisibility());
    assertEquals("答题领红包", text(drawRow(), R.id.tv_task_title));
    assertEquals("可抽奖", text(drawRow(), R.id.tv_extract_tips));
    assertEquals("提现", text(drawRow(), R.id.ib_task_btn));

    page.findViewById(R.id.tv_with_record).performClick();
    assertEquals(CashingRecordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void selectingATierShowsItsProgress() throws Exception {
    openMe(USER, board("", 1, tier("0.3", 1, NEW) + "," + tier("5", 0, LEVEL) + "," + tier("20", 0, "\"dec\":{\"title\":\"高级\"}")));
    tier(0).performClick();
    tier(1).performClick();
    assertEquals("升级", text(page, R.id.tv_title));
    assertTrue(tier(1).findViewById(R.id.tv_cash_amount).isSelected());
    assertFalse(tier(0).findViewById(R.id.tv_cash_amount).isSelected());
    assertEquals(View.GONE, page.findViewById(R.id.txt_cashing_info).getVisibility());
    assertEquals(View.GONE, page.findViewById(R.id.tick_img1).getVisibility());
    // The same point 33.335 appears as "33.34%" in the tick text, while pro_schedule shows
    // "33.333%".
    assertEquals("33.34%", text(page, R.id.tickprogress_tv));
    assertEquals("33.333%", text(page, R.id.pro_schedule));
    assertEquals("翻倍", text(page, R.id.tv_double_title));
    assertEquals(View.VISIBLE, page.findViewById(R.id.rl_double).getVisibility());
    assertEquals(View.GONE, page.findViewById(R.id.iv_guide_withdraw).getVisibility());
    // the guide's pulse stops with it, however often it was shown
    assertEquals(0, AnimationHandler.getAnimationCount());
    tier(2).performClick();
    assertEquals("高级", text(page, R.id.tv_title));
    assertEquals(View.GONE, page.findViewById(R.id.rl_double).getVisibility());
    assertEquals(View.GONE, page.findViewById(R.id.lay_lv_progress).getVisibility());

    // a withdrawn first tier moves the selection to the second
    reply("behaviors/extract_cash_dashboard", board("", 1, tier("0.3", 2, NEW) + "," + tier("5", 0, LEVEL)));
    EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
    waitUntil(() -> text(page, R.id.tv_title).equals("升级"));
    assertTrue(tier(1).findViewById(R.id.tv_cash_amount).isSelected());
  }

  @Test
  public void withdrawalBranches() throws Exception {
    // Tier 3, 100, exceeds the 1.5 balance; tier 1 is withdrawn; tier 2 is locked with a tip; tier
    // 4 has status 3 and a null dec.
    String tiers = tier("0.3", 1, NEW) + "," + tier("1", 2, NEW) + "," + tier("1.2", 0, LEVEL) + "," + tier("100", 1, NEW)
        + "," + tier("1.1", 3, "\"dec\":null");
    // The account has no user_id, and a withdraw click opens the dialog with the login button
    // instead of withdrawing.
    openMe("{\"code\":1,\"data\":{\"balance\":1.5}}", board("a", 1, tiers));
    // an account without an id shows an empty one
    assertEquals("ID:", text(page, R.id.user_id));
    View cashing = page.findViewById(R.id.tv_cashing);
    assertNotNull(dialogAfter(cashing, false).findViewById(R.id.ib_wx_login_btn));
    // A banned account also gets the login dialog, even though it now has a user_id.
    reply("user/info", "{\"code\":1,\"data\":{\"user_id\":\"7\",\"banned\":true,\"balance\":1.5}}");
    AccountManager.getInstance().refreshAccountInfo();
    waitUntil(() -> AccountManager.getInstance().isBanned());
    assertNotNull(dialogAfter(cashing, false).findViewById(R.id.ib_wx_login_btn));

    // Restores the normal account and waits until the ban is lifted before the tier checks.
    reply("user/info", USER);
    AccountManager.getInstance().refreshAccountInfo();
    waitUntil(() -> !AccountManager.getInstance().isBanned());
    tier(3).performClick();
    cashing.performClick();
    assertEquals("余额不足，继续答题赚钱哦~", centerToast());
    tier(1).performClick();
    cashing.performClick();
    assertEquals("已提现", centerToast());
    tier(2).performClick();
    cashing.performClick();
    assertEquals("等级不足", centerToast());
    // a tier without its own tip shows none
    tier(4).performClick();
    cashing.performClick();
    assertEquals("等级不足", centerToast());

    tier(0).performClick();
    // The new notice "b" in the dashboard shows that the page reloads after the withdrawal.
    reply("behaviors/extract_cash", "{\"code\":1,\"data\":{\"count\":\"5\"}}");
    reply("behaviors/extract_cash_dashboard", board("b", 1, tiers));
    Dialog done = dialogAfter(cashing, true);
    // The done dialog's title uses the selected tier's amount, 0.3.
    assertEquals("提现0.3元", text(done, R.id.tv_title));
    waitUntil(() -> text(page, R.id.txt_cashing_notice).equals("b"));
  }

  @Test
  public void drawsShowTheirResult() throws Exception {
    openMe(USER, board("", 0, tier("0.3", 1, NEW)));
    assertEquals("去答题", text(drawRow(), R.id.ib_task_btn));
    // With draw status 0 the button leaves the me page instead of drawing.
    drawButton().performClick();
    idle(100);
    assertFalse(page.isShown());
    // Re-entering the me tab reloads the dashboard, now with draw status 1.
    reply("behaviors/extract_cash_dashboard", board("", 1, tier("0.3", 1, NEW)));
    home.findViewById(R.id.tab_me).performClick();
    waitUntil(() -> text(drawRow(), R.id.ib_task_btn).equals("提现"));

    // Prefix of the draw reply; each case appends its prob, and for a hit its unlock_task. prob 0
    // gives the probability dialog; "allowance" the money dialog with cash 0.3 and tip 5;
    // "draw_auto_extract" the withdraw success dialog; "" the cash dialog with its time line.
    String draw = "{\"code\":1,\"data\":{\"level\":300,\"cash\":0.3,\"tip\":\"5\",\"probability\":20,\"prob\":";
    reply("game/public_reward", draw + "0}}");
    assertEquals("下一次抽中提现概率20%", text(dialogAfter(drawButton(), true), R.id.tv_info));
    reply("game/public_reward", draw + "1,\"unlock_task\":\"allowance\"}}");
    Dialog money = dialogAfter(drawButton(), true);
    assertEquals("获得红包奖励 0.3 元", text(money, R.id.tv_info));
    assertEquals("距离下次抽奖机会还差5题", text(money, R.id.tv_bottom_info));
    reply("game/public_reward", draw + "1,\"unlock_task\":\"draw_auto_extract\"}}");
    assertEquals("提现成功0.3 元", text(dialogAfter(drawButton(), false), R.id.withdraw_tv_money));
    reply("game/public_reward", draw + "1,\"unlock_task\":\"\"}}");
    Dialog cash = dialogAfter(drawButton(), true);
    assertEquals("获得提现0.3", text(cash, R.id.tv_info));
    String time = text(cash, R.id.tv_time);
    assertTrue(time, time.startsWith("可提现时间："));
    // Two seconds later the time text differs, so the dialog keeps updating it while open.
    idle(2000);
    assertNotEquals(time, text(cash, R.id.tv_time));

    // the video page's answer draw
    home.findViewById(R.id.tab_video).performClick();
    reply("game/public_reward", "{\"code\":1,\"data\":{\"prob\":0,\"probability\":7}}");
    // The answer view on the video page runs the same public_reward draw, here a miss with
    // probability 7.
    View answer = page(home, FastPlayVideoFragment.class).findViewById(R.id.rl_answer);
    assertEquals("下一次抽中提现概率7%", text(dialogAfter(answer, true), R.id.tv_info));
  }
}
