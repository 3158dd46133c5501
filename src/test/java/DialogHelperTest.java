// The dialog library (DialogHelper): each dialog's layout and buttons, opened on the running home screen.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.core.AccountManager;
import app.core.AppConfig;
import app.core.DialogHelper;
import app.core.SpanBuilder;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.play.entity.DayDrawEntity;
import com.google.gson.Gson;
import com.liquid.box.R;
import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test first calls home(), then opens dialogs through the static DialogHelper methods. It
 * reads them back via ShadowDialog.getLatestDialog and view text, and checks which fragment the
 * home screen shows after a button.
 */
public class DialogHelperTest extends AppTestBase {
  private HomeActivity home;

  private HomeActivity home() throws Exception {
    // Several expected texts are derived from this account: balance 1 gives "1.00"; draw limit 10
    // and value 4 give "还差6"; limit '5' gives tv_next_cash "5"; content 40.5 gives "40.50%" and a
    // progress of 40.
    reply("user/info", "{code:1,data:{balance:1,behaviors:{dec:'再提<b>1</b>元',limit:'5',content:40.5},"
        + "game:{draw:{limit:10,value:4,dec:''},auto_extract:{limit:6,value:8,main_dec:''}}}}");
    AccountManager.getInstance().logout(false);
    home = startHome();
    // getDraw() stays null until the account is loaded from the user/info reply, so the dialogs
    // below never see a missing draw.
    waitUntil(() -> AccountManager.getInstance().getDraw() != null);
    return home;
  }

  private static Dialog last() {
    return ShadowDialog.getLatestDialog();
  }

  /**
   * performClick returns true only when a click listener is attached, so the assert also checks
   * the button is wired. The 100 ms idle lets the resulting dismiss run.
   */
  private Dialog click(Dialog d, int id) {
    assertTrue(d.findViewById(id).performClick());
    idle(100);
    return d;
  }

  /**
   * Checks the first android.app.Fragment of that class in the home screen's fragment manager and
   * returns whether it is not hidden. Returns false when no such fragment exists.
   */
  private boolean shown(Class<?> page) {
    for (Fragment f : home.getFragmentManager().getFragments()) {
      if (page.isInstance(f)) return !f.isHidden();
    }
    return false;
  }

  @Test
  public void plainDialogsOpenWithTheirViewsAndButtons() throws Exception {
    home();
    // This helper returns the dialog without showing it, hence the explicit show().
    Dialog d = DialogHelper.showPermissionNeverAskDialog(home, "需要存储权限");
    d.show();
    assertEquals("需要存储权限", text(d.getWindow().getDecorView(), R.id.tv_permisstion_content));
    click(d, R.id.btn_ok);
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    assertFalse(d.isShowing());

    // With 2 the exit button is gone and the dialog closes by itself, as the wait below checks.
    // With 0 the exit button is visible and has a listener.
    DialogHelper.showNoticeDialog(home, "维护中", 2);
    Dialog notice = last();
    assertEquals("维护中", text(notice.getWindow().getDecorView(), R.id.tv_notice));
    assertEquals(View.GONE, notice.findViewById(R.id.dialog_exist).getVisibility());
    waitUntil(() -> !notice.isShowing());
    DialogHelper.showNoticeDialog(home, "维护中", 0);
    View exit = last().findViewById(R.id.dialog_exist);
    assertTrue(exit.getVisibility() == View.VISIBLE && exit.hasOnClickListeners());

    DialogHelper.showPairedInfoDialog(home);
    assertTrue(text(last().getWindow().getDecorView(), R.id.tv_info).contains("连对达到5题闯关奖金增加10%"));
    assertFalse(click(last(), R.id.iv_close).isShowing());
    DialogHelper.showAutoExtractTipDialog(home);
    assertFalse(click(last(), R.id.tv_close).isShowing());
    DialogHelper.showReviewAnswerDialog(home, 1, true);
    assertFalse(click(last(), R.id.iv_close).isShowing());

    AtomicInteger answered = new AtomicInteger();
    DialogHelper.showNewUserGuideDialog(home, answered::incrementAndGet);
    assertFalse(click(last(), R.id.iv_answer).isShowing());
    assertEquals(1, answered.get());

    // The amount is shown with two decimals and a sign: 0.3 gives "+0.30". The balance of 1 from
    // the account reply appears as "1.00".
    DialogHelper.showNewWithdrawGuideDialog(home, 0.3);
    assertEquals("+0.30", text(last().getWindow().getDecorView(), R.id.tv_cash));
    assertEquals("红包余额：1.00元", text(last().getWindow().getDecorView(), R.id.tv_desc));
    assertFalse(click(last(), R.id.tv_btn).isShowing());
    assertTrue(shown(PersonFragment.class));

    // withdraw done: the draws left come from the account's draw (flag set) or auto-extract (flag "")
    AppConfig.newZdtxsyFlag = "s1";
    // The title shows the amount unformatted, "0.3", unlike the "+0.30" above. With the flag set,
    // the remaining count comes from draw: limit 10 minus value 4 is 6.
    DialogHelper.showWithdrawDoneDialog(home, 0.3, "0");
    assertEquals("提现0.3元", text(last().getWindow().getDecorView(), R.id.tv_title));
    assertTrue(text(last().getWindow().getDecorView(), R.id.tv_desc).contains("还差6"));
    assertFalse(click(last(), R.id.tv_btn).isShowing());
    assertTrue(shown(FastPlayVideoFragment.class));

    // a withdraw-success dialog without its result still opens, with its buttons
    assertFalse(click(DialogHelper.showWithdrawSuccessDialog(home, null), com.necer.R.id.left).isShowing());

    DialogHelper.showDoubleCashDialog(home);
    assertFalse(click(last(), R.id.iv_close).isShowing());
    assertTrue(shown(PersonFragment.class));

    // The <br> in the message becomes a newline in the toast text.
    DialogHelper.showCenterToast("余额不足<br>继续答题");
    assertEquals("余额不足\n继续答题", text(ShadowToast.getLatestToast().getView(), R.id.tv_desc));
  }

  @Test
  public void drawResultDialogs() throws Exception {
    home();
    // With 3, the time line is filled by 1.1 s and the dialog is gone by 3.1 s. With 60 it is
    // still open, so it is closed through iv_close.
    Dialog d = DialogHelper.showDrawSuccessWithCashDialog(home, 0.5, 3);
    assertEquals("获得提现0.5", text(d.getWindow().getDecorView(), R.id.tv_info));
    idle(1100);
    assertTrue(text(d.getWindow().getDecorView(), R.id.tv_time).startsWith("可提现时间："));
    idle(2000);
    assertFalse(d.isShowing());
    d = DialogHelper.showDrawSuccessWithCashDialog(home, 0.5, 60);
    assertFalse(click(d, R.id.iv_close).isShowing());
    assertTrue(shown(PersonFragment.class));

    d = DialogHelper.showDrawErrorDialog(home, 30);
    assertEquals("下一次抽中提现概率30%", text(d.getWindow().getDecorView(), R.id.tv_info));
    assertFalse(click(d, R.id.iv_close).isShowing());
    assertTrue(shown(FastPlayVideoFragment.class));

    // With "0" the bottom line is INVISIBLE (it keeps its space); with "3" it reads "还差3题".
    d = DialogHelper.showDrawSuccessWithMoneyDialog(home, 0.25, "0");
    assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_bottom_info).getVisibility());
    d = DialogHelper.showDrawSuccessWithMoneyDialog(home, 0.25, "3");
    assertEquals("距离下次抽奖机会还差3题", text(d.getWindow().getDecorView(), R.id.tv_bottom_info));
    // closing hands the cash to the video page (MessageEvent 9), which adds it to the balance
    assertFalse(click(d, R.id.tv_close).isShowing());
    // The balance of 1 plus the 0.25 handed over on close gives 1.25, compared with a tolerance
    // because it is a double.
    assertEquals(1.25, AccountManager.getInstance().getBalance(), 1e-9);
  }

  @Test
  public void dayDrawAndTaskVideoDialogs() throws Exception {
    home();
    // Gson accepts the unquoted names and single quotes here. The only draw item has status 2, and
    // clicking its button gives the balance toast below.
    DayDrawEntity.DataBean data = new Gson().fromJson("{scroll_msg:['a'],dec:'今日<b>抽奖</b>',"
        + "draw:[{title:'1元',btn:'抽',status:2}]}", DayDrawEntity.DataBean.class);
    DialogHelper.showDayDrawDialog(home, data);
    Dialog d = last();
    idle(10);
    assertEquals("今日抽奖", text(d.getWindow().getDecorView(), R.id.tv_title));
    ViewGroup list = d.findViewById(R.id.luck_list);
    assertEquals("1元", text(list.getChildAt(0), R.id.tv_luck_title));
    list.getChildAt(0).findViewById(R.id.tv_luck_btn).performClick();
    assertEquals("余额不足\n继续答题去赚钱", text(ShadowToast.getLatestToast().getView(), R.id.tv_desc));
    // iv_tip opens a second dialog on top. That one is closed first (it is then last()), and after
    // it the day-draw dialog itself.
    click(d, R.id.iv_tip);
    assertFalse(click(last(), R.id.tv_close).isShowing());
    assertFalse(click(d, R.id.tv_close).isShowing());

    AtomicInteger rewarded = new AtomicInteger();
    // The 1 makes tv_highest visible, while the 0 in the second call hides it. The reward listener
    // runs after iv_video closes the dialog, so the count is awaited rather than asserted at once.
    DialogHelper.showTaskVideoDialog(home, "7", "看视频<b>领</b>", "0.5", 1, (a, v, t, s, u) -> rewarded.incrementAndGet());
    d = last();
    View root = d.getWindow().getDecorView();
    assertEquals("+0.5", text(root, R.id.tv_cash));
    assertEquals(View.VISIBLE, d.findViewById(R.id.tv_highest).getVisibility());
    assertEquals("5", text(root, R.id.tv_next_cash));
    // content 40.5 shows as "40.50%", while the ProgressBar holds the integer 40.
    assertEquals("40.50%", text(root, R.id.tv_progress));
    assertEquals(40, ((ProgressBar) d.findViewById(R.id.progress)).getProgress());
    assertFalse(click(d, R.id.iv_video).isShowing());
    waitUntil(() -> rewarded.get() == 1);
    DialogHelper.showTaskVideoDialog(home, "7", "x", "0.5", 0, null);
    assertEquals(View.GONE, last().findViewById(R.id.tv_highest).getVisibility());
    assertFalse(click(last(), R.id.tv_only_cash).isShowing());
  }

  @Test
  public void newLotteryDrawsAfterTheDelay() throws Exception {
    home();
    AppConfig.newZdtxsyFlag = "s1";
    // can_extract false means a plain result: the cash '1.23' is split one digit per view,
    // tv_cash_1..3, giving "123".
    reply("game/draw_extract", "{code:1,data:{can_extract:false,cash:'1.23'}}");
    DialogHelper.showNewLotteryDialog(home, 0.5f);
    Dialog d = click(last(), R.id.iv_start);
    assertEquals("0.5", text(d.getWindow().getDecorView(), R.id.tv_cash));
    assertEquals(View.VISIBLE, d.findViewById(R.id.lottie).getVisibility());
    // The draw request is only awaited after 5 s of looper time. Until then the lottie animation
    // runs and the dialog stays open.
    idle(5000);
    waitUntil(() -> !d.isShowing());
    View end = last().getWindow().getDecorView();
    assertEquals("123", text(end, R.id.tv_cash_1) + text(end, R.id.tv_cash_2) + text(end, R.id.tv_cash_3));
    assertFalse(click(last(), R.id.iv_close).isShowing());

    // a win: MessageEvent 7 with the sum, which the home screen shows in the withdraw sign-in dialog
    reply("game/draw_extract", "{code:1,data:{can_extract:true,cash:'1.2'}}");
    DialogHelper.showNewLotteryDialog(home, 0.5f);
    click(last(), R.id.iv_start);
    idle(5000);
    waitUntil(() -> last().findViewById(R.id.withdraw_tv_money) != null);
    // The sum 0.5 + 1.2 = 1.7 is shown with two decimals as "1.70".
    assertEquals("提现成功1.70 元", text(last().getWindow().getDecorView(), R.id.withdraw_tv_money));

    // a failed draw stops the animation and closes the dialog
    new File(data.getRoot(), "game/draw_extract.json").delete();
    DialogHelper.showNewLotteryDialog(home, 0.5f);
    Dialog failed = click(last(), R.id.iv_start);
    idle(5000);
    waitUntil(() -> !failed.isShowing());
    assertEquals(View.GONE, failed.findViewById(R.id.lottie).getVisibility());
  }

  @Test
  public void redRainRunsTheDrawOnATapOrAtTheEnd() throws Exception {
    home();
    // prob 0 is a miss, so the draw shows the error dialog with probability 20.
    reply("game/public_reward", "{code:1,data:{prob:0,probability:20}}");
    Dialog rain = DialogHelper.showRedRainDialog(home);
    ViewGroup packets = rain.findViewById(R.id.rl_red_anim);
    // All 60 packet views are children of rl_red_anim from the start.
    assertEquals(60, packets.getChildCount());
    // After 3.1 s the starting countdown (iv_number) is gone and the remaining-time text is shown.
    idle(3100);
    assertEquals(View.GONE, rain.findViewById(R.id.iv_number).getVisibility());
    assertEquals(View.VISIBLE, rain.findViewById(R.id.tv_time).getVisibility());
    // Child 59 is touched only once it has moved down, that is, once the fall has begun.
    View falling = packets.getChildAt(59);
    waitUntil(() -> falling.getTranslationY() > 0);
    falling.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    waitUntil(() -> last().findViewById(R.id.tv_info) != null);
    assertEquals("下一次抽中提现概率20%", text(last().getWindow().getDecorView(), R.id.tv_info));
    click(last(), R.id.tv_close);
    // Closing the result dialog also closes the rain dialog behind it.
    assertFalse(rain.isShowing());

    Dialog rain2 = DialogHelper.showRedRainDialog(home);
    // Polls for at most 90 × 100 ms = 9 s of looper time, stopping early once another dialog
    // replaces the rain. The time text then reads 0s and the draw ran without any tap.
    for (int t = 0; t < 90 && last() == rain2; t++) {
      idle(100);
    }
    waitUntil(() -> last() != rain2);
    assertEquals("剩余时间:0s", text(rain2.getWindow().getDecorView(), R.id.tv_time));
    assertTrue(text(last().getWindow().getDecorView(), R.id.tv_info).contains("20%"));
  }

  @Test
  public void redRainDrawsOnceForSeveralTapsAndClosesOnAnAutoExtract() throws Exception {
    home();
    reply("game/public_reward", "{code:1,data:{prob:1,cash:0.4,unlock_task:'draw_auto_extract'}}");
    Dialog rain = DialogHelper.showRedRainDialog(home);
    ViewGroup packets = rain.findViewById(R.id.rl_red_anim);
    idle(3100);
    waitUntil(() -> packets.getChildAt(57).getTranslationY() > 0);
    // Taps children 59, 58 and 57, three packets that are already falling.
    for (int i = 59; i > 56; i--) {
      packets.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }
    // the auto-extract result closes the rain; the home screen shows the withdraw sign-in dialog
    waitUntil(() -> !rain.isShowing() && last().findViewById(R.id.withdraw_tv_money) != null);
    // Gives any late second request time to reach the server before the count must be exactly 1.
    Thread.sleep(300);
    assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/game/public_reward")).count());
  }

  @Test
  public void downloadDialogDownloadsWithProgressThenCloses() throws Exception {
    home();
    // The body is "0123456789" repeated 3000 times, 30000 bytes, which is the progress value and
    // file length checked below.
    reply("apk/game", "0123456789".repeat(3000));
    File apk = new File(data.getRoot(), "game.apk");
    AtomicInteger left = new AtomicInteger();
    Dialog d = DialogHelper.showLeftRightButtonDialog(home, "https://dl.example/apk/game", apk.getPath(), 1,
        "新游戏", "", "取消", "下载", R.drawable.dialog_rain_icon, null, left::incrementAndGet);
    View root = d.getWindow().getDecorView();
    assertEquals("新游戏", text(root, R.id.content_text));
    assertEquals(View.GONE, d.findViewById(R.id.desc).getVisibility());
    assertEquals(View.VISIBLE, d.findViewById(cn.jzvd.R.id.icon).getVisibility());
    // Reset to 0 so the single increment during the download is visible as 1.
    AppConfig.extraCount = 0;
    d.findViewById(R.id.btn_right).performClick();
    assertEquals(View.VISIBLE, d.findViewById(R.id.rl_progress).getVisibility());
    assertEquals(home.getString(R.string.downloading), text(root, R.id.btn_right));
    // The dialog closes itself once the download finishes. Its views still hold the final state:
    // 100%, 30000 and the finish label.
    waitUntil(() -> !d.isShowing());
    assertEquals("100%", text(root, R.id.tv_progress));
    assertEquals(30000, ((ProgressBar) d.findViewById(R.id.progress)).getProgress());
    assertEquals(home.getString(R.string.finish), text(root, R.id.btn_right));
    assertEquals(1, AppConfig.extraCount);
    assertEquals(30000, apk.length());

    // Empty content and icon 0 hide both views. The left button closes the dialog and runs the
    // callback once.
    Dialog d2 = DialogHelper.showLeftRightButtonDialog(home, "", "", 0, "", "", "取消", "下载", 0, null, left::incrementAndGet);
    assertEquals(View.GONE, d2.findViewById(R.id.content_text).getVisibility());
    assertEquals(View.GONE, d2.findViewById(cn.jzvd.R.id.icon).getVisibility());
    assertFalse(click(d2, R.id.btn_left).isShowing());
    assertEquals(1, left.get());
  }

  // the withdraw-success dialog's spans (that dialog itself calls Color.parseColor(""), hidden text)
  @Test
  public void spanBuilderStylesEveryPlaceOfAnItem() {
    // Every occurrence of "5" is styled. In "提现5元，下次5元" these are the characters at 2 and 7,
    // giving spans 2-3 and 7-8, one bold StyleSpan each and a size of 40.
    Spanned text = (Spanned) SpanBuilder.build(null, "提现5元，下次5元",
        Collections.singletonList(new SpanBuilder.SpanItem("5", 40, Color.RED, true)));
    ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
    assertEquals(2, colors.length);
    assertEquals("2-3 7-8", text.getSpanStart(colors[0]) + "-" + text.getSpanEnd(colors[0]) + " "
        + text.getSpanStart(colors[1]) + "-" + text.getSpanEnd(colors[1]));
    assertEquals(2, text.getSpans(0, text.length(), StyleSpan.class).length);
    assertEquals(40, text.getSpans(7, 8, AbsoluteSizeSpan.class)[0].getSize());
  }
}
