/*
 * Hosts the three main pages as fragments in one container and switches between them by hiding and
 * showing, so a page is never recreated. Tab clicks and switchTab keys both lead into showPage,
 * which keeps currentPage and the user visible hints in step. On the first launch a privacy dialog
 * must be dismissed before the app goes on. Its dismissal stores the flag, replays the analytics
 * events cached until then and reports the policy pages. onCreate also starts the config and
 * account requests and registers for EventBus messages until onDestroy.
 */
package com.callevex.video.home;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.task.TaskFragment;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.Map;

import app.core.AccountManager;
import app.core.Analytics;
import app.core.AppConfig;
import app.core.DialogHelper;
import app.core.MainTabHelper;
import app.core.PrefsStore;

/**
 * The main screen: the video, task and me pages as tabs. All three are added once; the hidden ones
 * carry a false user visible hint, so they load only when their tab is shown.
 */
public class HomeActivity extends AppBoxBaseActivity implements MainTabHelper.TabSwitcher {

    public static String autoCashMoney;

    /**
     * Keys accepted by switchTab; their order matches TAB_IDS and pages, so one index picks the
     * key, the tab view and the fragment.
     */
    private static final String[] TAB_KEYS = {"key_answer_page", "key_task_page", "key_my_page"};
    private static final int[] TAB_IDS = {R.id.tab_video, R.id.tab_task, R.id.tab_me};

    private final Fragment[] pages = {new FastPlayVideoFragment(), new TaskFragment(), new PersonFragment()};
    private Fragment currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // All pages are added in one transaction, and only the first stays shown.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            transaction.add(R.id.home_container, pages[i]);
            if (i > 0) {
                transaction.hide(pages[i]);
                // Hidden pages get a false hint so they don't start loading before their tab is
                // picked.
                pages[i].setUserVisibleHint(false);
            }
            final int index = i;
            // Copies i into a final local so each click listener keeps its own index.
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showPage(index));
        }
        transaction.commit();
        currentPage = pages[0];

        MainTabHelper.setSwitcher(this);
        EventBus.getDefault().register(this);

        AppConfig.requestConfig();
        AppConfig.requestBehaviorsConfig(null);
        AccountManager.getInstance().refreshAccountInfo();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shown here, after the pages' views, so it lies on top of the pages' own first-launch dialogs.
        if (PrefsStore.getBoolean("file_user_data", "is_first_enter", true)) {
            showInfoProtectedDialog();
        }
    }

    private void showInfoProtectedDialog() {
        // The callback given to the dialog finishes this activity.
        Dialog dialog = DialogHelper.showOpenInfoProtectedDialog(this, () -> finish());
        // The agree button only dismisses the dialog: a dismissal is the agreement.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> {
            PrefsStore.putBoolean("file_user_data", "is_first_enter", false);
            sendCachedEvents();
            // the policy pages opened from the dialog's links
            AppConfig.reportPrivacyUrls();
        });
        dialog.show();
    }

    // Analytics cached the events tracked before the agreement; now they are reported.
    private void sendCachedEvents() {
        // The cache is cleared before parsing, so each cached event is sent at most once, even if
        // parsing fails partway.
        String cache = PrefsStore.getString("file_user_data", "key_tracker_cache", "");
        PrefsStore.putString("file_user_data", "key_tracker_cache", "");
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        // Each array element is a JSON object with an event_name string and a params string, which
        // itself holds a JSON map of strings to strings.
        for (Object item : JSONArray.parseArray(cache)) {
            JSONObject entry = JSON.parseObject(item.toString());
            Map<String, String> params = JSON.parseObject(entry.getString("params"), new TypeReference<Map<String, String>>() {});
            Analytics.track(entry.getString("event_name"), params);
        }
    }

    private void showPage(int index) {
        Fragment page = pages[index];
        // A tap on the tab already shown does nothing.
        if (page == currentPage) {
            return;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved.
        getFragmentManager().beginTransaction().hide(currentPage).show(page).commitAllowingStateLoss();
        currentPage.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        currentPage = page;
    }

    @Override
    public void switchTab(String key) {
        // An unknown key gives -1 and is ignored.
        int index = Arrays.asList(TAB_KEYS).indexOf(key);
        if (index >= 0) {
            showPage(index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // 7: cash was withdrawn automatically
        if (event.messageCode == 7) {
            DialogHelper.showWxLoginWithdrawDialog(this, event.value);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageId() {
        return "p_home";
    }
}
