// Task page (TaskFragment + PassTaskAdapter) against the backend stand-in.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.core.AccountManager;
import app.core.AppConfig;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.task.TaskFragment;
import com.liquid.box.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Checks the task tab of HomeActivity: how each row shows a task's progress, reward and state, and
 * what its buttons do against the server replies set through reply. openTasks sets the account,
 * starts home, waits for the balance of 1.5 and switches to the task tab, and it must run before
 * any row is read. The static builders user, task and list make the JSON of user/info and
 * task/get_list, so each test sets its list before opening the tab and sets it again before an
 * action that reloads. Balances are checked by sums of the fixed 1.5 start and the reward each
 * reply pays.
 */
public class TaskPageTest extends AppTestBase {
  /**
   * Kept so a test can switch tabs and reach the system services after openTasks.
   */
  private HomeActivity home;

  static String user(String extra) {
    // The extra text is spliced inside data, so it must start with a comma, as in
    // ",\"travel\":true".
    return "{\"code\":1,\"data\":{\"user_id\":\"7\",\"balance\":1.5" + extra + "}}";
  }

  static String task(String id, int target, boolean finish) {
    // The title names the target and win_game_count in term holds the same number, so the progress
    // shown is the user's wins against this target.
    return "{\"task_id\":\"" + id + "\",\"title\":\"答对" + target + "题\",\"video_reward\":{\"cash\":\"0.50\"},"
        + "\"term\":{\"win_game_count\":" + target + "},\"finish\":" + finish + "}";
  }

  static String list(int wins, int status, int ads, String tasks) {
    // status and ads fill task_status and csj_ad_count, the latter being the count that the extra
    // ad button shows.
    return "{\"code\":1,\"data\":{\"task_list\":[" + tasks + "],\"user_attr\":{\"win_game_count\":" + wins
        + "},\"task_status\":" + status + ",\"csj_ad_count\":" + ads + "}}";
  }

  // Home with the given account, on the task tab.
  private View openTasks(String account) throws Exception {
    reply("user/info", account);
    home = startHome();
    waitUntil(() -> AccountManager.getInstance().getBalance() == 1.5);
    home.findViewById(R.id.tab_task).performClick();
    View page = page(home, TaskFragment.class);
    // Either the error view or a filled list means the first load has ended; which one it is, the
    // test checks afterwards.
    waitUntil(() -> page.findViewById(R.id.layout_net_empty).getVisibility() == View.VISIBLE
        || ((RecyclerView) page.findViewById(R.id.recycler_task)).getAdapter().getItemCount() > 0);
    return page;
  }

  static View row(View page, int i) {
    return ((RecyclerView) page.findViewById(R.id.recycler_task)).findViewHolderForAdapterPosition(i).itemView;
  }

  @Test
  public void claimOfReachedTaskPaysThroughVideoDialog() throws Exception {
    reply("task/get_list", list(7, 0, 0, task("t1", 5, false)));
    reply("game/public_reward", "{\"code\":1,\"data\":{\"cash\":\"0.50\"}}");
    View page = openTasks(user(""));
    View row = row(page, 0);
    assertEquals("答对5题", text(row, R.id.tv_task_title));
    assertEquals("0.50元", text(row, R.id.tv_reward_num));
    // Seven wins against a target of five are shown as 7/5, but the bar is capped at its maximum
    // of 5.
    assertEquals("7/5", text(row, R.id.tv_progress));
    ProgressBar bar = row.findViewById(R.id.task_progress);
    assertEquals(5, bar.getMax());
    assertEquals(5, bar.getProgress());
    // A reached but unclaimed task hides the button and offers the claim through lottie_receive
    // instead.
    assertEquals(View.GONE, row.findViewById(R.id.ib_task_btn).getVisibility());

    // The reply after the claim already marks the task finished, so the reload that follows the
    // payout shows the claimed state.
    reply("task/get_list", list(7, 0, 0, task("t1", 5, true)));
    row.findViewById(R.id.lottie_receive).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("+0.50", text(dialog.getWindow().getDecorView(), R.id.tv_cash));
    dialog.findViewById(R.id.iv_video).performClick();
    // 1.5 + 0.50 = 2.0; the wait ends once the payout has gone through and the balance is
    // refreshed.
    waitUntil(() -> AccountManager.getInstance().getBalance() == 2.0);
    assertFalse(dialog.isShowing());
    assertEquals("+0.50元", text(page, R.id.tv_toast_cash2));
    assertEquals(View.VISIBLE, page.findViewById(R.id.reward_cash_toast).getVisibility());
    // The cash animation fills rl_cash_anim with ten views.
    assertEquals(10, ((ViewGroup) page.findViewById(R.id.rl_cash_anim)).getChildCount());
    // the reload shows the task as claimed
    waitUntil(() -> row(page, 0).findViewById(R.id.ib_task_btn).getVisibility() == View.VISIBLE);
    assertEquals("领取", text(row(page, 0), R.id.ib_task_btn));
  }

  @Test
  public void rowStatesAndTheirClicks() throws Exception {
    // Four wins with task_status 1: t1 (target 3) is finished, t2 (target 6) is open.
    reply("task/get_list", list(4, 1, 0, task("t1", 3, true) + "," + task("t2", 6, false)));
    View page = openTasks(user(""));
    View done = row(page, 0);
    View open = row(page, 1);
    assertEquals("领取", text(done, R.id.ib_task_btn));
    assertEquals(View.GONE, done.findViewById(R.id.lottie_receive).getVisibility());
    // The finished row's bar stops at its target of 3, not at the four wins.
    assertEquals(3, ((ProgressBar) done.findViewById(R.id.task_progress)).getProgress());
    assertEquals(View.VISIBLE, done.findViewById(R.id.tv_highest).getVisibility());
    assertEquals("去答题", text(open, R.id.ib_task_btn));
    assertEquals("4/6", text(open, R.id.tv_progress));
    assertEquals(4, ((ProgressBar) open.findViewById(R.id.task_progress)).getProgress());

    open.findViewById(R.id.ib_task_btn).performClick();
    idle(100);
    // The open row's button leaves the task tab; the tab is clicked to bring the page back before
    // the next check.
    assertFalse(page.isShown());
    home.findViewById(R.id.tab_task).performClick();

    done.findViewById(R.id.ib_task_btn).performClick();
    assertEquals("该任务奖励已领取！", centerToast());

    // With travel set on the account, the finished row's button asks for WeChat login instead of
    // repeating the already-claimed toast.
    reply("user/info", user(",\"travel\":true"));
    AccountManager.getInstance().refreshAccountInfo();
    waitUntil(() -> AccountManager.getInstance().isTravel());
    // Spaces the taps apart in time before the next tap on the same button.
    idle(600);
    done.findViewById(R.id.ib_task_btn).performClick();
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ib_wx_login_btn));
  }

  @Test
  public void extraAdButtonCountsDownAndHides() throws Exception {
    // s1 holds only while the first load runs; the button, once shown, keeps working after the
    // flag goes back to s0.
    AppConfig.csjdsjlFlag = "s1";
    reply("task/get_list", list(0, 0, 2, task("t1", 5, false)));
    reply("game/public_reward", "{\"code\":1,\"data\":{\"cash\":\"0.30\"}}");
    View page = openTasks(user(""));
    AppConfig.csjdsjlFlag = "s0";
    TextView button = page.findViewById(R.id.tv_ds_video);
    // The count comes from csj_ad_count, which is 2 here.
    assertEquals("剩余2次", button.getText().toString());
    // later loads keep the rows and the count
    reply("task/get_list", "{\"code\":0}");
    button.performClick();
    // The count drops at the tap itself, before the reward comes back: 1.5 + 0.30 = 1.8, then 1.8
    // + 0.30 = 2.1.
    assertEquals("剩余1次", button.getText().toString());
    waitUntil(() -> AccountManager.getInstance().getBalance() == 1.8);
    idle(600);
    button.performClick();
    assertEquals("剩余0次", button.getText().toString());
    waitUntil(() -> AccountManager.getInstance().getBalance() == 2.1);
    idle(600);
    button.performClick();
    // A tap at zero hides the button and pays nothing, so the balance stays at 2.1 after the wait.
    assertEquals(View.GONE, button.getVisibility());
    idle(1000);
    assertEquals(2.1, AccountManager.getInstance().getBalance(), 0);
  }

  @Test
  public void failedOrOfflineLoadShowsEmptyViewThatRetries() throws Exception {
    // No task/get_list reply is set here, so the first load fails and the error view shows.
    View page = openTasks(user(""));
    View empty = page.findViewById(R.id.layout_net_empty);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals(View.GONE, page.findViewById(R.id.recycler_task).getVisibility());

    // a success without data shows the page, not the error view
    reply("task/get_list", "{\"code\":1}");
    empty.performClick();
    waitUntil(() -> empty.getVisibility() == View.GONE);
    reply("task/get_list", list(0, 0, 0, task("t1", 5, false)));
    empty.performClick();
    waitUntil(() -> ((RecyclerView) page.findViewById(R.id.recycler_task)).getAdapter().getItemCount() > 0);
    assertEquals("答对5题", text(row(page, 0), R.id.tv_task_title));

    ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes the next load fail without a request; leaving the task tab and
    // coming back triggers it.
    shadowOf(cm).setActiveNetworkInfo(null);
    home.findViewById(R.id.tab_video).performClick();
    home.findViewById(R.id.tab_task).performClick();
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertTrue(page.isShown());
  }
}
