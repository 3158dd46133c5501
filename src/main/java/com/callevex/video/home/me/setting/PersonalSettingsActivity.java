/*
 * Builds the account settings page. onCreate sets the layout, then initView fills the avatar,
 * nickname and user id from AccountManager once, and addListener wires each row. The agreement,
 * privacy, account-cancel and help-center rows open X5WebViewActivity with a URL from AppConfig
 * and the same three extras, with only the title changing. The personalized and about rows start
 * local activities. Logout shows the WeChat login dialog when WeChat is bound; otherwise it logs
 * out and closes the page.
 */
package com.callevex.video.home.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.x5Webview.X5WebViewActivity;

import app.core.AccountManager;
import app.core.DialogHelper;
import app.core.ImageLoader;
import app.core.AppConfig;
import app.core.Analytics;

public class PersonalSettingsActivity extends AppBoxBaseActivity {

    /**
     * Views filled by initView. They hold values read at creation, so account changes made while
     * the page is open show only after it is recreated.
     */
    ImageView img_user_avatar;
    TextView txt_user_id;
    TextView txt_user_nick_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_settings);

        // initView and addListener both look up views, so they run after setContentView. Their
        // order between themselves does not matter, since the listeners read account state at
        // click time.
        initView();
        addListener();
    }

    private void addListener() {
        //点击返回箭头
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.item_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement, privacy, unregister, about and logout handlers all return early
                // when no account is logged in. The help-center and personalized entries have no
                // such check.
                if(!AccountManager.getInstance().isLoggedIn()){
                    return;
                }
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.userCenterUrl, new X5WebViewActivity.IntentExtrasSetter() {
                    @Override
                    public void setExtras(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        findViewById(R.id.item_customer_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountManager.getInstance().isLoggedIn()){
                    return;
                }
                // Same flow as the agreement row but with the privacy URL. A logged-out tap does
                // nothing and shows no message.
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.privacyUrl, new X5WebViewActivity.IntentExtrasSetter() {
                    @Override
                    public void setExtras(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        findViewById(R.id.personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSettingsActivity.this,PersonalizedActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help-center URL is read from AppConfig at click time, so a later config
                // update takes effect without reopening this page.
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.helpCenterUrl, new X5WebViewActivity.IntentExtrasSetter() {
                    @Override
                    public void setExtras(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "常见问题");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
                // The click is tracked after the web page is started, with no extra properties.
                Analytics.track("b_click_help_center", null);
            }
        });
        findViewById(R.id.item_unregister_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountManager.getInstance().isLoggedIn()){
                    return;
                }
                    // Opens the account-cancel page as web content. This screen does not log out
                    // or finish itself afterwards.
                    X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.cancelAccountUrl, new X5WebViewActivity.IntentExtrasSetter() {
                        @Override
                        public void setExtras(Intent intent) {
                            intent.putExtra("from", "p_user");
                            intent.putExtra("title", "账号注销");
                            intent.putExtra("key_title_color_black", true);
                        }
                    });
                }
        });
        findViewById(R.id.item_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountManager.getInstance().isLoggedIn()){
                    return;
                }
                // About us is a local activity, yet it is still guarded by the login check.
                Intent intent = new Intent(PersonalSettingsActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountManager.getInstance().isLoggedIn()){
                    return;
                }
                // When WeChat is bound, the dialog is shown with true and this page stays open;
                // what happens next is left to the dialog.
                if(AccountManager.getInstance().isWxBound()){
                    DialogHelper.showWxLoginDialog(PersonalSettingsActivity.this, true);
                }else{
                    // Otherwise the account is logged out directly with true, and the settings
                    // page is closed so it does not keep showing the old account's details.
                    AccountManager.getInstance().logout(true);
                    finish();
                }
            }
        });
    }

    private void initView() {
        img_user_avatar = (ImageView) findViewById(R.id.img_user_avatar);
        txt_user_nick_name = (TextView) findViewById(R.id.txt_user_nick_name);
        txt_user_id = (TextView) findViewById(R.id.txt_user_id);
        // ImageLoader gets the account avatar URL plus avatar_default as the default drawable for
        // this view.
        ImageLoader.loadImage(img_user_avatar, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
        txt_user_nick_name.setText(AccountManager.getInstance().getNickName());
        txt_user_id.setText(AccountManager.getInstance().getUserId());
    }

    @Override
    public void initImmersionBar() {
        // Sets the status bar to setting_title_bg, keeps content from drawing under it, and uses
        // dark status icons. The other pages here use the same setup.
        ImmersionBar.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageId() {
        // Page id reported by this screen; PersonalizedActivity returns the same value.
        return "p_personal_settings";
    }
}
