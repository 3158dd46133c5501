package com.liquid.box.fragment;

import android.app.Fragment;

import java.util.HashMap;

import app.core.Analytics;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the tab pages: status bar set-up and page entry/leave reports while visible, on resume/pause
 * and on tab switches.
 */
public class BaseFragment extends Fragment {

    // true until the page has been resumed once
    protected boolean isFirstEnter = true;

    @Override
    public void onResume() {
        super.onResume();
        isFirstEnter = false;
        if (getUserVisibleHint()) {
            Analytics.reportEntryPage(getPageId(), new HashMap<>());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            Analytics.reportLeavePage(getPageId(), new HashMap<>());
        }
    }

    // A tab page shown or hidden while resumed enters or leaves.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isResumed() && isVisibleToUser != getUserVisibleHint()) {
            if (isVisibleToUser) {
                Analytics.reportEntryPage(getPageId(), new HashMap<>());
            } else {
                Analytics.reportLeavePage(getPageId(), new HashMap<>());
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    public String getPageId() {
        return getClass().getSimpleName();
    }

    public void setTitleDesc() {
    }
}
