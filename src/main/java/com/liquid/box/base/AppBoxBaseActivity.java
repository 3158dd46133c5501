package com.liquid.box.base;

import android.app.Activity;

import java.util.HashMap;

import app.core.Analytics;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's activities: status bar set-up and page entry/leave reports.
 */
public class AppBoxBaseActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // the status bar is styled once the content exists
        initImmersionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.reportEntryPage(getPageId(), new HashMap<>());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.reportLeavePage(getPageId(), new HashMap<>());
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    public String getPageId() {
        return getClass().getSimpleName();
    }
}
