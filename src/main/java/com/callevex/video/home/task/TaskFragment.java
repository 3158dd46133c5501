/*
 * Shows the daily task list fetched from the server, lets the user claim a task's reward by
 * watching a video, and plays a reward toast and flying-icon animation afterwards. loadData posts
 * for the list and refills pass_tasks_list, which the adapter shares, and also sets the remaining
 * count of the extra video button. A task click or that button ends in getReward, which posts a
 * business_data JSON, credits the returned cash, starts the animation and reloads the list. The
 * animation runs from lottieAnimInit (seed icons) to setRedViewAnim (toast plus timer) to
 * animCountTimer, which flies one icon per tick through setLottieViewAnim. EventBus registration
 * happens when the view is created and is undone when the view is destroyed.
 */
package com.callevex.video.home.task;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.TaskMessageEvent;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.task.entity.TaskEntity;

import app.core.AdManager;
import app.core.SoundManager;
import app.core.AppVersionUtils;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.ActivityUpdateHelper;
import app.core.AccountManager;
import app.core.HttpCallback;
import app.core.Analytics;
import app.core.AppConfig;
import app.core.DialogHelper;
import app.core.ClickFilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//主页每日任务
public class TaskFragment extends BaseFragment {

    private static final String TAG = "TaskFragment";
    private View rootView;

    private PassTaskAdapter passTaskAdapter;
    private RecyclerView recycler_task;
    /**
     * The same list instance is handed to the adapter at construction; loadData clears and refills
     * it in place, so the adapter sees new tasks once notifyDataSetChanged is called.
     */
    private List<TaskEntity.DataBean.TaskListBean> pass_tasks_list;
    /**
     * Passed to the adapter at construction, before any response arrives; later user attributes
     * reach the adapter through setUserAttr in loadData.
     */
    private TaskEntity.DataBean.UserAttrBean userAttrBean;

    private LinearLayout layout_net_empty;

    private TitleView mTitleView;
    private RelativeLayout titleLeft;
    private ImageView cashImg, coinImg;

    //动画
    private LinearLayout rewardToast;
    private RelativeLayout rewardCashToast, rewardGoldToast;
    private TextView tvToastCash, tvToastGold, tvToastCash2, tvToastGold2;
    private RelativeLayout rlCashAnim, rlGoldAnim;
    private ImageView ivCash, ivGold, ivCashIcon2, ivGoldIcon2;
    
    private TextView tvDsVideo;
    /**
     * Remaining uses of the extra video button, taken from csj_ad_count in the list response and
     * decremented on each tap.
     */
    private int csjDsCount = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads data and reapplies the status bar only while the inherited
        // isFirstEnter flag is false; the title view refreshes on every switch to visible
        // regardless.
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            loadData();
        }
        if (isVisibleToUser) {
            if (mTitleView != null) {
                mTitleView.refresh();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated into rootView before initView, which looks up every child
        // view through it.
        rootView = inflater.inflate(R.layout.fragment_no_day_task, container, false);
        initView();
        addListenter();
        return rootView;
    }

    private void initView() {
        mTitleView = rootView.findViewById(R.id.title_view);
        titleLeft = rootView.findViewById(R.id.title_left);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        recycler_task = rootView.findViewById(R.id.recycler_task);
        recycler_task.setFocusable(false);

        pass_tasks_list = new ArrayList<>();
        passTaskAdapter = new PassTaskAdapter(getActivity(), pass_tasks_list, userAttrBean);
        passTaskAdapter.setOnItemClickListener(new PassTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, TaskEntity.DataBean.TaskListBean task, int status) {
                // Rapid repeated taps are dropped before any login check or dialog is shown.
                if (ClickFilter.isFastClick()) {
                    return;
                }
                // Users who are not logged in, or for whom isTravel is true, get the login dialog
                // instead of the task flow.
                if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isTravel()) {
                    DialogHelper.showWxLoginDialog(getActivity(), true);
                    return;
                }

                // A finished task only shows a toast; no video dialog is opened and no claim is
                // made.
                if (task.isFinish()) {
                    DialogHelper.showCenterToast("该任务奖励已领取！");
                    return;
                }

                // The dialog gets the task id, title, video cash reward and the status reported by
                // the adapter; when it returns a result, the reward is claimed with type "task",
                // is_video true and this task's id.
                DialogHelper.showTaskVideoDialog(getActivity(), task.getTask_id(), task.getTitle(), task.getVideo_reward().getCash(), status, new DialogHelper.RewardCallback() {
                    @Override
                    public void onRewardResult(String cpm, String ad_id, String ad_source, boolean ad_close, boolean is_app) {
                        getReward("task", true, cpm, ad_id, ad_source, ad_close, is_app, task.getTask_id());
                    }
                });

            }
        });

        // Vertical scrolling is disabled on the list's own layout manager, so the list does not
        // scroll by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler_task.setLayoutManager(layoutManager);
        recycler_task.setAdapter(passTaskAdapter);
        //动画
        rewardToast = rootView.findViewById(R.id.reward_toast);
        tvToastCash = rootView.findViewById(R.id.tv_toast_cash);
        tvToastGold = rootView.findViewById(R.id.tv_toast_gold);

        rewardCashToast = rootView.findViewById(R.id.reward_cash_toast);
        tvToastCash2 = rootView.findViewById(R.id.tv_toast_cash2);

        rewardGoldToast = rootView.findViewById(R.id.reward_gold_toast);
        tvToastGold2 = rootView.findViewById(R.id.tv_toast_gold2);
        rlCashAnim = rootView.findViewById(R.id.rl_cash_anim);
        rlGoldAnim = rootView.findViewById(R.id.rl_gold_anim);
        cashImg = rootView.findViewById(R.id.cash_img);
        coinImg = rootView.findViewById(R.id.coin_img);
        ivCash = rootView.findViewById(R.id.iv_cash);
        ivGold = rootView.findViewById(R.id.iv_gold);
        ivCashIcon2 = rootView.findViewById(R.id.iv_cash_icon2);
        ivGoldIcon2 = rootView.findViewById(R.id.iv_gold_icon2);
        
        tvDsVideo = rootView.findViewById(R.id.tv_ds_video);
        tvDsVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id-based fast-click filter so only repeated taps on this button are
                // dropped.
                if (ClickFilter.isFastClick(v.getId())) return;
                Analytics.track("b_click_task_ds_video", null);
                // The counter drops before the check: with csjDsCount 1 a tap shows 0 remaining
                // and still plays a video, while with 0 the tap moves it to -1 and only hides the
                // button.
                csjDsCount--;
                if (csjDsCount >= 0) {
                    // The remaining count is rendered through HTML so that the number appears in
                    // red.
                    tvDsVideo.setText(Html.fromHtml("剩余<font color=#E11A1A>" + csjDsCount + "</font>次"));
                    adVideo();
                    // The report is posted as soon as the ad is requested, independent of whether
                    // it is watched to the end.
                    sendVideoReport();
                } else {
                    tvDsVideo.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * Posts with no parameters; both success and error go only to HttpCallback's own default
     * handling.
     */
    private void sendVideoReport() {
        RetrofitHttpManager.post("http://api.example/task/csj_ad_report")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
            
                    public void handleSuccess(String response) {
                        super.onSuccess(response);
                    }
                });
    }
    
    /**
     * Plays a rewarded video with the app's reward video id; only the show and result callbacks
     * act, start and close do nothing.
     */
    private void adVideo() {
        AdManager.getInstance().showRewardVideo(new AdManager.AdVideoListener() {
            @Override
            public void onAdShow(String type) {
                // Every show is tracked with ad_type task_ds and a videoId of "0".
                HashMap<String, String> reportParams = new HashMap<>();
                reportParams.put("ad_type", "task_ds");
                reportParams.put("videoId", "0");
                Analytics.track("b_ad_show", reportParams);
            }
    
            @Override
            public void onAdStart(String type) {
        
            }
    
            @Override
            public void onAdClose(String type) {
        
            }
    
            @Override
            public void onAdResult(String adType, boolean isPlay, String cpm, String csj_ad_id, String csj_ad_source, boolean isAdClose, boolean isApp) {
                // A video that was not fully played gives a toast and no claim; a played one
                // claims type csj_ad_reward with an empty task id, so getReward leaves id out of
                // the request.
                if (!isPlay) {
                    DialogHelper.showCenterToast("跳过广告，奖励领取失败");
                } else {
                    getReward("csj_ad_reward", true, cpm, csj_ad_id, csj_ad_source, isAdClose, isApp, "");
                }
            }
        }, AdManager.getRewardVideoId(), null, "");
    }

    /**
     * Toggles between the task list and the network-empty layout; the listener is set again each
     * time the empty layout is shown, and a tap on it reloads the list and refreshes account info.
     */
    private void set404Visibility(boolean isShow) {
        if (isShow) {
            recycler_task.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                    AccountManager.getInstance().refreshAccountInfo();
                }
            });
        } else {
            recycler_task.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    private void addListenter() {
        // Paired with unregister in onDestroyView, so a view recreated later can register again
        // without EventBus rejecting a duplicate subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskMessageEvent messageEvent) {
        int messageCode = messageEvent.messageCode;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; loadData itself returns early when the page is not visible to
        // the user.
        loadData();
        initImmersionBar();
    }

    private void loadData() {
        // A hidden page issues no request, so pages offscreen in a pager stay idle.
        if (!getUserVisibleHint()) {
            return;
        }

        // Without a network the empty layout is shown and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }

        RetrofitHttpManager.post("http://api.example/task/get_list")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Any request error swaps the list for the empty layout.
                        set404Visibility(true);
                    }

                    public void handleSuccess(String response) {
                        super.onSuccess(response);
                        Logger.log("task", "task list=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any response that parses as JSON hides the empty layout, even when
                            // code is not 1.
                            set404Visibility(false);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                TaskEntity taskEntity = GsonUtils.getGson().fromJson(response, TaskEntity.class);
                                // The list is cleared only when code is 1, so a failed response
                                // leaves the previous tasks on screen.
                                pass_tasks_list.clear();

                                TaskEntity.DataBean data= taskEntity.getData();
                                if(data!=null){
                                    pass_tasks_list.addAll(data.getTask_list());
                                    // User attributes and task status are set before
                                    // notifyDataSetChanged so rows bind with the new values.
                                    passTaskAdapter.setUserAttr(data.getUser_attr());
                                    passTaskAdapter.setStatus(data.getTask_status());
                                    passTaskAdapter.notifyDataSetChanged();
                                }
            
                                // Falls back to 0 when the response has no data object, which
                                // hides the button.
                                csjDsCount = data != null ? data.getCsj_ad_count() : 0;
                                // The button shows only when the config flag equals "s1" and the
                                // count is positive; a count of 3 renders as 剩余3次 with the 3 in
                                // red.
                                if (AppConfig.csjdsjlFlag.equals("s1") && csjDsCount > 0) {
                                    tvDsVideo.setVisibility(View.VISIBLE);
                                    tvDsVideo.setText(Html.fromHtml("剩余<font color=#E11A1A>" + csjDsCount +"</font>次"));
                                } else {
                                    tvDsVideo.setVisibility(View.GONE);
                                }
        
                            } else {
                                String message = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or binding shows the empty layout.
                            set404Visibility(true);
                        }
                    }
                });
    }

    //可见时设置沉浸式状态栏
    @Override
    public void initImmersionBar() {
        // Applied only while visible, so a hidden page does not change the status bar.
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * Builds the claim payload, posts it, and on success credits the cash and plays the cash
     * animation; without a network it returns silently and nothing is claimed.
     */
    public void getReward(String type, boolean is_video, String adCpm, String adId, String adSource, boolean isAdClose, boolean is_app, String task_id) {

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        HashMap<String, Object> businessDataMap = new HashMap<>();
        businessDataMap.put("is_video", is_video);//是否看视频
        // Ad details are included only for video claims.
        if (is_video) {
            businessDataMap.put("cpm", adCpm);
            businessDataMap.put("ad_id", adId);
            businessDataMap.put("ad_source", adSource);
            businessDataMap.put("ad_close", isAdClose);
            businessDataMap.put("is_app", is_app);
        }
        // The task id is added only when non-empty; claims from the extra video button pass "" and
        // so send no id.
        if (task_id != null && !task_id.equals("")) {
            businessDataMap.put("id", task_id);//任务id
        }
        businessDataMap.put("type", type);
        // Device id, a fixed activity id, the current activity date and the activity number for
        // that date go with every claim.
        businessDataMap.put("bd_did", AppVersionUtils.getDeviceId()); //did
        businessDataMap.put("activity_id", "ad_shum");
        businessDataMap.put("activity_date", ActivityUpdateHelper.getActivityDate());
        businessDataMap.put("activity_num", ActivityUpdateHelper.getActivityNum(ActivityUpdateHelper.getActivityDate()));
        Gson gson = new Gson();
        String businessData;
        // AppConfig.encrypt decides whether the JSON is AES-encrypted before being sent as the
        // business_data parameter.
        if (AppConfig.encrypt) {
            businessData = AesUtils.encrypt(gson.toJson(businessDataMap));
        } else {
            businessData = gson.toJson(businessDataMap);
        }

        PostRequest request = RetrofitHttpManager.post("http://api.example/game/public_reward")
                .params("business_data", businessData);
        request.execute(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            // A failed claim asks the user to check the network.
            @Override
            public void onError(ApiException e) {
                DialogHelper.showCenterToast("请检查网络");
            }

            public void handleSuccess(String response) {
                super.onSuccess(response);
                Logger.log("round", "getReward=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject dataob = jsonObject.optJSONObject("data");
                        // The cash string is parsed through BigDecimal to a double and added to
                        // the local balance, so "0.30" adds 0.3; a missing data object or
                        // unparsable cash throws and the catch below drops the whole success path.
                        String cash = dataob.optString("cash");
                        AccountManager.getInstance().addBalance(new BigDecimal(cash).doubleValue());
                        SoundManager.getInstance().play(getContext(), R.raw.get_reward);
                        // Seeds ten cash icons at ivCashIcon2's position; setRedViewAnim(1) then
                        // pops the cash toast and flies them towards cashImg.
                        lottieAnimInit(1);
                        tvToastCash2.setText("+" + cash + "元");
                        setRedViewAnim(1, rewardCashToast);
                        // Reloads the list so the claimed task and the remaining counts refresh.
                        loadData();
                        final JSONObject autoExtractJO = dataob.optJSONObject("auto_extract");
                        // Auto-extract is considered only for video claims whose auto_extract
                        // object has can_do true; one second later a MessageEvent with code 7
                        // carries its cash string.
                        if (is_video && autoExtractJO != null && autoExtractJO.optBoolean("can_do", false)) {
                            new Handler().postDelayed(() -> postRewardEvent(autoExtractJO), 1000);
                        }
                    } else {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {

                }
            }

            private void postRewardEvent(JSONObject autoExtractJO) {
                // The cash value defaults to an empty string when auto_extract has no cash field.
                EventBus.getDefault().post(new MessageEvent(7, autoExtractJO.optString("cash", "")));
            }
        });
    }

    @Override
    public String getPageId() {
        return "p_task";
    }

    /**
     * Mode 0 seeds both cash and gold icons, 1 only cash at the second icon, 2 only gold at the
     * second icon; other values seed nothing.
     */
    private void lottieAnimInit(int mCashRest) {
        if (mCashRest == 0) {
            cashInit(ivCash);
            goldInit(ivGold);
        } else if (mCashRest == 1) {
            cashInit(ivCashIcon2);
        } else if (mCashRest == 2) {
            goldInit(ivGoldIcon2);
        }
    }

    //现金图标
    private void cashInit(ImageView imageView) {
        // Clears icons left from an earlier run, then stacks ten icons at the source view's screen
        // position inside the cash container.
        rlCashAnim.removeAllViews();
        int[] start = new int[2];
        imageView.getLocationOnScreen(start);
        for (int i = 0; i < 10; i++) {
            ImageView imageView1 = new ImageView(getActivity());
            imageView1.setBackgroundResource(R.drawable.task_red_icon);
            imageView1.setX(start[0]);
            imageView1.setY(start[1]);
            rlCashAnim.addView(imageView1);
        }
    }

    //金币收口
    private void goldInit(ImageView imageView) {
        // Same as cashInit but for the gold container and gold drawable.
        rlGoldAnim.removeAllViews();
        int[] start = new int[2];
        imageView.getLocationOnScreen(start);
        for (int i = 0; i < 10; i++) {
            ImageView imageView1 = new ImageView(getActivity());
            imageView1.setBackgroundResource(R.drawable.task_gold_icon);
            imageView1.setX(start[0]);
            imageView1.setY(start[1]);
            rlGoldAnim.addView(imageView1);
        }
    }

    /**
     * 红包弹出动画
     */
    public void setRedViewAnim(int type, final View view) {
        // Type selects which containers animate; the cash timer gets 0 and the gold timer 1, which
        // later picks cashImg or coinImg as the flight target.
        if (type == 0) {
            rlCashAnim.setVisibility(View.VISIBLE);
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
            animCountTimer(rlGoldAnim, 1);
        } else if (type == 1) {
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
        } else if (type == 2) {
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1);
        }
        // The toast view is shown, scaled in, and hidden 1.5 seconds after its animation ends.
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animCountTimer(final RelativeLayout rlAnimTask, final int type) {
        try {
            // 2500 ms with 120 ms ticks gives about twenty ticks, enough to launch all ten icons
            // one per tick; counting down from the last child means removing a finished icon never
            // shifts the indices still to be used.
            CountDownTimer countDownTimer = new CountDownTimer(2500, 120) {
                int i = rlAnimTask.getChildCount() - 1;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (i >= 0) {
                        ImageView imageView = (ImageView) rlAnimTask.getChildAt(i);
                        setLottieViewAnim(rlAnimTask, imageView, type == 0 ? cashImg : coinImg);
                        i--;
                    }
                }

                @Override
                public void onFinish() {
                    // Only the cash run pulses titleLeft when the timer finishes.
                    if (type == 0) {
                        if (titleLeft != null) {
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                            titleLeft.startAnimation(animation);
                        }
                    }
                }
            };
            countDownTimer.start();
        } catch (Exception e) {
        }
    }

    /**
     * Animates translationX and translationY together over 1200 ms, from the icon's screen
     * coordinates to the target's, then removes the icon so the container is empty for the next
     * run.
     */
    private void setLottieViewAnim(final RelativeLayout rlAnimTask, final ImageView imageView, ImageView targetView) {
        int[] start = getViewLocAtion(imageView);
        int[] end = getViewLocAtion(targetView);
        ObjectAnimator positionX = ObjectAnimator.ofFloat(imageView, "translationX", start[0], end[0]);
        positionX.setDuration(1200);
        ObjectAnimator positionY = ObjectAnimator.ofFloat(imageView, "translationY", start[1], end[1]);
        positionY.setDuration(1200);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(positionX, positionY);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (rlAnimTask != null) {
                    rlAnimTask.removeView(imageView);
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

    //得到控件在屏幕中的位置
    private int[] getViewLocAtion(View view) {
        // Returns the view's on-screen position as {x, y}.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return location;
    }
}
