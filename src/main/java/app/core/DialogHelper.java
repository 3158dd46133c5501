/*
 * Builds the app's modal popups from static methods: permission, notice, privacy consent, login,
 * withdraw, lottery, task-video and red-packet-rain dialogs. Each method inflates a layout into a
 * dialog, usually stretches its window to fill the screen, wires the buttons and shows it. Most
 * methods return the dialog so a caller can attach a dismiss listener; that is how
 * showCareerReward closes the rain dialog once a result dialog is closed. Results leave through
 * callbacks, EventBus MessageEvent posts, MainTabHelper.switchTab and writes to shared static
 * fields such as FileProviderConfig.extra, HomeActivity.autoCashMoney and AppConfig.extraCount.
 * Two pieces of state are shared between calls: the toast field reused by showCenterToast, and the
 * countDownTimer field that drives both red-rain phases and also tells packet taps whether the
 * rain is still running. The login flow loops: the login dialog hands off to a check dialog, which
 * can reopen the login dialog.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.base.entity.BaseEntity;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.liquid.box.x5Webview.X5WebViewActivity;
import com.callevex.video.customview.CustomLinearLayoutManager;
import com.callevex.video.customview.MarqueeView;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.withdraw.WithdrawSuccessEntity;
import com.callevex.video.home.play.adapter.LuckListAdapter;
import com.callevex.video.home.play.entity.DayDrawEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds only static members, so every dialog is built through a class-level call with no instance
 * of this type.
 */
public class DialogHelper {

    /**
     * Public, mutable and shared across the whole process, so any code can reassign this and the
     * next few string fields; a value read from them may have been set elsewhere.
     */
    public static String sourcePage = "";

    public static String redPackDialogTag = "redPackDialog";

    public static String sourceTag = "";

    public static String successDialogTag = "successDialog";

    public static String failDialogTag = "failDialog";

    /**
     * Keeps the last center toast so the next showCenterToast call can cancel it before creating a
     * new one.
     */
    private static Toast toast;

    /**
     * Overload for the common case: the null description fails the isEmpty check in the
     * two-argument version, so the layout's own text stays. Like that version, it only builds the
     * dialog, and the caller must call show() on the returned dialog.
     */
    public static Dialog showPermissionNeverAskDialog(final Context context) {
        return showPermissionNeverAskDialog(context, null);
    }

    /**
     * Shows a full-screen, top-aligned success dialog for a withdrawal. A null entity still shows
     * the dialog, but it skips both the analytics event and all text filling, so the layout's
     * default texts remain. The left button only closes the dialog; the right one switches to the
     * answer tab first.
     */
    public static Dialog showWithdrawSuccessDialog(final Context context, WithdrawSuccessEntity withdrawSuccessEntity) {

        if (withdrawSuccessEntity != null) {
            // Concatenating with an empty string turns the amount into its decimal string form for
            // the event's money parameter.
            String reward = withdrawSuccessEntity.getCash_num() + "";
            HashMap<String, String> params = new HashMap<>();
            params.put("money", reward);
            Analytics.track("u_show_withdraw_success_dialog",params);
        }

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_reward_cash);
        Window locationWindow = dialog.getWindow();
        dialog.getWindow().getAttributes();
        // Window attributes are edited and written back with setAttributes so the dialog window
        // spans the full screen instead of wrapping its content; setGravity then anchors that
        // content to the top.
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        locationWindow.setGravity(Gravity.TOP);
        // The currency unit label is hidden in this dialog.
        dialog.findViewById(R.id.tv_reward_cash_unit).setVisibility(View.GONE);

        // These two views are found by ids from the com.necer.R resource class, so the
        // get_reward_cash layout has to declare views with those ids.
        TextView right = (TextView) dialog.findViewById(com.necer.R.id.right);
        TextView msg = ((TextView) dialog.findViewById(com.necer.R.id.content));

        if (withdrawSuccessEntity != null) {
            // The title gets one span item holding the cash amount text, a 20sp size converted to
            // pixels for the screen density, a color and a true flag; SpanBuilder.build applies
            // the list to the title text.
            List<SpanBuilder.SpanItem> spans = new ArrayList<>();
            String title = withdrawSuccessEntity.getTitle();
            spans.add(new SpanBuilder.SpanItem("" + withdrawSuccessEntity.getCash_num(),
                    ScreenUtils.spToPx(context, 20), Color.parseColor(""), true));
            msg.setText(SpanBuilder.build(context, title, spans));

            TextView msg2 = (TextView) dialog.findViewById(R.id.content_2);
            String content = withdrawSuccessEntity.getContent();
            String next_level = "" + withdrawSuccessEntity.getNext_level();

            // Content is styled like the title only when it actually contains the next-level
            // number. For example, content that mentions level 3 with next_level 3 gets the span,
            // while content without that number is set as plain text.
            if (content.contains(next_level)) {
                List<SpanBuilder.SpanItem> spansNext = new ArrayList<>();
                spansNext.add(new SpanBuilder.SpanItem(next_level,
                        ScreenUtils.spToPx(context, 20), Color.parseColor(""), true));
                msg2.setText(SpanBuilder.build(context, content, spansNext));
            } else {
                msg2.setText(content);
            }
        }

        // Both buttons dismiss the dialog; only the right one also switches the main tab, and it
        // does so before dismissing.
        dialog.findViewById(com.necer.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainTabHelper.switchTab("key_answer_page");
                dialog.dismiss();

            }
        });

        // Returned after show() so a caller can still attach a dismiss listener.
        dialog.show();
        return dialog;
    }

    /**
     * Builds a full-screen, non-cancelable prompt that sends the user to the app settings.
     * setCancelable(false) blocks the back key, so only the two buttons close it. The dialog is
     * returned without being shown.
     */
    public static Dialog showPermissionNeverAskDialog(final Context context, String permissionDescription) {

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCancelable(false);
        TextView description = (TextView) dialog.findViewById(R.id.tv_permisstion_content);
        TextView cancel = (TextView) dialog.findViewById(R.id.btn_close);
        TextView enter = (TextView) dialog.findViewById(R.id.btn_ok);
        // TextUtils.isEmpty is true for both null and an empty string, so in either case the
        // layout's default description remains.
        if (!TextUtils.isEmpty(permissionDescription)) {
            description.setText(permissionDescription);
        }
        // Settings are opened with the caller's context before the dialog is dismissed.
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.openSettings(context);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * Shows a full-screen notice the user cannot back out of. With a positive delayTime, in
     * seconds, the exit icon is hidden and the notice closes itself after that many seconds; for
     * example, 3 gives a 3000 ms delay. With zero or a negative value the exit icon is shown, and
     * tapping it ends the app.
     */
    public static void showNoticeDialog(final Context context, final String desc, final long delayTime) {


        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_notice_content_dialog);
        // Returning true consumes every key event, including back, so together with
        // setCancelable(false) no key closes this dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCancelable(false);
        ImageView exit = (ImageView) dialog.findViewById(R.id.dialog_exist);
        TextView content = ((TextView) dialog.findViewById(R.id.tv_notice));
        content.setText(desc);
        if (delayTime > 0) {
            exit.setVisibility(View.GONE);
            // The delayed dismiss is posted through the exit view; delayTime is a long, so the
            // seconds-to-milliseconds product is computed in long arithmetic.
            exit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog is dismissed only while the context is a live Activity, so no
                        // dismiss runs against a destroyed window; any exception from it is
                        // swallowed.
                        if (context != null && context instanceof Activity
                                && !((Activity) context).isDestroyed()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                }
            }, delayTime * 1000);
        } else {
            exit.setVisibility(View.VISIBLE);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The activity is finished only when the context is a live Activity, but
                        // the process exit below runs in every case.
                        if (context != null && context instanceof Activity
                                && !((Activity) context).isDestroyed()) {
                            ((Activity) context).finish();
                        }
                        // System.exit(0) ends the whole process, not just this screen.
                        System.exit(0);
                    } catch (Exception e) {

                    }
                }
            });
        }
        dialog.show();
    }


    /**
     * Builds the full-screen consent dialog with clickable privacy-policy and user-agreement
     * links, and returns it without showing it. The OK button logs and dismisses. The cancel
     * button only logs and calls the callback, leaving the dialog open, so the callback decides
     * what happens next.
     */
    public static Dialog showOpenInfoProtectedDialog(final Context context, final CancelCallback callback) {
        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);

        ((TextView) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All five event parameters are passed as null.
                Analytics.track("b_click_enter", EventParams.build(null, null, null, null, null));

                dialog.dismiss();
            }
        });

        ((TextView) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.track("b_click_cancel", EventParams.build(null, null, null, null, null));

                // With a null callback, cancel does nothing beyond the analytics event.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // The description is built from five pieces, which are appended further down in the order
        // 1, 3, 2, 5, 4; the numbering is not the reading order.
        SpannableString spannableString1 = new SpannableString(context.getResources().getString(R.string.info_protected_desc9));

        SpannableString spannableString2 = new SpannableString(context.getResources().getString(R.string.and_1));

        SpannableString spannableString3 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));

        SpannableString spannableString4 = new SpannableString(context.getResources().getString(R.string.info_protected_desc10));

        // Tapping the privacy link logs an event with rule_type privacy and opens
        // AppConfig.privacyUrl in X5WebViewActivity.
        spannableString3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppConfig.userPolicyUrl = AppConfig.privacyUrl;
                Map<String, String> params = new HashMap<>();
                params.put("rule_type", "privacy");
                Analytics.track("u_watch_rule", params);
                Logger.log("bobge", "close openPop " + AppConfig.privacyUrl);
                // 跳转到隐私政策页面

                X5WebViewActivity.startWebViewActivity(context, AppConfig.privacyUrl, new X5WebViewActivity.IntentExtrasSetter() {
                    // Extras are added to the launch intent before it starts: the source tag
                    // p_user, an empty title and a flag asking for a black title color.
                    @Override
                    public void setExtras(Intent intent) {
                        // 传递需要打开指定页面的额外参数
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            // super.updateDrawState runs first and sets the link color and the underline. The
            // color set afterwards overrides the link color and fake bold is added, while the
            // underline from super stays.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(""));
                ds.setFakeBoldText(true);
            }
        }, 0, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString5 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        // The user-agreement link follows the same pattern: an event with rule_type agreement,
        // then AppConfig.userCenterUrl in the web view.
        spannableString5.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppConfig.privacyPolicyUrl = AppConfig.userCenterUrl;
                // 跳转到用户协议页面
                Map<String, String> params = new HashMap<>();
                params.put("rule_type", "agreement");
                Analytics.track("u_watch_rule", params);
                Logger.log("bobge", "close openPop " + AppConfig.userCenterUrl);
                X5WebViewActivity.startWebViewActivity(context, AppConfig.userCenterUrl, new X5WebViewActivity.IntentExtrasSetter() {
                    @Override
                    public void setExtras(Intent intent) {
                        // 传递需要打开指定页面的额外参数
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(""));
                ds.setFakeBoldText(true);
            }
        }, 0, spannableString5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append adds each piece after whatever text the layout already gave the view, and each
        // piece keeps its spans.
        TextView descView = (TextView) dialog.findViewById(R.id.dialog_description9);
        descView.append(spannableString1);
        descView.append(spannableString3);
        descView.append(spannableString2);
        descView.append(spannableString5);
        descView.append(spannableString4);

        // Without LinkMovementMethod the TextView does not route taps to a ClickableSpan, so the
        // links would not respond.
        descView.setMovementMethod(LinkMovementMethod.getInstance());

        // Returning true consumes the long press so it is not handled any further, for example by
        // text selection.
        descView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Outside taps are ignored, but setCancelable is left at its default, so the back key can
        // still close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Builds a two-button prompt whose right button downloads a file from downloadUrl to
     * fileSavePath through RewardAdManager and shows the progress inside the dialog. An empty
     * content or desc hides the matching view. The listener, if given, runs on every dismissal.
     * The left button dismisses first and then calls the callback.
     */
    public static Dialog showLeftRightButtonDialog(final Context context, String downloadUrl, String fileSavePath, int extraType, String content, String desc, String leftText,
                                                   String rightText, int iconId, DialogInterface.OnDismissListener listener, final ButtonCallback callback) {
        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);

        TextView contentText = (TextView) dialog.findViewById(R.id.content_text);
        TextView leftBtn = ((TextView) dialog.findViewById(R.id.btn_left));
        final TextView rightBtn = ((TextView) dialog.findViewById(R.id.btn_right));

        RelativeLayout progressLayout = dialog.findViewById(R.id.rl_progress);
        final ProgressBar progressBar = dialog.findViewById(R.id.progress);
        final TextView progressText = dialog.findViewById(R.id.tv_progress);

        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }

        leftBtn.setText(leftText);
        rightBtn.setText(rightText);

        TextView descView = (TextView) dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }

        // The icon view is found by an id from the cn.jzvd.R resource class.
        ImageView imageView = (ImageView) dialog.findViewById(cn.jzvd.R.id.icon);
        // Both -1 and 0 mean no icon; 0 is not a valid Android resource id.
        if (iconId != -1 && iconId != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconId);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onButtonClick();
                }
            }
        });

        // The right button turns the dialog into a progress display: the progress row appears, the
        // label switches to the downloading text, and the download starts.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressLayout.setVisibility(View.VISIBLE);
                rightBtn.setText(context.getResources().getString(R.string.downloading));

                RewardAdManager.getInstance().download(downloadUrl, fileSavePath, new RewardAdManager.ProgressListener() {
                    @Override
                    public void onProgress(int progress, int total) {
                        // Max is reset on every update so the bar follows whatever total the
                        // downloader reports.
                        progressBar.setMax(total);
                        progressBar.setProgress(progress);
                        // The label is the rounded percentage. For example, 512 of 2048 gives 0.25
                        // × 100 = 25%, and 1 of 3 gives 33.33, shown as 33%.
                        progressText.setText(Math.round(progress / (float) total * 100) + "%");
                    }

                    @Override
                    public void onComplete() {
                        // On completion the label switches to the finish text. extraType 1 also
                        // sets the shared AppConfig.extraCount to 1 before the dialog closes;
                        // closing runs any dismiss listener.
                        rightBtn.setText(context.getResources().getString(R.string.finish));
                        if(extraType == 1){
                            AppConfig.extraCount = 1;
                        }
                        if(dialog != null){
                            dialog.dismiss();
                        }

                    }

                });
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Implemented by callers of showLeftRightButtonDialog and called after the left button has
     * already dismissed the dialog.
     */
    public interface ButtonCallback {
        void onButtonClick();
    }

    /**
     * Called by the cancel button of the consent dialog, which does not dismiss the dialog, so
     * implementations decide whether to close it.
     */
    public interface CancelCallback {
        void onCancel();
    }

    /**
     * Shows the full-screen login dialog and returns it. canHideAllView controls both outside-tap
     * and back-key cancelling. Login goes ahead only when the agreement box is ticked; otherwise
     * the check dialog appears, and its cancel button reopens this dialog with canHideAllView
     * true.
     */
    public static Dialog showWxLoginDialog(final Context context, boolean canHideAllView) {

        // Logged before the dialog is built, with no parameters.
        Analytics.track("login_dialog_show", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);

        dialog.setCanceledOnTouchOutside(canHideAllView);
        dialog.setCancelable(canHideAllView);

        // A reviewing value of 1 hides the login tip view.
        if (AppConfig.reviewing == 1) {
            dialog.findViewById(R.id.wx_tips).setVisibility(View.GONE);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {

            }
        });

        // The tick state lives in a one-element array because the anonymous listeners may only
        // capture an effectively final variable yet need to flip the value; it starts unticked on
        // each call.
        final boolean[] check = new boolean[]{false};
        final ImageView checkBox = (ImageView) dialog.findViewById(R.id.check_box);
        checkBox.setVisibility(View.VISIBLE);
        check[0] = false;
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check[0] = !check[0];
                if (check[0]) {
                    checkBox.setImageResource(R.drawable.login_check_select);
                } else {
                    checkBox.setImageResource(R.drawable.login_check_normal);
                }
            }
        });

        // The dialog is dismissed before the tick check, so an unticked tap replaces it with the
        // check dialog rather than stacking the two.
        dialog.findViewById(R.id.ib_wx_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (!check[0]) {
                    showWxLoginCheckDialog(context, false, "");
                    return;
                }

                Analytics.track("login_dialog_wx_click", null);
                Logger.log("WXTest", "dialog show");
                // Sets the shared FileProviderConfig.extra marker before the login request is
                // sent.
                FileProviderConfig.extra = "login_weChat";

                // The SendAuth request asks for the snsapi_userinfo scope; appending the current
                // time in milliseconds gives each request a different state value.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();

                WxApi wxApi = new WxApi(context);
                // A toast is shown only when sendReq reports false, meaning the request could not
                // be handed off.
                boolean isSendSuccess = wxApi.getApi().sendReq(req);
                if (!isSendSuccess) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView userRules = dialog.findViewById(R.id.tv_user_rules);
        setUserRulesText(context, userRules);
        // The dialog was just created and is not showing, so the first test is true and show()
        // runs.
        if (!dialog.isShowing() || !AccountManager.getInstance().isLoggedIn())
            dialog.show();
        return dialog;
    }


    /**
     * Withdraw variant of the login dialog. It cannot be cancelled by back or an outside tap, and
     * it shows the withdrawn amount in red through Html.fromHtml. It keeps autoCashMoney so that a
     * successful login request stores it in HomeActivity.autoCashMoney. Its listeners hand off to
     * the private helpers below.
     */
    public static Dialog showWxLoginWithdrawDialog(Context context, String autoCashMoney) {
        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_dialog_withdraw);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Same one-element tick flag as in the plain login dialog, shared by the login and
        // checkbox lambdas.
        final boolean[] check = new boolean[]{false};

        TextView withdraw_tv_money = dialog.findViewById(R.id.withdraw_tv_money);
        withdraw_tv_money.setText(Html.fromHtml("提现成功" + "<font color = '#F5282E'>" + autoCashMoney + "</font> 元"));

        dialog.findViewById(R.id.ib_wx_login_btn).setOnClickListener(v -> handleWxLoginClick(dialog, check, context, autoCashMoney, v));

        ImageView checkBox = (ImageView) dialog.findViewById(R.id.check_box);
        checkBox.setOnClickListener(v -> toggleCheckBox(check, checkBox, v));

        TextView userRules = dialog.findViewById(R.id.tv_user_rules);
        setUserRulesText(context, userRules);

        if (!dialog.isShowing() || !AccountManager.getInstance().isLoggedIn()) {
            dialog.show();
        }
        // The close listener is attached after show(), but taps are dispatched later on the same
        // main thread, so it is in place before any tap can arrive.
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> dismissDialog(dialog, v));
        return dialog;
    }

    /**
     * Handles the withdraw dialog's login tap by dismissing first. It then either opens the check
     * dialog with fromWithdraw true and the amount, or sends the SendAuth request. Unlike the
     * plain login dialog it logs no click event, and only a successful send records autoCashMoney
     * on HomeActivity.
     */
    private static void handleWxLoginClick(Dialog dialog, boolean[] check, Context context, String autoCashMoney, View view) {
        dialog.dismiss();
        if (!check[0]) {
            showWxLoginCheckDialog(context, true, autoCashMoney);
            return;
        }
        Logger.log("WXTest", "dialog show");
        FileProviderConfig.extra = "login_weChat";
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "state" + System.currentTimeMillis();
        WxApi wxApi = new WxApi(context);
        boolean isSendSuccess = wxApi.getApi().sendReq(req);
        if (!isSendSuccess) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        } else {
            HomeActivity.autoCashMoney = autoCashMoney;
        }
    }

    /**
     * Flips the shared flag and picks the image from the new value, so the picture keeps matching
     * check[0].
     */
    private static void toggleCheckBox(boolean[] check, ImageView checkBox, View view) {
        check[0] = !check[0];
        if (check[0]) {
            checkBox.setImageResource(R.drawable.login_check_select);
        } else {
            checkBox.setImageResource(R.drawable.login_check_normal);
        }
    }

    /**
     * Target of the close lambda in the withdraw login dialog; it only dismisses.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Shows the full-screen reminder to accept the privacy policy and user agreement. Its OK
     * button counts as acceptance and sends the login request directly. Its cancel button closes
     * it and, only in the plain login flow (fromWithdraw false), reopens the login dialog as
     * cancelable. In the withdraw flow, cancel leaves no login dialog on screen.
     */
    private static void showWxLoginCheckDialog(Context context, boolean fromWithdraw, String autoCashMoney) {

        Analytics.track("login_dialog_check_show", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_check_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);

        TextView descView = (TextView) dialog.findViewById(R.id.tv_title);

        // Uses the and string resource, not the and_1 resource the consent dialog uses.
        SpannableString spannableString2 = new SpannableString(context.getResources().getString(R.string.and));

        SpannableString spannableString3 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        // Privacy link: opens AppConfig.privacyUrl with the same three intent extras as the other
        // links, but logs no analytics event.
        spannableString3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转至隐私政策

                Logger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.privacyUrl, new X5WebViewActivity.IntentExtrasSetter() {
                    @Override
                    public void setExtras(Intent intent) {
                        // 传递需要打开指定页面的额外参数
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // After super sets the link color and underline, the color is overridden and the
                // underline turned off.
                ds.setColor(Color.parseColor(""));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString4 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        spannableString4.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转至用户协议
                Logger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.userCenterUrl, new X5WebViewActivity.IntentExtrasSetter() {
                    @Override
                    public void setExtras(Intent intent) {
                        // 传递需要打开指定页面的额外参数
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(""));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The title reads: privacy link, connector, user-agreement link, all placed after any text
        // the layout already set.
        descView.append(spannableString3);
        descView.append(spannableString2);
        descView.append(spannableString4);
        descView.setMovementMethod(LinkMovementMethod.getInstance());

        descView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        dialog.findViewById(R.id.lay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The flag decides whether cancel returns to the plain login dialog; in the
                // withdraw flow it only closes.
                if (!fromWithdraw) {
                    showWxLoginDialog(context, true);
                }
            }
        });
        dialog.findViewById(R.id.lay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                Analytics.track("login_dialog_wx_click", null);
                Logger.log("WXTest", "dialog show");
                FileProviderConfig.extra = "login_weChat";

                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();

                WxApi wxApi = new WxApi(context);
                boolean isSendSuccess = wxApi.getApi().sendReq(req);
                if (!isSendSuccess) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the withdraw flow stores the amount, and only after sendReq reports
                    // success.
                    if(fromWithdraw){
                        HomeActivity.autoCashMoney = autoCashMoney;
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Appends the login notice, then the privacy-policy and user-agreement links, to the given
     * TextView; both login dialogs use it. Because it appends, calling it twice on the same view
     * would repeat the text. The movement method and the long-press block are set here so the
     * links respond.
     */
    private static void setUserRulesText(Context context, TextView userRulesText) {
        SpannableString spannableString1 = new SpannableString(context.getResources().getString(R.string.login_protected_desc));

        SpannableString spannableString2 = new SpannableString(context.getResources().getString(R.string.and));

        SpannableString spannableString3 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        // Same privacy link styling as in the check dialog: a custom color, no underline, and a
        // tap that opens AppConfig.privacyUrl.
        spannableString3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转至隐私政策

                Logger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.privacyUrl, new X5WebViewActivity.IntentExtrasSetter() {
                    @Override
                    public void setExtras(Intent intent) {
                        // 传递需要打开指定页面的额外参数
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(""));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString4 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        // The user-agreement link opens AppConfig.userCenterUrl the same way.
        spannableString4.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转至用户协议
                Logger.log("bobge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.userCenterUrl, new X5WebViewActivity.IntentExtrasSetter() {
                    @Override
                    public void setExtras(Intent intent) {
                        // 传递需要打开指定页面的额外参数
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(""));
                ds.setUnderlineText(false);
            }
        }, 0, spannableString4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        userRulesText.append(spannableString1);
        userRulesText.append(spannableString3);
        userRulesText.append(spannableString2);
        userRulesText.append(spannableString4);
        userRulesText.setMovementMethod(LinkMovementMethod.getInstance());

        userRulesText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    /**
     * Shows a short centered toast with a custom layout, but only while there is a top activity
     * that is neither destroyed nor finishing; otherwise nothing happens. desc goes through
     * Html.fromHtml, so callers can pass markup such as <br> and font tags. Any exception is
     * caught and ignored.
     */
    public static void showCenterToast(String desc) {
        try {
            if (ActivityHolder.getInstance().getTopActivity() != null && !ActivityHolder.getInstance().getTopActivity().isDestroyed() && !ActivityHolder.getInstance().getTopActivity().isFinishing()) {
                // Cancelling the previous toast first stops toasts from queuing up when this is
                // called repeatedly.
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                // The Toast is built on the application context, while the view is inflated from
                // the top activity so it uses that activity's theme.
                toast = new Toast(BaseApplication.getContext());
                View view = LayoutInflater.from(ActivityHolder.getInstance().getTopActivity()).inflate(R.layout.center_toast, null);
                TextView textView = view.findViewById(R.id.tv_desc);
                textView.setText(Html.fromHtml(desc));
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a fixed explanation of streak bonuses rendered from inline HTML: 5 correct in a row
     * adds 10%, 15 adds 20%, 30 adds 30% and 50 adds 50%. Back and outside taps cannot cancel it;
     * both close views dismiss it.
     */
    public static void showPairedInfoDialog(Context context) {
        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_paird_info);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView info = (TextView) dialog.findViewById(R.id.tv_info);
        String infoString = "连对达到<font color=#F5282E>5题</font>闯关奖金增加<font color=#F5282E>10%</font>" +
                "<br><br>连对达到<font color=#F5282E>15题</font>闯关奖金增加<font color=#F5282E>20%</font>" +
                "<br><br>连对达到<font color=#F5282E>30题</font>闯关奖金增加<font color=#F5282E>30%</font>" +
                "<br><br>连对达到<font color=#F5282E>50题</font>闯关奖金增加<font color=#F5282E>50%</font><br>";

        info.setText(Html.fromHtml(infoString));

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Shows the daily-draw sheet at the bottom of the screen, listing draw options from
     * data.getDraw() under a scrolling message. Item taps are routed by operType: 0 closes the
     * sheet; 1 closes it and opens the draw dialog for that position with type daily; 2 shows the
     * insufficient-balance toast; 3 shows another toast. Other values do nothing.
     */
    public static void showDayDrawDialog(Context context, DayDrawEntity.DataBean data) {
        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_day_darw);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window locationWindow = dialog.getWindow();
        // Gravity and full width are set, but the height is left at the window default, which
        // makes this a bottom sheet rather than a full-screen dialog.
        locationWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wmlp);

        MarqueeView marqueeView = (MarqueeView) dialog.findViewById(R.id.marquee);
        marqueeView.setImage(true);
        // setImage(true) is applied before scrolling starts with the messages from the data.
        marqueeView.startScroll(data.getScroll_msg());

        TextView content = (TextView) dialog.findViewById(R.id.tv_title);
        // getDec() may carry HTML, which is rendered through Html.fromHtml.
        content.setText(Html.fromHtml(data.getDec()));

        RecyclerView recyclerView = dialog.findViewById(R.id.luck_list);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);


        LuckListAdapter luckListAdapter = new LuckListAdapter(context, data.getDraw());

        luckListAdapter.setOnItemClickListner(new LuckListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, int operType) {
                if (operType == 0) {
                    dialog.dismiss();
                } else if (operType == 1) {//抽奖
                    dialog.dismiss();
                    DrawDialogHelper.showDrawDialog(context, pos, "daily");
                } else if (operType == 2) {
                    // The toast text uses <br> and a font tag, which showCenterToast renders
                    // through Html.fromHtml.
                    showCenterToast("余额不足<br><font color=#FFDA50>继续答题去赚钱</font>");
                }else if(operType == 3){
                    showCenterToast("");
                }
            }
        });

        recyclerView.setAdapter(luckListAdapter);

        // The tip icon opens the withdraw-tip dialog on top and leaves this sheet open underneath.
        dialog.findViewById(R.id.iv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDayWithdrawTipDialog(context);
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Shows a full-screen, non-cancelable tip that only its close view dismisses.
     */
    public static void showDayWithdrawTipDialog(Context context) {
        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_day_withdraw_tip);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 答题翻出现金弹窗
     */
    public static Dialog showDrawSuccessWithCashDialog(Context context, double cashSum, int level) {

        // Shows the full-screen cash-drawn result with a countdown of level seconds, after which
        // it closes itself, and returns the dialog so a caller can add a dismiss listener. One
        // close view just closes; the other also switches to the my-page tab. Both cancel the
        // timer first.
        Analytics.track("u_show_answer_with_draw_dialog", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialogTwo);
        dialog.setContentView(R.layout.dialog_draw_success_with_cash);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);


        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView infoTv = (TextView) dialog.findViewById(R.id.tv_info);
        TextView time = (TextView) dialog.findViewById(R.id.tv_time);

        // cashSum is a double, so 1.5 is shown as 1.5 and a whole amount of 2 as 2.0.
        String info = "获得<font color=#F5282E>提现" + cashSum + "";
        infoTv.setText(Html.fromHtml(info));


        // Counts down level seconds in 1-second steps; for example, level 90 gives 90000 ms and
        // about 90 ticks. The product uses int arithmetic, so it stays correct only up to level
        // 2147483. Each tick shows the remaining whole seconds formatted by
        // TimeFormatter.formatClock, and the finish dismisses the dialog.
        CountDownTimer countDownTimer = new CountDownTimer(level * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time.setText(Html.fromHtml("可提现时间：<font color='#F5282E'>" + TimeFormatter.formatClock(millisUntilFinished / 1000) + "</font>"));
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        };

        countDownTimer.start();


        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling before dismissing stops the timer from ticking into the closed dialog
                // and calling dismiss again when it ends.
                countDownTimer.cancel();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                countDownTimer.cancel();
                MainTabHelper.switchTab("key_my_page");
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }


    /**
     * 答题未翻出现金弹窗
     */
    public static Dialog showDrawErrorDialog(Context context, int probability) {

        // Shows the full-screen no-cash result with the chance for the next draw (a probability of
        // 30 renders as 30%) and returns the dialog for a dismiss listener. tv_close just closes;
        // iv_close switches to the answer tab before closing.
        Analytics.track("u_show_answer_not_draw_dialog", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialogTwo);
        dialog.setContentView(R.layout.dialog_draw_error);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView infoTv = (TextView) dialog.findViewById(R.id.tv_info);

        String info = "下一次抽中<font color=#F5282E>提现概率" + probability + "%</font>";
        infoTv.setText(Html.fromHtml(info));


        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainTabHelper.switchTab("key_answer_page");
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Full-screen, non-cancelable tip that only its close view closes.
     */
    public static void showAutoExtractTipDialog(Context context) {
        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_auto_extract_tip);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the full-screen lottery dialog with cashSum, choosing between two layouts by
     * AppConfig.newZdtxsyFlag. Tapping start plays a sound and the Lottie animation, waits 5
     * seconds, then posts the draw request. Any response or error hides the animation and
     * dismisses the dialog. A winning response posts MessageEvent 7 with the new total; a losing
     * one opens showNewLotteryEndDialog with the drawn number.
     */
    public static void showNewLotteryDialog(Context context, float cashSum) {

        Analytics.track("u_show_new_lottery_dialog", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        if (AppConfig.newZdtxsyFlag.equals("")) {
            dialog.setContentView(R.layout.dialog_new_lottery);
        } else {
            dialog.setContentView(R.layout.dialog_new_lottery2);
        }

        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        LottieAnimationView lottieView = (LottieAnimationView) dialog.findViewById(R.id.lottie);
        TextView cashSumView = (TextView) dialog.findViewById(R.id.tv_cash);
        // A float is concatenated directly, so 1.2f displays as 1.2.
        cashSumView.setText(cashSum + "");

        dialog.findViewById(R.id.iv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ClickFilter.isFastClick, keyed by the view id, drops rapid repeat taps so that
                // one press starts one draw.
                if (ClickFilter.isFastClick(v.getId())) {
                    return;
                }

                Analytics.track("b_click_start_lottery", null);

                SoundManager.getInstance().play(context, R.raw.auto_lotterying);

                lottieView.setVisibility(View.VISIBLE);

                // The Handler is created inside the click callback, so it posts to the main
                // thread's looper. The 5000 ms delay lets the animation play before the request
                // goes out.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RetrofitHttpManager.post("https://lottery.example/game/draw_extract")
                                .execute(new HttpCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        super.onSuccess(response);
                                        Logger.log("round", "getReward=" + response);

                                        lottieView.setVisibility(View.GONE);

                                        // The dialog is closed before the body is parsed, so any
                                        // follow-up dialog replaces it instead of stacking on it.
                                        dialog.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Only code 1 is handled. Any other code, or a parse
                                            // failure caught below, ends with the dialog closed
                                            // and nothing else shown.
                                            if (jsonObject.optInt("code") == 1) {
                                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                                boolean canExtract = jsonData.optBoolean("can_extract");
                                                String numberStr = jsonData.optString("cash");
                                                if (canExtract) {
                                                    // The new total is cashSum plus the returned cash,
                                                    // formatted to two decimals: 1.2f plus "0.35" is
                                                    // about 1.5500000477, posted as "1.55".
                                                    EventBus.getDefault().post(new MessageEvent(7, "" +
                                                            new DecimalFormat("0.00").format(cashSum + Double.parseDouble(numberStr))));
                                                } else {
                                                    //未中大奖显示开奖号码
                                                    showNewLotteryEndDialog(context, "" + numberStr);
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        // A failed request shows no message; it only stops the
                                        // animation and closes the dialog.
                                        lottieView.setVisibility(View.GONE);
                                        dialog.dismiss();
                                    }
                                });
                    }
                }, 5000);
            }
        });

        dialog.show();
    }


    /**
     * Shows the losing draw's number in three digit boxes, using characters 0, 2 and 3 of the
     * string, and only when it is longer than 3 characters. For 1.23, index 1 is the decimal
     * point, giving 1, 2 and 3. Shorter strings leave the layout's default digits.
     */
    public static void showNewLotteryEndDialog(Context context, String number) {

        Analytics.track("u_show_new_lottery_end_dialog", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_new_lottery_end);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView cash_1 = (TextView) dialog.findViewById(R.id.tv_cash_1);
        TextView cash_2 = (TextView) dialog.findViewById(R.id.tv_cash_2);
        TextView cash_3 = (TextView) dialog.findViewById(R.id.tv_cash_3);

        if (number.length() > 3) {
            cash_1.setText("" + number.charAt(0));
            cash_2.setText("" + number.charAt(2));
            cash_3.setText("" + number.charAt(3));
        }


        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a full-screen, non-cancelable dialog. Its only wired view, the close image, logs a
     * click, stops any timer held in the array, switches to the my-page tab and dismisses.
     */
    public static void showDoubleCashDialog(Context context) {

        Analytics.track("u_show_300_double_dialog", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_double_cash);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // The one-element array lets the anonymous click listener clear the slot, which it could
        // not do with a captured local variable.
        final CountDownTimer[] countDownTimer = new CountDownTimer[1];

        ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
        ImageView title = (ImageView) dialog.findViewById(R.id.iv_title_bg);
        TextView ts = (TextView) dialog.findViewById(R.id.tv_ts);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track("b_click_300_double_btn", null);
                if (countDownTimer[0] != null) {
                    countDownTimer[0].cancel();
                    countDownTimer[0] = null;
                }
                MainTabHelper.switchTab("key_my_page");
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows the red-packet reward with cashSum and, when count is not zero, how many more
     * questions remain until the next draw chance. count must parse as an int; a non-numeric value
     * throws NumberFormatException before the dialog is shown. Both close views post MessageEvent
     * 9 with the amount (0.5 becomes "0.5") and then dismiss.
     */
    public static Dialog showDrawSuccessWithMoneyDialog(Context context, double cashSum, String count) {

        Analytics.track("u_show_answer_cash_draw_dialog", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialogTwo);
        dialog.setContentView(R.layout.dialog_draw_success_with_money);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView reward = (TextView) dialog.findViewById(R.id.tv_info);
        TextView bottom_info = (TextView) dialog.findViewById(R.id.tv_bottom_info);

        reward.setText(Html.fromHtml("获得红包奖励 <font color = '#F5282E'>" + cashSum + "</font> 元"));

        if (Integer.parseInt(count) == 0) {
            // INVISIBLE rather than GONE keeps the line's space, so the layout does not shift when
            // there is no count to show.
            bottom_info.setVisibility(View.INVISIBLE);
        } else {
            bottom_info.setVisibility(View.VISIBLE);
            // count is inserted as given, inside a red font tag.
            bottom_info.setText(Html.fromHtml("距离下次抽奖机会还差<font color = '#F5282E'>" + count + "</font>题"));
        }


        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent(9, String.valueOf(cashSum)));
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent(9, String.valueOf(cashSum)));
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Receives the ad's cpm, id, source and close/app flags; it is called only after a reward
     * video reports a valid reward.
     */
    public interface RewardCallback {
        void onRewardResult(String cpm, String adId, String adSource, boolean isAdClose, boolean isApp);
    }

    /**
     * Shows the full-screen task card with its title, its reward and, when the behavior data has a
     * description, a progress section. Tapping the video image dismisses the card and starts a
     * reward video. Only a valid reward logs completion and calls rewardCallback; a skipped video
     * shows a toast. The other two views close the card without calling rewardCallback.
     */
    public static void showTaskVideoDialog(Context context, String videoId, String title, String cash, int isAllowance, RewardCallback rewardCallback) {

        SoundManager.getInstance().play(context, R.raw.receive_task);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_task_video);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // setDimAmount(0.8f) darkens the content behind the card to 80 percent.
        dialog.getWindow().setDimAmount(0.8f);
        TextView isHighest = (TextView) dialog.findViewById(R.id.tv_highest);
        // isAllowance 1 shows the highest-reward badge; any other value hides it.
        if (isAllowance == 1) {
            isHighest.setVisibility(View.VISIBLE);
        } else {
            isHighest.setVisibility(View.GONE);
        }

        BaseEntity.BehaviorsBean behaviorsBean = AccountManager.getInstance().getBehaviors();
        TextView titleView = dialog.findViewById(R.id.tv_title);
        titleView.setText(Html.fromHtml(title + ""));

        TextView rewardTv = (TextView) dialog.findViewById(R.id.tv_cash);
        rewardTv.setText("+" + cash + "");

        RelativeLayout progress_bottom_rl = dialog.findViewById(R.id.progress_bottom_rl);
        // A null behaviors bean or an empty description hides the whole progress row, so the other
        // behavior fields are read only when both exist.
        if (behaviorsBean == null || TextUtils.isEmpty(behaviorsBean.getDec())) {
            progress_bottom_rl.setVisibility(View.GONE);
        } else {
            progress_bottom_rl.setVisibility(View.VISIBLE);
            TextView tv_next_cash = (TextView) dialog.findViewById(R.id.tv_next_cash);
            tv_next_cash.setText(behaviorsBean.getLimit() + "");

            TextView tv_end_title = (TextView) dialog.findViewById(R.id.tv_end_title);
            tv_end_title.setText(Html.fromHtml(behaviorsBean.getDec()));

            ProgressBar progressBar = dialog.findViewById(R.id.progress);
            progressBar.setMax(100);

            // The content value is a percentage on a 0–100 bar. For example, 37.86 is truncated to
            // 37 for the bar while the label shows 37.86%, and 5 is labelled 5.00%.
            Double d = new Double(behaviorsBean.getContent());
            int progress = d.intValue();
            progressBar.setProgress(progress);

            TextView tv_progress = (TextView) dialog.findViewById(R.id.tv_progress);
            DecimalFormat df = new DecimalFormat("0.00");
            String progressFormat = df.format(behaviorsBean.getContent()) + "%";
            tv_progress.setText(progressFormat);
        }

        dialog.findViewById(R.id.iv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track("b_receive_task", null);
                dialog.dismiss();
                // The last argument is an HTML prompt naming the cash amount; the ad id comes from
                // AdManager.getRewardVideoId().
                AdManager.getInstance().showRewardVideo(new AdManager.AdVideoListener() {
                    @Override
                    public void onAdResult(String type, boolean isRewardValid, String cpm,
                                           String adId, String adSource, boolean isAdClose,
                                           boolean isApp) {
                        // A false isRewardValid means the video did not earn the reward, so only a
                        // toast is shown and the callback is not called.
                        if (!isRewardValid) {
                            showCenterToast("跳过视频,获取大额奖励失败");
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("ad_type", "task");
                            params.put("videoId", "0");
                            Analytics.track("b_ad_complete", params);
                            if (rewardCallback != null) {
                                rewardCallback.onRewardResult(cpm, adId, adSource, isAdClose, isApp);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String type) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("ad_type", "task");
                        hashMap.put("videoId", "0");
                        Analytics.track("", hashMap);
                    }

                    @Override
                    public void onAdStart(String type) {

                    }

                    @Override
                    public void onAdClose(String type) {

                    }
                }, AdManager.getRewardVideoId(), null, "看完视频<br>最高领取<font color=#FFDA50>" + cash + "元</font>");
            }
        });

        // Closes the card without calling rewardCallback.
        dialog.findViewById(R.id.tv_only_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Shows the withdrawal-done dialog with cashSum in the title and the number of steps left
     * until the next draw chance. The continue button logs a click and switches to the answer tab;
     * close only dismisses.
     */
    public static Dialog showWithdrawDoneDialog(Context context, double cashSum, String count) {

        Analytics.track("u_show_with_success_dialog", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw_success);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView desc = (TextView) dialog.findViewById(R.id.tv_desc);

        // cashSum is concatenated as a double, so a whole amount of 2 appears as 2.0.
        title.setText(Html.fromHtml("提现<font color=#F5282E>" + cashSum + "" + "</font>元"));

        int nextCount = 0;

        // The remaining count comes from the draw counter or the auto-extract counter, depending
        // on AppConfig.newZdtxsyFlag. It is limit minus value, clamped to zero: limit 10 with
        // value 7 gives 3, and value 12 gives 0.
        if (!AppConfig.newZdtxsyFlag.equals("") && !AppConfig.newZdtxsyFlag.equals("")) {
            BaseEntity.GameBean.DrawBean drawBean = AccountManager.getInstance().getDraw();
            nextCount = drawBean.getLimit() - drawBean.getValue();
            desc.setText(Html.fromHtml("距离下次抽奖机会，还差<font color=#F5282E>" + (nextCount >= 0 ? nextCount : 0) + ""));
        } else {
            BaseEntity.GameBean.AutoExtract autoExtract = AccountManager.getInstance().getAutoExtract();
            nextCount = autoExtract.getLimit() - autoExtract.getValue();
            desc.setText(Html.fromHtml("距离下次抽奖机会，还差<font color=#F5282E>" + (nextCount >= 0 ? nextCount : 0) + ""));
        }


        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.track("b_click_continue_money", null);

                MainTabHelper.switchTab("key_answer_page");
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Implemented by callers of showNewUserGuideDialog and called after the answer button has
     * dismissed the guide.
     */
    public interface AnswerCallback {
        void onAnswer();
    }


    /**
     * Plays the guide sound and shows the new-user guide full screen; only the answer button
     * closes it.
     */
    public static void showNewUserGuideDialog(Context context, AnswerCallback callback) {
        Analytics.track("u_show_new_guid", null);
        SoundManager.getInstance().play(context, R.raw.guide_dialog);
        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.guide_new_user_dialog2);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.findViewById(R.id.iv_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onAnswer();
                }
            }
        });
        dialog.show();
        // The cancel flags are set after show() but still apply, since they only govern later
        // outside taps and back presses.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }


    /**
     * Shows the first-withdraw guide with the new amount and the current balance, both formatted
     * to two decimals: 0.3 becomes +0.30 and 3.5 becomes 3.50. DecimalFormat rounds half to even,
     * so 0.125 becomes 0.12. It logs two show events and plays the success sound; the button jumps
     * to the my-page tab.
     */
    public static Dialog showNewWithdrawGuideDialog(Context context, double cashSum) {

        Analytics.track("b_show_new_withdraw_guide", null);

        SoundManager.getInstance().play(context, R.raw.lottery_success);

        Analytics.track("u_show_with_success_dialog", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_with_guide);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        DecimalFormat f = new DecimalFormat("0.00");

        TextView desc = dialog.findViewById(R.id.tv_desc);
        desc.setText(Html.fromHtml("红包余额：<font color=#F5282E>" + f.format(AccountManager.getInstance().getBalance()) + "</font>元"));

        TextView cash = dialog.findViewById(R.id.tv_cash);
        cash.setText("+" + f.format(cashSum) + "");

        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainTabHelper.switchTab("key_my_page");
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }


    /**
     * Shows the answer-review result full screen. result 1 picks the right-answer background and
     * any other value the wrong-answer one; isNext swaps the close image for the next-question
     * image. Both close views only dismiss.
     */
    public static Dialog showReviewAnswerDialog(Context context, int result, boolean isNext) {

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_review_answer);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView bg = (ImageView) dialog.findViewById(R.id.iv_bg);
        TextView dec = (TextView) dialog.findViewById(R.id.tv_dec);


        if (result == 1) {
            bg.setBackgroundResource(R.drawable.review_right_bg);
            dec.setText("");
        } else {
            bg.setBackgroundResource(R.drawable.review_error_bg);
            dec.setText("");
        }

        ImageView next = dialog.findViewById(R.id.iv_close);

        if (isNext) {
            next.setBackgroundResource(R.drawable.review_next_answer);
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * Runs the red-packet rain in two timed phases driven by the shared countDownTimer field.
     * First, 60 packets are placed above the top edge and a 3-second 3-2-1 countdown is shown.
     * Then the countdown art is hidden and a 5-second timer drops one packet every 100 ms. The
     * first tap on a falling packet, or the end of the 5 seconds, calls showCareerReward once,
     * which later closes this dialog.
     */
    public static Dialog showRedRainDialog(Context context) {

        Analytics.track("u_show_rain_timer_dialog", null);

        final Dialog dialog = new BaseDialog(context, R.style.BaseDialogTwo);
        dialog.setContentView(R.layout.dialog_red_rain);
        Window locationWindow = dialog.getWindow();
        WindowManager.LayoutParams wmlp = locationWindow.getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        locationWindow.setAttributes(wmlp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView bgImg = dialog.findViewById(R.id.iv_bg);
        ImageView infoImg = dialog.findViewById(R.id.iv_title_bg);
        ImageView count = dialog.findViewById(R.id.iv_number);
        TextView time = dialog.findViewById(R.id.tv_time);
        RelativeLayout redAnim = dialog.findViewById(R.id.rl_red_anim);

        // The drop phase casts every child to ImageView and counts down from the last index, so
        // the container must hold only the packets added below.
        redAnim.removeAllViews();

        int numberColumns = 7;
        // The screen is split into 7 equal columns; a 1080 px wide screen gives 154 px columns.
        int columnWidth = ScreenUtils.screenWidth(context) / numberColumns;
        int redCount = 60;
        Random random = new Random();
        int lastRandom = 0;
        for (int i = 0; i < redCount; i++) {
            // 创建红包ImageView
            ImageView redPacket = new ImageView(context);
            redPacket.setImageResource(R.drawable.dialog_rain_icon);
            // 随机选择一个列的起始X坐标
            int columnStartX = (1 + random.nextInt(numberColumns - 2)) * columnWidth;
            // A column equal to the previous one is drawn again once, which makes back-to-back
            // repeats less likely but still possible.
            if (columnStartX == lastRandom) {
                columnStartX = (1 + random.nextInt(numberColumns - 2)) * columnWidth;
            }
            lastRandom = columnStartX;
            redPacket.setX(columnStartX);
            // Starting 70dp above the top keeps the packets out of view until they are animated
            // down.
            redPacket.setY(-ScreenUtils.dpToPx(context, 70));
            redAnim.addView(redPacket);
        }

        // The timer is static, so a timer left over from an earlier rain is stopped first;
        // otherwise it could keep running and overwrite the shared field.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick comes right after start with about 3000 ms left and shows three.
                // The next, with just under 2000 ms left, shows two, and the one after, with under
                // 1000 ms left, shows one.
                if (millisUntilFinished > 2000) {
                    count.setBackgroundResource(R.drawable.dialog_rain_three);
                } else if (millisUntilFinished > 1000) {
                    count.setBackgroundResource(R.drawable.dialog_rain_two);
                } else {
                    count.setBackgroundResource(R.drawable.dialog_rain_one);
                }
            }

            @Override
            public void onFinish() {

                bgImg.setVisibility(View.GONE);
                infoImg.setVisibility(View.GONE);
                count.setVisibility(View.GONE);

                // The field still points at the timer that is finishing; clearing it before the
                // next timer is created keeps the field meaning "the active phase".
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                time.setVisibility(View.VISIBLE);

                Analytics.track("u_show_down_rain_dialog", null);

                // Phase two runs for 5000 ms with a tick every 100 ms, about 50 ticks.
                countDownTimer = new CountDownTimer(5000, 100) {
                    // Starts at the last child, index 59 when all 60 packets are present, and
                    // moves toward index 0.
                    int nextChild = redAnim.getChildCount() - 1;
                    int secondsLeft = 5;
                    int elapsedMs = 0;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        elapsedMs += 100;
                        // secondsLeft is shown before it is decremented, so the first second reads
                        // 5s. It drops by one on every tenth tick, when elapsedMs reaches 1000 and
                        // resets.
                        time.setText(Html.fromHtml("剩余时间:<font color='#FFE658'>" + secondsLeft + "s</font>"));

                        if (elapsedMs == 1000) {
                            secondsLeft -= 1;
                            elapsedMs = 0;
                        }

                        // 从最后一个红包开始，每次让一个红包下落
                        if (nextChild >= 0) {
                            // Released packets sit at indices above nextChild and are the ones
                            // removed, so the indices of packets not yet released stay stable as
                            // finished ones leave the container.
                            ImageView child = (ImageView) redAnim.getChildAt(nextChild);
                            // 设置红包 ImageView 的触摸监听器
                            child.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    // only while the rain runs: the first tap or the end stops it (the timer is null then) and runs the one draw
                                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && countDownTimer != null) {
                                        // 处理红包点击事件
                                        Analytics.track("b_click_dialog_red_rain", null);

                                        showCareerReward(context, dialog, 0, "career");

                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                            countDownTimer = null;
                                        }
                                    }
                                    return false;
                                }
                            });

                            // Only packets whose turn has come get a touch listener and start
                            // falling, down to 30dp below the bottom edge.
                            flyAndRemoveView(redAnim, child, ScreenUtils.screenHeight(context) + ScreenUtils.dpToPx(context, 30));

                            nextChild--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        time.setText(Html.fromHtml("剩余时间:<font color='#FFE658'>0s</font>"));
                        // Clearing the field marks the rain as over, so a tap on a packet that is
                        // still falling does not start a second draw.
                        countDownTimer = null;
                        showCareerReward(context, dialog, 0, "career");
                    }
                };
                countDownTimer.start();
            }
        };
        countDownTimer.start();
        dialog.show();
        return dialog;
    }

    /**
     * The one active red-rain timer, shared by both phases, the packet touch handlers and later
     * rain dialogs. Null means no rain phase is running, which the touch handler treats as already
     * drawn.
     */
    private static CountDownTimer countDownTimer;

    /**
     * Requests the career result for taskId and type, posts PersonRefreshMessageEvent(0), then
     * picks a result dialog. prob 0 shows the no-cash dialog with the next probability. unlockTask
     * allowance shows the money dialog with tip as the question count, so tip must be an int
     * string. draw_auto_extract posts MessageEvent 7 with the cash and closes at once. Anything
     * else plays the success sound and shows the cash dialog with level as its countdown seconds.
     */
    static void showCareerReward(Context context, Dialog dialog, int taskId, String type) {
        CareerManager.request(taskId, type, new CareerManager.CareerCallback() {
            @Override
            public void onCareerResult(int taskId, int level, int prob, double cash, int probability, String unlockTask, String tip) {

                EventBus.getDefault().post(new PersonRefreshMessageEvent(0));

                if (prob == 0) {
                    // The passed dialog stays open until the result dialog is dismissed. The show
                    // methods call show() before returning and the listener is attached afterward,
                    // but it still fires because dismissal happens later.
                    showDrawErrorDialog(context, probability).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialog.dismiss();
                        }
                    });
                } else if (!TextUtils.isEmpty(unlockTask) && unlockTask.equals("allowance")) {
                    showDrawSuccessWithMoneyDialog(context, cash, tip).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialog.dismiss();
                        }
                    });
                }  else if (!TextUtils.isEmpty(unlockTask) && unlockTask.equals("draw_auto_extract")) {
                    EventBus.getDefault().post(new MessageEvent(7, String.valueOf(cash)));
                    dialog.dismiss();

                } else {
                    SoundManager.getInstance().play(context, R.raw.lottery_success);
                    showDrawSuccessWithCashDialog(context, cash, level).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onCareerFailed(String message) {
                // On failure the passed dialog is closed with no result dialog shown.
                dialog.dismiss();
            }
        });
    }

    /**
     * Animates one packet straight down and removes it from the container when done. translationX
     * is held at the packet's on-screen x for the whole 2500 ms while translationY runs from its
     * on-screen y to toY, so the packet falls without drifting sideways.
     */
    private static void flyAndRemoveView(RelativeLayout redAnim, ImageView child, int toY) {
        if (child == null) return;

        int[] location = new int[2];
        child.getLocationOnScreen(location);

        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(child, "translationX", location[0], location[0]);
        animator1.setDuration(2500);

        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(child, "translationY", location[1], toY);
        animator2.setDuration(2500);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        // The listener is added after start(), but the end callback arrives later, so the removal
        // still happens.
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The child-count check skips removal when the container is already empty.
                if (redAnim != null && redAnim.getChildCount() > 0) {
                    redAnim.removeView(child);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
