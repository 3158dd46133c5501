/*
 * Shows a static about page with a back arrow that closes it, the app version and install channel
 * filled into string-resource templates, and two fixed text blocks from resources. All text is set
 * once in onCreate.
 */
package com.callevex.video.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import app.core.AppInfoUtils;
import app.core.AppVersionUtils;

public class AboutUsActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups would return
        // null.
        setContentView(R.layout.activity_about_us);

        //点击返回箭头
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the version label sits in the try block. If the version lookup or formatting
        // throws, that label keeps its layout text and the channel and text blocks are still
        // filled.
        try {
            TextView mTvAppVersion = (TextView) findViewById(R.id.tv_app_version);
            mTvAppVersion.setText(String.format(getString(R.string.setting_versionname), AppVersionUtils.getVersionName()));
        } catch (Exception e) {
        }
        TextView setting_channel = (TextView) findViewById(R.id.setting_channel);
        setting_channel.setText(String.format(getString(R.string.setting_channel), AppInfoUtils.getChannel(this)));
        TextView abount_app_2 = (TextView) findViewById(R.id.abount_app_2);
        abount_app_2.setText(getResources().getString(R.string.abount_app_2));
        ((TextView)findViewById(R.id.tv_app_tips)).setText(getResources().getString(R.string.app_tips));
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageId() {
        return "p_about_us";
    }

}
