// The host that runs the app in Robolectric: starts the backend stand-in, launches HomeActivity,
// prints the screen's text, clicks the ids of -Dapp.clicks=id1,id2,... and saves target/screen.png
// (or says why the screen could not be drawn).
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.video.home.HomeActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppHost {

    private final Deque<Activity> activities = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        // no picture of an earlier run stays
        File picture = new File("target/screen.png");
        picture.delete();
        ApiServer server = ApiServer.start(0, new File(System.getProperty("api.data", "stubs/server/data")));
        System.setProperty("api.base", "http://127.0.0.1:" + server.port());
        // frames wait for the clock, so an endless animation cannot keep the looper busy
        ShadowChoreographer.setPaused(true);
        try {
            activities.push(Robolectric.buildActivity(HomeActivity.class).setup().get());
            settle();
            printScreen("start");
            for (String id : System.getProperty("app.clicks", "").split(",")) {
                id = id.trim();
                View view = findShown(root(), root().getResources().getIdentifier(id, "id", "com.liquid.box"));
                if (view == null) {
                    if (!id.isEmpty()) {
                        System.out.println("!! no visible view with id " + id);
                    }
                    continue;
                }
                view.performClick();
                settle();
                printScreen("after click " + id);
            }
            try {
                saveScreen(picture);
            } catch (RuntimeException notDrawn) {
                System.out.println("!! the screen could not be drawn, so no picture was saved: " + notDrawn);
            }
        } finally {
            server.stop();
        }
    }

    // Runs the main looper (and its clock) for a while so that the HTTP replies arrive and posted
    // work runs; then follows a started activity or returns from a finished one.
    private void settle() throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        Intent next = shadowOf(activities.peek()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activities.push(Robolectric.buildActivity(type, next).setup().get());
            settle();
        }
        while (activities.size() > 1 && activities.peek().isFinishing()) {
            activities.pop();
        }
    }

    // The newest showing dialog of the current activity.
    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (context instanceof ContextWrapper && context != activities.peek()) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == activities.peek()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    // The top window: the newest showing dialog, else the current activity.
    private View root() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activities.peek().getWindow().getDecorView();
    }

    private void printScreen(String title) {
        System.out.println("==== screen (" + title + "): " + (topDialog() != null ? "dialog over " : "")
                + activities.peek().getClass().getSimpleName());
        // texts and the clickable views without text, each with its id name
        for (View view : shownViews(root(), new ArrayList<>())) {
            String text = view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ') : "";
            if (!text.isEmpty() || view.hasOnClickListeners()) {
                String id = "";
                try {
                    id = view.getId() == View.NO_ID ? "" : " [" + view.getResources().getResourceEntryName(view.getId()) + "]";
                } catch (Exception noName) {
                }
                System.out.println((text.isEmpty() ? "(clickable)" : text) + id);
            }
        }
    }

    private View findShown(View root, int id) {
        List<View> views = shownViews(root, new ArrayList<>());
        views.removeIf(view -> id == 0 || view.getId() != id);
        return views.isEmpty() ? null : views.get(0);
    }

    // The views of the tree that are shown, in drawing order.
    private List<View> shownViews(View view, List<View> out) {
        if (view.isShown()) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shownViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    // Draws the activity and, on top, a showing dialog into one bitmap.
    private void saveScreen(File file) throws Exception {
        DisplayMetrics screen = activities.peek().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activities.peek().getWindow().getDecorView(), canvas);
        if (topDialog() != null) {
            draw(topDialog().getWindow().getDecorView(), canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void draw(View root, Canvas canvas) {
        root.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        root.draw(canvas);
    }
}
