/*
 * Shows and toggles the personalized recommendation switch held in the shared
 * AppConfig.recoSwitch, where 1 means on and any other value means off. onResume redraws the icon
 * from that global each time the page shows. A tap flips the switch and posts the new value to the
 * server, keeping the change on success and restoring it on error.
 */
package com.callevex.video.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import app.core.AppConfig;
import app.core.DialogHelper;

public class PersonalizedActivity extends AppBoxBaseActivity {
    private ImageView checkbox_icon;
    /**
     * Copy of AppConfig.recoSwitch taken in onResume. Clicks and the icon read the global
     * directly, not this field.
     */
    private int reco_switch = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalized);
        checkbox_icon = (ImageView)findViewById(R.id.checkbox_icon);
        addListener();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reading the global on every resume, not just in onCreate, lets the icon follow changes
        // made elsewhere while this page was in the background.
        reco_switch = AppConfig.recoSwitch;
        if(AppConfig.recoSwitch == 1){
            checkbox_icon.setBackgroundResource(R.drawable.open_persion);
        }else {
            checkbox_icon.setBackgroundResource(R.drawable.close_persion);
        }
    }

    private void addListener() {
        //点击返回箭头
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.checkbox_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The global value and the icon are flipped before the request is sent. A failed
                // request flips both back and asks the user to check the network.
                final int oldSwitch = AppConfig.recoSwitch;
                if(AppConfig.recoSwitch == 1){
                    checkbox_icon.setBackgroundResource(R.drawable.close_persion);
                    AppConfig.recoSwitch = 0;
                }else {
                    checkbox_icon.setBackgroundResource(R.drawable.open_persion);
                    AppConfig.recoSwitch = 1;
                }
                // status is sent as the new value in text form, so turning off sends "0" and
                // turning on from any non-1 value sends "1".
                RetrofitHttpManager.post("http://api.example/behaviors/modify_reco_switch")
                        .params("status", AppConfig.recoSwitch + "")
                        .execute(new SimpleCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                // The success body is cast to String and passed on. Nothing on
                                // this path reverts the switch, so the local flip stands.
                                String msg = (String) data;
                                handleResponse(msg);
                            }

                            @Override
                            public void onError(ApiException e) {
                                AppConfig.recoSwitch = oldSwitch;
                                checkbox_icon.setBackgroundResource(oldSwitch == 1 ? R.drawable.open_persion : R.drawable.close_persion);
                                DialogHelper.showCenterToast("请检查网络");
                            }

                            public void handleResponse(String msg) {

                            }
                        });
            }
        });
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
        return "p_personal_settings";
    }
}
