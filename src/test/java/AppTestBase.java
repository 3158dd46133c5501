// Shared set-up of the app tests: the backend stand-in (stubs/server/ApiServer) started in-process on the
// test's own replies, the main looper run until those replies arrive, and HomeActivity started as the app
// starts it. In the default package, beside ApiServer.

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.core.AccountManager;
import app.core.ClickFilter;
import app.core.PrefsStore;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.play.VideoPlayer;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
  @Rule
  public TemporaryFolder data = new TemporaryFolder();

  protected ApiServer server;
  private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

  @Before
  public void startServer() throws IOException {
    server = ApiServer.start(0, data.getRoot());
    System.setProperty("api.base", "http://127.0.0.1:" + server.port());
    // frames wait for the clock, so an endless animation cannot keep the looper busy
    ShadowChoreographer.setPaused(true);
  }

  // Static app state outlives a test: the account, ClickFilter's last click times (each test's clock
  // starts again) and whether the video page is shown.
  @Before
  public void freshState() throws Exception {
    AccountManager.getInstance().logout(false);
    Field last = ClickFilter.class.getDeclaredField("lastClicks");
    last.setAccessible(true);
    ((Map<?, ?>) last.get(null)).clear();
    VideoPlayer.isPageVisible = true;
  }

  @After
  public void stop() {
    // every started activity is destroyed, so that no page of this test stays on the event bus
    for (ActivityController<? extends Activity> controller : controllers) {
      controller.pause().stop().destroy();
    }
    server.stop();
  }

  // The stand-in's reply for a path such as "game/video" (or "game/public_reward/task" for a business_data type).
  protected void reply(String path, String json) throws IOException {
    File file = new File(data.getRoot(), path + ".json");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), json.getBytes("UTF-8"));
  }

  // Runs the main looper and its clock until the condition holds (HTTP replies are posted to it), at most 5 s.
  protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      idle(10);
      Thread.sleep(10);
    }
    assertTrue("condition not reached", condition.getAsBoolean());
  }

  protected void idle(long millis) {
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  // HomeActivity after the first launch's agreement and guide, as the app starts it.
  protected HomeActivity startHome() {
    PrefsStore.putBoolean("file_user_data", "is_first_enter", false);
    PrefsStore.putBoolean("file_user_data", "is_first_enter_home", false);
    return start(HomeActivity.class);
  }

  protected <T extends Activity> T start(Class<T> type) {
    ActivityController<T> started = Robolectric.buildActivity(type).setup();
    controllers.add(started);
    return started.get();
  }

  protected static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  // The view of the activity's fragment of this type (the home tabs share view ids).
  protected static View page(Activity activity, Class<? extends Fragment> type) {
    for (Fragment fragment : activity.getFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) {
        return fragment.getView();
      }
    }
    return null;
  }

  // The text of the last DialogHelper.showCenterToast.
  protected static String centerToast() {
    return text(ShadowToast.getLatestToast().getView(), com.liquid.box.R.id.tv_desc);
  }
}
