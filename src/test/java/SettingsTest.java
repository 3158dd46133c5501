// Settings, personalized, about, web pages, WeChat login dialogs, weekly review list.
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.core.AccountManager;
import app.core.AppConfig;
import app.core.DialogHelper;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.setting.AboutUsActivity;
import com.callevex.video.home.me.setting.PersonalSettingsActivity;
import com.callevex.video.home.me.setting.PersonalizedActivity;
import com.callevex.video.home.reviewing.ReviewPoetryDetailActivity;
import com.callevex.video.home.reviewing.adapter.Tab2Adapter;
import com.callevex.video.home.reviewing.entry.Data2Entry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.R;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.x5Webview.X5WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.List;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the settings screens, the WeChat login dialogs and the weekly review list under
 * Robolectric, setting the server's reply for a path through reply before the code under test asks
 * for it. Account state lives in the AccountManager singleton and flags in static AppConfig and
 * HomeActivity fields, so each test sets them before it starts a page. Results are read back as
 * the next started activity, the newest dialog, or the growth of WXAPIFactory.SENT, whose size is
 * taken before a click and compared after it. Week rows come from Gson-parsed entries bound in a
 * fresh RecyclerView on each call.
 */
public class SettingsTest extends AppTestBase {

  // The account the server sends, loaded as the app loads it.
  private void account(String data) throws Exception {
    // The reply must be set before the refresh, since the refresh is what requests user/info.
    reply("user/info", "{\"code\":1,\"data\":" + data + "}");
    AccountManager.getInstance().refreshAccountInfo();
    // Waits until the loaded nickname appears quoted inside the given JSON, so the data must carry
    // a nick_name; while the nickname is still null the check looks for "null" and keeps waiting.
    waitUntil(() -> data.contains("\"" + AccountManager.getInstance().getNickName() + "\""));
  }

  // Clicks the view; the activity it started, or null.
  private static Intent click(Activity page, int id) {
    // The shadow queues every activity start, and getNextStartedActivity takes the oldest one off
    // that queue, so a null here means no start happened since the last call.
    page.findViewById(id).performClick();
    return shadowOf(page).getNextStartedActivity();
  }

  /**
   * Compares only the component's class name, so the extras are checked separately where they
   * matter.
   */
  private static void assertOpens(Class<?> type, Intent intent) {
    assertEquals(type.getName(), intent.getComponent().getClassName());
  }

  private static void assertWeb(Intent intent, String url, String title) {
    assertOpens(X5WebViewActivity.class, intent);
    assertEquals(url, intent.getStringExtra("url"));
    assertEquals(title, intent.getStringExtra("title"));
  }

  /**
   * Robolectric records the resource id a drawable was inflated from, which lets a test tell two
   * icons apart without comparing bitmaps.
   */
  private static int res(Drawable drawable) {
    return shadowOf(drawable).getCreatedFromResId();
  }

  @Test
  public void settingsPageFromMePage() throws Exception {
    // user_id 42 and nickname 小明 are what the settings header is checked against below; the
    // account carries no avatar, so the default image is expected.
    reply("user/info", "{\"code\":1,\"data\":{\"user_id\":\"42\",\"nick_name\":\"小明\"}}");
    HomeActivity home = startHome();
    waitUntil(() -> "42".equals(AccountManager.getInstance().getUserId()));
    home.findViewById(R.id.tab_me).performClick();
    idle(100);
    // The settings icon only has to start the page; the page itself is then built directly, so its
    // checks don't depend on that intent.
    assertOpens(PersonalSettingsActivity.class, click(home, R.id.iv_setting));
    Activity page = start(PersonalSettingsActivity.class);
    View root = page.getWindow().getDecorView();
    assertEquals("小明", text(root, R.id.txt_user_nick_name));
    assertEquals("42", text(root, R.id.txt_user_id));
    assertEquals(R.drawable.avatar_default, res(((ImageView) page.findViewById(R.id.img_user_avatar)).getDrawable()));
    // logged in: every row opens its page
    assertWeb(click(page, R.id.item_customer_service), AppConfig.userCenterUrl, "用户协议");
    assertWeb(click(page, R.id.item_customer_rules), AppConfig.privacyUrl, "隐私政策");
    assertWeb(click(page, R.id.item_unregister_account), AppConfig.cancelAccountUrl, "账号注销");
    assertOpens(AboutUsActivity.class, click(page, R.id.item_about_us));
    assertWeb(click(page, R.id.btn_personal_kefu), AppConfig.helpCenterUrl, "常见问题");
    assertOpens(PersonalizedActivity.class, click(page, R.id.personalized));
    // not WeChat bound: logs out and closes the page
    assertNull(click(page, R.id.tv_logout));
    assertNull(AccountManager.getInstance().getNickName());
    assertTrue(page.isFinishing());

    // no account: these rows return early
    page = start(PersonalSettingsActivity.class);
    for (int id : new int[] {R.id.item_customer_service, R.id.item_customer_rules, R.id.item_unregister_account,
        R.id.item_about_us, R.id.tv_logout}) {
      // Each of these rows returns before starting anything, and logout does not finish the page a
      // second time.
      assertNull(click(page, id));
    }
    assertFalse(page.isFinishing());
  }

  @Test
  public void logoutWithWeChatBoundShowsLoginDialog() throws Exception {
    // wx_bound true sends logout down the other branch: the account is kept and a login dialog
    // shows instead.
    account("{\"user_id\":\"42\",\"nick_name\":\"游客\",\"wx_bound\":true}");
    Activity page = start(PersonalSettingsActivity.class);
    click(page, R.id.tv_logout);
    idle(100);
    assertFalse(page.isFinishing());
    assertEquals("游客", AccountManager.getInstance().getNickName());
    Dialog login = ShadowDialog.getLatestDialog();
    assertTrue(login.isShowing());
    // SENT is a shared list that earlier tests may have added to, so only the growth after this
    // point is checked.
    int sent = WXAPIFactory.SENT.size();
    // Ticking the checkbox first lets the login button send its request directly instead of
    // opening the check dialog.
    login.findViewById(R.id.check_box).performClick();
    login.findViewById(R.id.ib_wx_login_btn).performClick();
    idle(100);
    assertFalse(login.isShowing());
    // No new dialog follows the login: the latest one is still the closed login dialog.
    assertSame(login, ShadowDialog.getLatestDialog());
    assertEquals(sent + 1, WXAPIFactory.SENT.size());
    assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.SENT.get(sent)).scope);
  }

  @Test
  public void recommendationSwitch() throws Exception {
    // Starts at 1 so the test can see the behaviors/config reply bring it to 0 when home starts.
    AppConfig.recoSwitch = 1;
    reply("behaviors/config", "{\"code\":1,\"data\":{\"reco_switch\":0}}");
    startHome();
    waitUntil(() -> AppConfig.recoSwitch == 0);
    Activity page = start(PersonalizedActivity.class);
    View icon = page.findViewById(R.id.checkbox_icon);
    assertEquals(R.drawable.close_persion, res(icon.getBackground()));
    icon.performClick();
    assertEquals(1, AppConfig.recoSwitch);
    assertEquals(R.drawable.open_persion, res(icon.getBackground()));
    // Each click flips the static flag and the icon at once, then sends the new status; the
    // request is seen only after the network call finishes, hence the wait.
    waitUntil(() -> server.requests.contains("/behaviors/modify_reco_switch status=1"));
    icon.performClick();
    assertEquals(0, AppConfig.recoSwitch);
    assertEquals(R.drawable.close_persion, res(icon.getBackground()));
    waitUntil(() -> server.requests.contains("/behaviors/modify_reco_switch status=0"));
    // a failed request flips the switch back
    server.stop();
    icon.performClick();
    waitUntil(() -> AppConfig.recoSwitch == 0);
    assertEquals(R.drawable.close_persion, res(icon.getBackground()));
    assertEquals("请检查网络", centerToast());
  }

  @Test
  public void aboutPage() {
    Activity page = start(AboutUsActivity.class);
    View root = page.getWindow().getDecorView();
    // The version and channel lines are the labels joined to the values 1.0 and default that the
    // test build carries.
    assertEquals("版本号：1.0", text(root, R.id.tv_app_version));
    assertEquals("渠道：default", text(root, R.id.setting_channel));
    assertEquals(page.getString(R.string.abount_app_2), text(root, R.id.abount_app_2));
    assertEquals(page.getString(R.string.app_tips), text(root, R.id.tv_app_tips));
  }

  @Test
  public void withdrawLoginDialogKeepsAutoCash() throws Exception {
    // Cleared so the assertion below can only pass if the login dialog's button stores the amount.
    HomeActivity.autoCashMoney = null;
    startHome();
    // MessageEvent 7 carries the cash amount, and HomeActivity answers it with a withdraw login
    // dialog that shows the amount.
    EventBus.getDefault().post(new MessageEvent(7, "0.3"));
    idle(100);
    Dialog login = ShadowDialog.getLatestDialog();
    assertEquals("提现成功0.3 元", text(login.getWindow().getDecorView(), R.id.withdraw_tv_money));
    int sent = WXAPIFactory.SENT.size();
    login.findViewById(R.id.check_box).performClick();
    login.findViewById(R.id.ib_wx_login_btn).performClick();
    assertEquals(sent + 1, WXAPIFactory.SENT.size());
    // Sending the login request keeps the withdraw amount in the static field, so the cash-out can
    // follow once login finishes.
    assertEquals("0.3", HomeActivity.autoCashMoney);
  }

  @Test
  public void loginCheckDialogBranches() throws Exception {
    // A bare Activity is enough to host the dialogs that DialogHelper shows.
    Activity host = start(Activity.class);
    int sent = WXAPIFactory.SENT.size();
    // not ticked: the check dialog instead of the request; its cancel brings the login dialog back
    Dialog login = DialogHelper.showWxLoginDialog(host, true);
    login.findViewById(R.id.check_box).performClick();
    // Two clicks leave the box unticked again, which makes the login button open the check dialog.
    login.findViewById(R.id.check_box).performClick();
    Dialog check = clickForDialog(login, R.id.ib_wx_login_btn);
    assertNotNull(check.findViewById(R.id.lay_ok));
    assertEquals(sent, WXAPIFactory.SENT.size());
    Dialog again = clickForDialog(check, R.id.lay_cancel);
    assertNotNull(again.findViewById(R.id.check_box));
    // the check dialog's ok sends the request
    clickForDialog(clickForDialog(again, R.id.ib_wx_login_btn), R.id.lay_ok);
    assertEquals(sent + 1, WXAPIFactory.SENT.size());

    // withdraw variant: cancel shows nothing more; ok keeps the cash
    HomeActivity.autoCashMoney = null;
    check = clickForDialog(DialogHelper.showWxLoginWithdrawDialog(host, "0.8"), R.id.ib_wx_login_btn);
    // For the withdraw variant, cancel closes the check dialog without showing another, so the
    // latest dialog is still the closed check dialog.
    assertSame(check, clickForDialog(check, R.id.lay_cancel));
    assertNull(HomeActivity.autoCashMoney);
    check = clickForDialog(DialogHelper.showWxLoginWithdrawDialog(host, "0.8"), R.id.ib_wx_login_btn);
    clickForDialog(check, R.id.lay_ok);
    // sent + 2 counts the request from the plain login check above and this one.
    assertEquals(sent + 2, WXAPIFactory.SENT.size());
    assertEquals("0.8", HomeActivity.autoCashMoney);
  }

  // Clicks the dialog's view (which closes it); the newest dialog after.
  private Dialog clickForDialog(Dialog dialog, int id) {
    dialog.findViewById(id).performClick();
    idle(50);
    assertFalse(dialog.isShowing());
    return ShadowDialog.getLatestDialog();
  }

  /**
   * The anonymous TypeToken subclass keeps the generic List<Data2Entry> type that Gson needs to
   * build the entries.
   */
  private static List<Data2Entry> weeks(String json) {
    return new Gson().fromJson(json, new TypeToken<List<Data2Entry>>() {}.getType());
  }

  private View row(Activity host, List<Data2Entry> weeks, int position) {
    // A new list is made and set as the host's whole content on each call, so rows from one call
    // never leak into the next.
    RecyclerView list = new RecyclerView(host);
    list.setLayoutManager(new LinearLayoutManager(host));
    list.setAdapter(new Tab2Adapter(host, weeks));
    host.setContentView(list);
    idle(10);
    // A holder exists only for a position that has been laid out, so idle must run first.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void weeklyReviewList() {
    Activity host = start(Activity.class);
    // Entry 9 sits at position 1; two of its three details have isStudy 1, giving 2/3 and
    // unfinished.
    View row = row(host, weeks("[{\"id\":7,\"details\":[{\"isStudy\":1}]},"
        + "{\"id\":9,\"details\":[{\"isStudy\":1},{\"isStudy\":0},{\"isStudy\":1}]}]"), 1);
    assertEquals("第二周背文言文计划", text(row, R.id.tv_title));
    assertEquals("2/3", text(row, R.id.tv_progress));
    assertEquals("未完成", text(row, R.id.tv_status));
    row.performClick();
    Intent detail = shadowOf(host).getNextStartedActivity();
    assertOpens(ReviewPoetryDetailActivity.class, detail);
    // The detail page gets the entry's id (9), not its position, in the "type" extra.
    assertEquals(9, detail.getIntExtra("type", 0));
    // the id is not the week: the detail page names none
    Activity page = Robolectric.buildActivity(ReviewPoetryDetailActivity.class, detail).setup().get();
    assertEquals("背文言文计划", text(page.getWindow().getDecorView(), R.id.tv_week_title));
  }

  @Test
  public void weekNumberingAndCompletion() {
    Activity host = start(Activity.class);
    String plain = "{\"id\":1,\"details\":[{\"isStudy\":1}]},";
    // Eleven plain entries fill positions 0 to 10, the entry with id 12 is at 11 and the empty one
    // at 12, so each title is checked against its position.
    List<Data2Entry> list = weeks("[" + plain.repeat(11) + "{\"id\":12,\"details\":[{\"isStudy\":2},{\"isStudy\":1}]},"
        + "{\"id\":13,\"details\":[]}]");
    // The week title counts from the position: position 9 is the tenth week and position 10 the
    // eleventh.
    assertEquals("第十周背文言文计划", text(row(host, list, 9), R.id.tv_title));
    assertEquals("第十一周背文言文计划", text(row(host, list, 10), R.id.tv_title));
    View row = row(host, list, 0);
    // A single detail with isStudy 1 gives 1/1, and a full count is shown as finished.
    assertEquals("1/1", text(row, R.id.tv_progress));
    assertEquals("已完成", text(row, R.id.tv_status));
    // only isStudy 1 counts as studied
    row = row(host, list, 11);
    assertEquals("第十二周背文言文计划", text(row, R.id.tv_title));
    assertEquals("1/2", text(row, R.id.tv_progress));
    assertEquals("未完成", text(row, R.id.tv_status));
    // no entries: 0/0, finished
    row = row(host, list, 12);
    assertEquals("0/0", text(row, R.id.tv_progress));
    assertEquals("已完成", text(row, R.id.tv_status));
  }
}
