package com.liquid.box.fragment;

import android.app.Fragment;

import java.util.HashMap;

import app.core.Analytics;
import app.core.xc;

/**
 * Base of the tab pages: status bar set-up and page entry/leave reports while visible.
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

    public void initImmersionBar() {
        xc.a(this).b(true).a();
    }

    public String getPageId() {
        return getClass().getSimpleName();
    }

    public void setTitleDesc() {
    }
}
