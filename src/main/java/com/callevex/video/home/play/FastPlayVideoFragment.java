/*
 * Runs a vertically paged feed of short videos with a quiz on each item, and turns the server's
 * reply to each answer into cash animations, a streak badge, reward-ad prompts and withdrawal
 * dialogs. Video pages come from loadVideoData, doSuccess and handleDataList into mVideoList,
 * which the adapter shares. Page changes arrive through the layout manager listener and
 * onPageSelect, which reports the page being left, plays the new one and asks for more items near
 * the end. Answer taps go through submitAnswer, and a watched reward ad sends the same answer
 * again through adVideo with isNormal false. Watch time is kept in playTime and pausePlayTime,
 * which the lifecycle callbacks, the visibility hint and page changes all update.
 */
package com.callevex.video.home.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.base.baseloader.VSwipeRefreshLayout;
import com.liquid.box.base.entity.BaseEntity;
import com.liquid.box.customview.NoNetFrameLayout;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.play.adapter.AnswerVideoAdapter;
import com.callevex.video.home.play.entity.DayDrawEntity;
import com.callevex.video.home.play.entity.QuestionEntity;
import com.callevex.video.home.play.entity.SubmitAnswerEntity;
import com.callevex.video.home.play.entity.VideoEntity;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.callevex.video.home.play.viewpager.ViewPagerLayoutManager;

import app.core.AccountManager;
import app.core.ActivityUpdateHelper;
import app.core.AppVersionUtils;
import app.core.AdManager;
import app.core.ClickFilter;
import app.core.ConfigListener;
import app.core.DialogHelper;
import app.core.DrawDialogHelper;
import app.core.HttpCallback;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.PrefsStore;
import app.core.AppConfig;
import app.core.SoundManager;
import app.core.TimeFormatter;
import app.core.Analytics;
import app.core.VideoPlayManager;
import app.core.VideoPreloader;
import app.core.ViewPagerListener;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频流
 */
public class FastPlayVideoFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountStateListener, ConfigListener {

    private static final String TAG = "FastPlayVideoFragment";

    private VSwipeRefreshLayout mSwipeRefresh;
    private RecyclerView videoRecyclerview;
    /**
     * The list the adapter was built with in initVideoView, so every change must be followed by a
     * notify call on the adapter. A refresh clears it, and a load-more appends to it.
     */
    private List<VideoItemEntity> mVideoList;
    /**
     * Holds only the items parsed from the latest response; doSuccess clears and refills it, and
     * handleDataList then appends it to mVideoList.
     */
    private List<VideoItemEntity> tempVideoAdList;
    private AnswerVideoAdapter mVideoAdapter;

    private ViewPagerLayoutManager mLayoutManager;
    /**
     * Set while a video request is in flight. loadVideoData refuses to start a second request
     * while it is true, and the touch listener swallows touches on the list during that time.
     */
    private boolean isLoading;

    private View rootView;
    private NoNetFrameLayout mNetwrokErrorLayout;
    private ViewPagerListener onViewPagerListener;
    private AccountManager instance;

    /**
     * Stays true until the first onResume. While it is true, setUserVisibleHint and onPause throw
     * away any watch time they have added up.
     */
    private boolean isFirstStart = true;
    /**
     * Makes sure the b_start_play event for the first video of the first successful load is sent
     * only once.
     */
    private boolean isFirstLoadDate = true;

    private BaseEntity.GameBean.AutoExtract autoExtractData;
    private BaseEntity.GameBean.DrawBean drawData;
    //记录当前播放的position
    private int mCurrentSelectedPosition = 0;
    //滑动到的最大位置
    private int mMaxCurrentSelectPosition = 0;
    /**
     * The last page that restarted startPlayTime. Selecting the same position again keeps the
     * earlier start time.
     */
    private int mLastPosition = 0;
    /**
     * Set by a swipe-to-refresh and used once by handleDataList to tell the adapter that the list
     * was refreshed.
     */
    private boolean isRefresh;
    private RelativeLayout rlPaird;
    /**
     * Bound to the main looper, so the delayed runnables posted from network callbacks can touch
     * views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Blocks a second load-more while one is pending. handleStatus clears it together with
     * isLoading.
     */
    private boolean isLoadingMore = false;
    /**
     * Index i holds the image for digit i. setNums uses it to draw the streak count one digit at a
     * time.
     */
    private int[] numImgs = new int[]{R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four
            , R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine};
    private TextView tvpirdIncome;
    private ImageView pairdImg;
    private RelativeLayout rlAnswerVideo;
    private TextView tvAnswerTime;
    private ImageView ivAnswerBg;
    private ImageView ivAnswerBg2;
    private TextView tvAnswerDesc;
    private TextView tvAnswerPro;


    /**
     * Makes the first guide runnable in handleDataList reset playTime once.
     */
    private boolean isFirstPlay = true;
    /**
     * Time when the current stretch of watching began, taken when the page becomes visible,
     * resumes or changes.
     */
    private long playTime = 0;
    /**
     * Watch time added up before playTime's current stretch. The events compute elapsed time as
     * now minus playTime plus this value.
     */
    private long pausePlayTime = 0;

    protected AtomicBoolean loaded = new AtomicBoolean(false);

    private QuestionEntity.DataBean.ShowVideoRed videRedData = null;
    //视频Vid
    private String mVid = "";
    private TextView tvAnswerReward;
    private RelativeLayout rlDayDraw;
    private ProgressBar progressDayDraw;
    private TextView tvDayAnswerPro;
    private RelativeLayout titleLeft;
    private RelativeLayout rlAnswer;
    private TextView tvDayDrawDesc;
    private VideoItemHolder videoItemHolder;
    private ImageView ivDayDrawIcon;
    private ImageView ivRainIcon;
    private TextView tvRainDesc;
    private RelativeLayout rlRedRain;
    private ProgressBar progressAnswer;
    private LottieAnimationView lottieRain;
    private ProgressBar progressRain;
    private TextView tvRainPro;
    private ImageView ivDayAnswerIcon;
    private TextView tvAutoDesc;
    private LottieAnimationView lottieDayAnswer;
    private LottieAnimationView lottieAnswer;
    private ProgressBar progressAuto;
    private TextView tvAutoPro;
    /**
     * The last successful answer reply. refreshUI reads counters from it, and the doubling ad
     * prompt reads its cash.
     */
    private SubmitAnswerEntity submitAnswerEntity = null;
    private RelativeLayout rewardCashToast;
    private ImageView cashImg;
    private TextView tvToastCash2;
    private ImageView coinImg;
    private ImageView ivCashIcon2;
    /**
     * The item position and answer text from the last tap. The ad popup's click handler sends them
     * again after the ad.
     */
    private int clickPotition = 0;
    private String clickAnswerName = "";
    /**
     * True after a wrong normal answer. The popup then offers a revive ad, the resubmission passes
     * relive=true, and setNums shows the broken-streak image for a count of 0.
     */
    private boolean isRelive = false;
    /**
     * Set once an answer on the current page succeeds and cleared on page change. While it is set,
     * the video-complete event does not show the hand guide.
     */
    private boolean isSubmit = false;
    /**
     * Set by the first-launch guide in onCreateView. handleDataList consumes it once the list has
     * items and shows the hand guide on item 0.
     */
    private boolean isShowGuide = false;
    private TextView tvWinGameCount;
    private TextView tvTotalGameCount;
    private RelativeLayout rlAutoExtract;

    private RelativeLayout scroll_guide_view;
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * When true, the next batch handleDataList adds resets mVid, the scroll position and both
     * position counters to the first item.
     */
    private boolean isSetVid = true;
    public View tvRecommendLine;
    public View tvPopularLine;
    public TextView tvRecommend;
    public TextView tvPopular;
    private RelativeLayout rlCashAnim;
    /**
     * How the current page was reached, reported with the play-time event: 0 means toScrollPos
     * moved it, 1 means forward, 2 means backward and -1 means not set yet.
     */
    private int scrollType = -1;
    /**
     * Stays true until the first page change. The swipe-up hint after the first answer is shown
     * only while the user has not scrolled.
     */
    private boolean notScroll = true;
    /**
     * Cash from the last normal answer that did not revive, kept as a decimal string. A later
     * ad-video reward on the same page adds it to its toast. It goes back to 0 on page change.
     */
    private String addCash = "0";
    /**
     * Mirrors the visibility hint, so timer callbacks can skip auto-scroll and animations while
     * the page is hidden.
     */
    private boolean isUserVisivleHint = true;
    /**
     * Set the first time showAnswerCash finds draw data. After that, updateAccountInfo stops
     * opening the answer-cash dialog on its own.
     */
    private boolean isJudgeAutoDialog = false;
    private LinearLayout layout_net_empty;
    private ImageView ivPause;

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        Logger.debug(TAG, "setUserVisibleHint isVisible " + isVisible);
        VideoPlayer.isPageVisible = isVisible;
        this.isUserVisivleHint = isVisible;
        if (isVisible && !isFirstEnter) {
            initImmersionBar();
        }
        if (isVisible) {
            playTime = System.currentTimeMillis();
        } else {
            // Hiding the page resets the shared play manager before the elapsed stretch is added
            // up.
            VideoPlayManager.getInstance().reset();
            long nowTime = System.currentTimeMillis();
            pausePlayTime = pausePlayTime + (nowTime - playTime);
        }
        // Before the first onResume the counts are not trusted, so the total is zeroed.
        if (isFirstStart) {
            pausePlayTime = 0;
        }
        playPauseVideo(0, isVisible);
        if (isVisible) {
            if (mTitleView != null) {
                mTitleView.refresh();
            }
        }
    }

    private TitleView mTitleView;
    private BarrageView2 barrageView;
    private ImageView checkboxIcon;
    private VideoPlayer videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fast_play_video, container, false);
        instance = AccountManager.getInstance();
        initView();
        initVideoView();
        addListener();
        //第一次弹窗
        showNewUserGuideDialog();
        showAutoWithDialog();
        loadVideoData(false, 0);//加载视频

        AccountManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        AppConfig.addListener(this);

        // Fills the counters and widgets from cached account data before any answer is submitted.
        updateAccountInfo();
        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    /**
     * Finds every view and sets each reward widget's visibility from AppConfig flags.
     * onConfigChanged runs it again, so it must stay safe to repeat: it only reassigns fields,
     * sets visibility and sets click listeners.
     */
    private void initView() {
        scroll_guide_view = (RelativeLayout) rootView.findViewById(R.id.scroll_guide_view);
        titleLeft = (RelativeLayout) rootView.findViewById(R.id.title_left);
        layout_net_empty = (LinearLayout) rootView.findViewById(R.id.layout_net_empty);

        mTitleView = (TitleView) rootView.findViewById(R.id.title_view_top);
        barrageView = (BarrageView2) rootView.findViewById(R.id.barrage_view);
        checkboxIcon = (ImageView) rootView.findViewById(R.id.checkbox_icon);
        initBarrageView();

        rewardCashToast = (RelativeLayout) rootView.findViewById(R.id.reward_cash_toast);
        tvToastCash2 = (TextView) rootView.findViewById(R.id.tv_toast_cash2);
        rlCashAnim = (RelativeLayout) rootView.findViewById(R.id.rl_cash_anim);
        cashImg = (ImageView) rootView.findViewById(R.id.cash_img);
        coinImg = (ImageView) rootView.findViewById(R.id.coin_img);
        ivCashIcon2 = (ImageView) rootView.findViewById(R.id.iv_cash_icon2);
        tvWinGameCount = (TextView) rootView.findViewById(R.id.tv_win_game_count);
        tvTotalGameCount = (TextView) rootView.findViewById(R.id.tv_total_game_count);

        pairdNum = (LinearLayout) rootView.findViewById(R.id.liandui_num);
        tvpirdIncome = (TextView) rootView.findViewById(R.id.tv_paird_income);
        pairdImg = (ImageView) rootView.findViewById(R.id.liandui_img);

        rlAnswerVideo = (RelativeLayout) rootView.findViewById(R.id.rl_answer_video);
        rlAnswerVideo.setOnClickListener(this);
        tvAnswerTime = (TextView) rootView.findViewById(R.id.tv_answer_time);
        ivAnswerBg = (ImageView) rootView.findViewById(R.id.iv_answer_bg);
        ivAnswerBg2 = (ImageView) rootView.findViewById(R.id.iv_answer_bg2);
        tvAnswerReward = (TextView) rootView.findViewById(R.id.tv_answer_reward);
        rlPaird = (RelativeLayout) rootView.findViewById(R.id.rl_paird);
        rlPaird.setOnClickListener(this);
        //天天提现
        tvDayAnswerPro = (TextView) rootView.findViewById(R.id.tv_day_answer_pro);
        rlDayDraw = (RelativeLayout) rootView.findViewById(R.id.rl_day_draw);
        rlDayDraw.setOnClickListener(this);
        progressDayDraw = (ProgressBar) rootView.findViewById(R.id.progress_day_draw_answer);
        tvDayDrawDesc = (TextView) rootView.findViewById(R.id.day_draw_desc);
        ivDayDrawIcon = (ImageView) rootView.findViewById(R.id.iv_day_draw_icon);
        lottieDayAnswer = (LottieAnimationView) rootView.findViewById(R.id.lottie_day_answer);
        //答题领红包
        rlAnswer = (RelativeLayout) rootView.findViewById(R.id.rl_answer);
        rlAnswer.setOnClickListener(this);
        tvAnswerDesc = (TextView) rootView.findViewById(R.id.tv_answer_desc);
        progressAnswer = (ProgressBar) rootView.findViewById(R.id.progress_answer);
        tvAnswerPro = (TextView) rootView.findViewById(R.id.tv_answer_pro);
        ivDayAnswerIcon = (ImageView) rootView.findViewById(R.id.iv_day_answer_icon);
        lottieAnswer = (LottieAnimationView) rootView.findViewById(R.id.lottie_answer);

        //红包雨
        rlRedRain = (RelativeLayout) rootView.findViewById(R.id.rl_red_rain);
        rlRedRain.setOnClickListener(this);
        tvRainDesc = (TextView) rootView.findViewById(R.id.tv_rain_desc);
        ivRainIcon = (ImageView) rootView.findViewById(R.id.iv_rain_icon);
        lottieRain = (LottieAnimationView) rootView.findViewById(R.id.lottie_rain);
        progressRain = (ProgressBar) rootView.findViewById(R.id.progress_rain);
        tvRainPro = (TextView) rootView.findViewById(R.id.tv_rain_pro);
        //自动提现
        rlAutoExtract = (RelativeLayout) rootView.findViewById(R.id.rl_auto_extract);
        rlAutoExtract.setOnClickListener(this);
        progressAuto = (ProgressBar) rootView.findViewById(R.id.progress_auto);
        tvAutoPro = (TextView) rootView.findViewById(R.id.tv_auto_pro);
        tvAutoDesc = (TextView) rootView.findViewById(R.id.tv_auto_desc);

        RelativeLayout rl_answer_date = (RelativeLayout) rootView.findViewById(R.id.rl_answer_date);
        // When AppConfig.reviewing is 1, the date bar, the barrage toggle and all four reward
        // widgets are hidden.
        if (AppConfig.reviewing == 1) {
            rl_answer_date.setVisibility(View.GONE);
            checkboxIcon.setVisibility(View.GONE);
            rlAnswer.setVisibility(View.GONE);
            rlRedRain.setVisibility(View.GONE);
            rlDayDraw.setVisibility(View.GONE);
            rlAutoExtract.setVisibility(View.GONE);
        } else {
            rl_answer_date.setVisibility(View.VISIBLE);
            checkboxIcon.setVisibility(View.VISIBLE);
            // newZdtxsyFlag s1 or s2 shows the auto-extract widget in place of both the answer and
            // the red-rain widgets, and s2 also shows its tip. Otherwise hbyFlag picks one of
            // those two: s0 shows the answer widget, and any other value shows red rain.
            if (AppConfig.newZdtxsyFlag.equals("s1") || AppConfig.newZdtxsyFlag.equals("s2")) {
                rlAutoExtract.setVisibility(View.VISIBLE);
                rlAnswer.setVisibility(View.GONE);
                rlRedRain.setVisibility(View.GONE);
                if (AppConfig.newZdtxsyFlag.equals("s2")) {
                    rootView.findViewById(R.id.tv_auto_tip).setVisibility(View.VISIBLE);
                }
            } else {
                rlAutoExtract.setVisibility(View.GONE);
                if (AppConfig.hbyFlag.equals("s0")) {
                    rlAnswer.setVisibility(View.VISIBLE);
                    rlRedRain.setVisibility(View.GONE);
                } else {
                    rlAnswer.setVisibility(View.GONE);
                    rlRedRain.setVisibility(View.VISIBLE);
                }
            }
            rlDayDraw.setVisibility(View.VISIBLE);
        }

        RelativeLayout rl_recommend = (RelativeLayout) rootView.findViewById(R.id.rl_recommend);
        // The popular and recommend tabs exist only when videoSourceChange is set. The tab fields
        // stay null otherwise, and onClick only reaches them through these listeners.
        if (AppConfig.videoSourceChange) {
            rl_recommend.setVisibility(View.VISIBLE);
            tvPopular = (TextView) rootView.findViewById(R.id.tv_popular);
            tvRecommend = (TextView) rootView.findViewById(R.id.tv_recommend);
            tvPopularLine = rootView.findViewById(R.id.tv_popular_line);
            tvRecommendLine = rootView.findViewById(R.id.tv_recommend_line);
            tvPopular.setOnClickListener(this);
            tvRecommend.setOnClickListener(this);
        } else {
            rl_recommend.setVisibility(View.GONE);
        }
        ivPause = (ImageView) rootView.findViewById(R.id.iv_pause);
    }


    private void initBarrageView() {
        // Under the reviewing flag the barrage view is not made visible and the toggle gets no
        // listener.
        if (AppConfig.reviewing == 1) {
            return;
        }
        barrageView.setVisibility(View.VISIBLE);
        // The stored toggle defaults to open, and the icon follows the stored value.
        if (PrefsStore.getBoolean("file_user_data", "key_barrage_status", true)) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.isFastClick()) return;
                // Reads the stored state again on each click instead of keeping a field, so the
                // preference stays the only source. Closing stops the barrage and hides it,
                // opening starts it, and the new state is saved.
                boolean isOpen = PrefsStore.getBoolean("file_user_data", "key_barrage_status", true);
                if (isOpen) {
                    //当前为开
                    Analytics.track("b_click_barrage_close", null);
                    barrageView.stopBarrage();
                    barrageView.setVisibility(View.INVISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                    PrefsStore.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    Analytics.track("b_click_barrage_open", null);
                    barrageView.startBarrage();
                    barrageView.setVisibility(View.VISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                    PrefsStore.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    /**
     * Sets up the paging list. The adapter is handed mVideoList itself, so later changes to that
     * list show up after a notify call. An answer tap stores its position and text for the ad
     * popup, then submits the answer or, under the reviewing flag, only checks it.
     */
    private void initVideoView() {
        mSwipeRefresh = (VSwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        videoRecyclerview = (RecyclerView) rootView.findViewById(R.id.video_answer_recyclerview);
        mNetwrokErrorLayout = (NoNetFrameLayout) rootView.findViewById(R.id.network_error_layout);
        mLayoutManager = new ViewPagerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL);
        videoRecyclerview.setLayoutManager(mLayoutManager);
        mVideoList = new ArrayList<>();
        tempVideoAdList = new ArrayList<>();
        mVideoAdapter = new AnswerVideoAdapter(getActivity(), mVideoList);
        mVideoAdapter.setInitPosition(0);
        mVideoAdapter.setOnAnswerItemClickListner(new AnswerVideoAdapter.OnAnswerItemClickListener() {
            @Override
            public void onAnswerItemClick(int pos, int subPos, String name) {
                clickPotition = pos;
                clickAnswerName = name;
                if (AppConfig.reviewing == 1) {
                    submitReview(pos, name, mVid);
                } else {
                    submitAnswer(true, pos, false, "", "", "", false, false, name, mVid, false, "");
                }
            }
        });
        videoRecyclerview.setAdapter(mVideoAdapter);

        // Starts at the top with no offset, before any data has arrived.
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Sends one answer to the reward endpoint. isNormal is true for a tap and false for a
     * resubmission after a reward ad, which also sets isVideo and the ad fields. On code 1 it
     * credits cash, marks the item, may open the timed ad popup or a forced ad, and then refreshes
     * the counters and any withdrawal dialogs. Nothing is sent without a network.
     */
    private void submitAnswer(boolean isNormal, int pos, boolean isVideo, String cpm, String adId, String adSource, boolean isAdClose, boolean isApp, String answer, String id, boolean relive, String adType) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            DialogHelper.showCenterToast("请检查网络");
            return;
        }
        // Ad details are added only when isVideo is set, so a tapped answer sends is_video=false
        // and no ad fields.
        HashMap map = new HashMap();
        map.put("is_video", isVideo);
        if (isVideo) {
            map.put("cpm", cpm);
            map.put("ad_id", adId);
            map.put("ad_source", adSource);
            map.put("ad_close", isAdClose);
            map.put("is_app", isApp);
        }
        map.put("type", "submit_answer");
        map.put("answer", answer);
        map.put("id", id);
        map.put("relive", relive);
        map.put("bd_did", AppVersionUtils.getDeviceId());
        map.put("activity_id", "ad_shum");
        map.put("activity_date", ActivityUpdateHelper.getActivityDate());
        map.put("activity_num", ActivityUpdateHelper.getActivityNum(ActivityUpdateHelper.getActivityDate()));

        String data = new Gson().toJson(map);
        // The JSON payload is AES-encrypted when AppConfig.encrypt is set and is posted as the
        // single business_data field.
        if (AppConfig.encrypt) {
            data = AesUtils.encrypt(data);
        }
        RetrofitHttpManager.post("http://api.example/game/public_reward").params("business_data", data).execute(new HttpCallback() {
            @Override
            public void onSuccess(Object resp) {
                String data = (String) resp;
                super.onSuccess(data);
                Logger.debug("round", "getReward=" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        isSubmit = true;
                        submitAnswerEntity = GsonUtils.getGson().fromJson(data, SubmitAnswerEntity.class);
                        if (submitAnswerEntity != null) {
                            SubmitAnswerEntity.DataBean submitAnswerData = submitAnswerEntity.getData();
                            if (submitAnswerData != null) {
                                //  可提现金额增加动画
                                String cash = submitAnswerData.getCash();
                                // Cash is a decimal string, and a zero amount skips the sound,
                                // balance credit and coin animation.
                                if (Double.parseDouble(cash) != 0) {
                                    SoundManager.getInstance().play(getContext(), R.raw.get_reward);
                                    instance.addBalance(new BigDecimal(cash).doubleValue());
                                    lottieAnimInit(1);
                                    // The toast shows this reward plus addCash. Example: a normal
                                    // answer gives 0.30 while addCash is "0", so the toast reads
                                    // +0.30 and addCash becomes "0.30". A doubling ad then returns
                                    // 0.60, and its toast reads +0.90.
                                    tvToastCash2.setText("+" + new BigDecimal(cash).add(new BigDecimal(addCash)) + "元");
                                    if (isNormal && !isRelive) {
                                        addCash = cash;
                                    }
                                    // A tapped answer uses the first toast background and may show
                                    // pdddec_toast 2.5 s later. An ad reward uses the second
                                    // background and, unless it was a revive or the cash-guide is
                                    // due, moves to the next video after 1 s.
                                    if (isNormal) {
                                        rewardCashToast.setBackgroundResource(R.drawable.toast_reward_title_bg);
                                        if (!submitAnswerData.getPdddec_toast().equals("")) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogHelper.showCenterToast(submitAnswerData.getPdddec_toast());
                                                }
                                            }, 2500);
                                        }
                                    } else {
                                        rewardCashToast.setBackgroundResource(R.drawable.toast_reward_title_bg2);
                                        if (!isRelive && !submitAnswerData.getExtract_cash_guide()) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toScrollPos();
                                                }
                                            }, 1000);
                                        }
                                    }
                                    setRedViewAnim(1, rewardCashToast);
                                }
                                // A revive puts the item back to unanswered (0) and binds its
                                // holder again so it can be answered again. Otherwise the item
                                // stores 1 for right or 2 for wrong.
                                if (relive) {
                                    mVideoList.get(pos).videoEntity.setIsSubmit(0);
                                    videoItemHolder = (VideoItemHolder) videoRecyclerview.findViewHolderForAdapterPosition(pos);
                                    mVideoAdapter.setAnswerData(videoItemHolder, pos);
                                } else {
                                    //设置对错
                                    mVideoList.get(pos).videoEntity.setIsSubmit(submitAnswerData.getIs_right() == 1 ? 1 : 2);
                                }
                                //上滑动效
                                if (submitAnswerData.getTotal_game_count() == 1) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (notScroll) {
                                                scroll_guide_view.setVisibility(View.VISIBLE);
                                                scroll_guide_view.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scroll_guide_view.setVisibility(View.GONE);
                                                    }
                                                }, 2000);
                                            }
                                        }
                                    }, 2000);
                                }
                                //是否正常答题弹出复活弹窗
                                if (isNormal && !submitAnswerData.getForced_video() && submitAnswerData.getTotal_game_count() != 1) {
                                    rlAnswerVideo.setVisibility(View.VISIBLE);
                                    int countTime;
                                    if (submitAnswerData.getIs_right() == 1) {
                                        isRelive = false;
                                        ivAnswerBg.setBackgroundResource(R.drawable.answer_video_icon);
                                        ivAnswerBg2.setBackgroundResource(R.drawable.answer_video_reward);
                                        String answerContent = "翻倍最高可得" + new BigDecimal(cash).multiply(new BigDecimal(AppConfig.maxRewardKey)) + "元";
                                        // Text of 11 characters or fewer uses 11sp, and longer
                                        // text uses 9sp. Example: cash 0.30 with a multiplier of 5
                                        // gives 1.50, and the length of the resulting text picks
                                        // the size.
                                        if (answerContent.length() <= 11) {
                                            tvAnswerReward.setTextSize(11f);
                                        } else {
                                            tvAnswerReward.setTextSize(9f);
                                        }
                                        tvAnswerReward.setText(answerContent);
                                        countTime = AppConfig.videoRewardTime;
                                    } else {
                                        SoundManager.getInstance().play(getContext(), R.raw.answer_error);
                                        isRelive = true;
                                        ivAnswerBg.setBackgroundResource(R.drawable.answer_relive_icon);
                                        ivAnswerBg2.setBackgroundResource(R.drawable.answer_relive_reward);
                                        tvAnswerReward.setText("复活后连对不中断");
                                        countTime = AppConfig.reliveTime;
                                    }
                                    //添加手势
                                    addHandGuide();
                                    // Any running countdown is cancelled before a new one is made,
                                    // so only one timer ever changes tvAnswerTime.
                                    cancelAnswerTime();
                                    answerTimer = new CountDownTimer(countTime * 1000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            tvAnswerTime.setText(Html.fromHtml("<font color='#FFEA59'>" + TimeFormatter.formatSeconds(millisUntilFinished / 1000) + "</font><font color='#FFFFFF'>秒后消失</font>"));
                                        }

                                        @Override
                                        public void onFinish() {
                                            // When the countdown ends unused, the popup closes,
                                            // and the feed moves to the next video only if the
                                            // page is still visible.
                                            if (FastPlayVideoFragment.this.isUserVisivleHint) {
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        toScrollPos();
                                                    }
                                                }, 1000);
                                            }
                                            rlAnswerVideo.setVisibility(View.GONE);
                                            cancelAnswerTime();
                                        }
                                    };
                                    answerTimer.start();
                                } else {
                                    rlAnswerVideo.setVisibility(View.GONE);
                                    cancelAnswerTime();
                                }
                                if (isNormal) {
                                    HashMap map = new HashMap();
                                    map.put("videoId", mVid);
                                    long nowTime = System.currentTimeMillis();
                                    // Elapsed answer time is the current stretch plus the
                                    // stretches added up before it.
                                    long viewTime = nowTime - playTime + pausePlayTime;
                                    map.put("answerTime", viewTime + "");
                                    map.put("isRight", submitAnswerData.getIs_right() + "");
                                    // A position of -1 falls back to item 0 so the lookup stays in
                                    // range.
                                    map.put("playurl", mVideoList.get(mCurrentSelectedPosition == -1 ? 0 : mCurrentSelectedPosition).videoEntity.getPlay_url());
                                    Analytics.track("b_submit_answer", map);
                                }
                                //答对或视频首次弹出自动提现弹窗
                                if ((!submitAnswerData.getForced_video() && submitAnswerData.getExtract_cash_guide()) || (!isNormal && submitAnswerData.getExtract_cash_guide())) {
                                    DialogHelper.showNewWithdrawGuideDialog(getActivity(), Double.parseDouble(cash));
                                }
                                //设置引导完视频下一步的标记
                                instance.setNextForcedVideo(submitAnswerData.getNext_forced_video());
                                // The next item is bound again so it picks up the new
                                // next_forced_video value just stored on the account.
                                mVideoAdapter.notifyItemChanged(pos + 1);
                                //强制看视频
                                if (submitAnswerData.getForced_video()) {
                                    isRelive = false;
                                    if (submitAnswerData.getExtract_cash_guide()) {
                                        SoundManager.getInstance().play(getContext(), R.raw.first_video);
                                        adVideo("force_video", pos, answer, id, "看完视频<br><font color=#FFDA50>立即提现</font>");

                                    } else {
                                        SoundManager.getInstance().play(getContext(), R.raw.answer_video);
                                        int draw_cash = 300;
                                        if (AppConfig.big1000Flag.equals("s1")) {
                                            draw_cash = 380;
                                        } else if (AppConfig.big1000Flag.equals("s2") || AppConfig.big1000Flag.equals("s4")) {
                                            draw_cash = 1000;
                                        }
                                        // Example with draw_cash 300: a balance of 320 gets the
                                        // doubling prompt. A balance of 120.5 gets the
                                        // still-to-earn prompt with 179.5 formatted by
                                        // cashRoundPattern. A balance under 30 gets
                                        // forced_msg_cash times maxRewardKey.
                                        if (instance.getBalance() >= draw_cash) {
                                            adVideo("force_video", pos, answer, id, "看完视频获得翻倍奖励");
                                        } else if (instance.getBalance() >= 30) {
                                            DecimalFormat df = new DecimalFormat(AppConfig.cashRoundPattern);
                                            adVideo("force_video", pos, answer, id, "再<font color='#FFDA50'>赚" + df.format(draw_cash - instance.getBalance()) + "元</font><br>可<font color='#FFDA50'>提现" + draw_cash + "元</font>");
                                        } else {
                                            adVideo("force_video", pos, answer, id, "看完视频<br><font color=#FFDA50>最高再得" + new BigDecimal(submitAnswerData.getForced_msg_cash()).multiply(new BigDecimal(AppConfig.maxRewardKey)) + "元</font>");
                                        }
                                    }
                                }
                                //刷新UI
                                refreshUI(submitAnswerEntity, true);
                                //自动提现弹窗
                                if (isVideo) {
                                    // Only an ad resubmission can post the auto-extract event
                                    // (code 7 with its cash), 1 s later so it comes after the coin
                                    // animation.
                                    if( submitAnswerData.getAuto_extract()!=null && submitAnswerData.getAuto_extract().isCan_do() && handler != null) {
                                        handler.postDelayed(() -> {
                                            sendAutoExtractEvent(submitAnswerData);
                                        }, 1000);
                                    }
                                }
                                //新手提现弹窗
                                SubmitAnswerEntity.NewAutoExtract new_auto_extract = submitAnswerData.getNew_auto_extract();
                                // When a forced ad is coming, the draw dialog is parked in
                                // AppConfig and opened later by showAutoWithDialog. Otherwise it
                                // opens now.
                                if(new_auto_extract!=null && new_auto_extract.isCan_draw_extract()) {
                                    if (submitAnswerData.getForced_video()) {
                                        AppConfig.canDrawExtract = new_auto_extract.isCan_draw_extract();
                                        AppConfig.currentDrawCash = new_auto_extract.getCurrent_draw_cash();
                                    } else {
                                        DialogHelper.showNewLotteryDialog(getActivity(), new_auto_extract.getCurrent_draw_cash());
                                    }
                                }
                                if (isVideo) {
                                    showAutoWithDialog();
                                }
                                // The answer-cash dialog check is delayed 1 s. It runs after a
                                // correct tapped answer with no forced ad, or after a forced-ad
                                // resubmission.
                                if((isNormal && !submitAnswerData.getForced_video() && submitAnswerData.getIs_right() == 1) || "force_video".equals(adType)) {
                                    if (handler != null) {
                                        handler.postDelayed(() -> {
                                            showAutoCashDialogDelayed();
                                        }, 1000);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }


            @Override
            public void onError(ApiException e) {
                DialogHelper.showCenterToast("请检查网络");
                if (isNormal && pos < mVideoList.size()) {
                    mVideoList.get(pos).answerIndex = -1;
                    mVideoAdapter.notifyItemChanged(pos);
                }
            }
        });
    }

    private static void sendAutoExtractEvent(SubmitAnswerEntity.DataBean submitAnswerData) {
        // Code 7 carries the auto-extract cash to any subscriber.
        EventBus.getDefault().post(new MessageEvent(7, submitAnswerData.getAuto_extract().getCash()));
    }

    private void showAutoCashDialogDelayed() {
        showAutoCashDialog();
    }

    /**
     * Used only under the reviewing flag. It sends the same request without ad or revive fields,
     * and it only opens the right/wrong dialog, with no cash, counters or popups. On error the
     * item's selection goes back to -1.
     */
    private void submitReview(int pos, String name, String mVid) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            DialogHelper.showCenterToast("请检查网络");
            return;
        }
        HashMap map = new HashMap();
        map.put("is_video", false);
        map.put("type", "submit_answer");
        map.put("answer", name);
        map.put("id", mVid);
        map.put("bd_did", AppVersionUtils.getDeviceId());
        map.put("activity_id", "ad_shum");
        map.put("activity_date", ActivityUpdateHelper.getActivityDate());
        map.put("activity_num", ActivityUpdateHelper.getActivityNum(ActivityUpdateHelper.getActivityDate()));

        String data = new Gson().toJson(map);
        if (AppConfig.encrypt) {
            data = AesUtils.encrypt(data);
        }
        RetrofitHttpManager.post("http://api.example/game/public_reward").params("business_data", data).execute(new HttpCallback() {
            @Override
            public void onSuccess(Object resp) {
                String data = (String) resp;
                super.onSuccess(data);
                Logger.debug("round", "getReward=" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        submitAnswerEntity = GsonUtils.getGson().fromJson(data, SubmitAnswerEntity.class);
                        if (submitAnswerEntity != null) {
                            SubmitAnswerEntity.DataBean submitAnswerData = submitAnswerEntity.getData();
                            if (submitAnswerData != null) {
                                DialogHelper.showReviewAnswerDialog(getActivity(), submitAnswerData.getIs_right(), false);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }


            @Override
            public void onError(ApiException e) {
                DialogHelper.showCenterToast("请检查网络");
                if (pos < mVideoList.size()) {
                    mVideoList.get(pos).answerIndex = -1;
                    mVideoAdapter.notifyItemChanged(pos);
                }
            }
        });
    }

    private CountDownTimer answerTimer;

    /**
     * Cancels the popup countdown and drops it, so a later cancel does nothing.
     */
    private void cancelAnswerTime() {
        if (answerTimer != null) {
            answerTimer.cancel();
            answerTimer = null;
        }
    }

    private void cancelDayDrawTime() {
        if (dayDrawTimer != null) {
            dayDrawTimer.cancel();
            dayDrawTimer = null;
        }
    }

    private CountDownTimer dayDrawTimer;

    /**
     * Closes the popup, stops its countdown and plays a reward ad with the given prompt. A valid
     * reward sends the answer again as an ad submission with the current isRelive. A skip or a
     * failure opens any pending withdrawal dialogs instead.
     */
    private void adVideo(String adType, int pos, String answer, String id, String content) {
        rlAnswerVideo.setVisibility(View.GONE);
        cancelAnswerTime();
        AdManager.getInstance().showRewardVideo(new AdManager.AdVideoListener() {
            @Override
            public void onAdFailed(String type) {
                showAutoWithDialog();
                showAutoCashDialog();
            }

            @Override
            public void onAdResult(String type, boolean isRewardValid, String cpm, String adId, String adSource, boolean isAdClose, boolean isApp) {
                if (!isRewardValid) {
                    DialogHelper.showCenterToast("跳过视频,获取大额奖励失败");
                    // After a skipped revive the feed stays on the wrong answer. Other skips move
                    // to the next video after 1 s.
                    if (!isRelive) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAutoWithDialog();
                                showAutoCashDialog();
                                toScrollPos();
                            }
                        }, 1000);
                    }
                } else {
                    HashMap map = new HashMap();
                    map.put("ad_type", adType);
                    map.put("videoId", mVid + "");
                    Analytics.track("b_ad_complete", map);

                    // isRelive is read here, when the ad finishes, not when it starts. It is
                    // passed as the relive field and also picks the success toast below.
                    submitAnswer(false, pos, true, cpm, adId, adSource, isAdClose, isApp, answer, id, isRelive, adType);
                    if (isRelive) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.showCenterToast("复活成功<br><font color='#FFDA50'>奖励继续</font>");
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onAdClose(String type) {

            }

            @Override
            public void onAdShow(String type) {
                HashMap map = new HashMap();
                map.put("ad_type", adType);
                map.put("videoId", mVid + "");
                Analytics.track("b_ad_show", map);
            }
        }, AdManager.getRewardVideoId(), null, content);
    }

    /**
     * Writes the win and total counters and the streak from the given reply, or from the account
     * when it is null. It then redraws the daily-draw, answer or red-rain, and auto-extract
     * widgets from cached account data. updateAccountInfo passes isNormal false, so only a submit
     * redraws the streak badge.
     */
    public void refreshUI(SubmitAnswerEntity submitAnswerExtity, boolean isNormal) {
        int winCount = 0;
        if (submitAnswerExtity != null) {
            SubmitAnswerEntity.DataBean dataBean = submitAnswerExtity.getData();
            tvWinGameCount.setText(Html.fromHtml("答对：<font color=#FFEC61>" + dataBean.getWin_game_count() + "</font>"));
            tvTotalGameCount.setText("答题：" + dataBean.getTotal_game_count());
            winCount = dataBean.getContinuous_win();
        } else {
            tvWinGameCount.setText(Html.fromHtml("答对：<font color=#FFEC61>" + instance.getWinGameCount() + "</font>"));
            tvTotalGameCount.setText("答题：" + instance.getTotalGameCount());
            winCount = instance.getContinuousWin();
        }
        if (isNormal) {
            setNums(winCount, pairdNum);
        }
        BaseEntity.GameBean.DailyDrawBean dailyDrawBean = instance.getDailyDraw();
        if (dailyDrawBean != null) {
            // remain_ts of 0 shows value/limit right away. Otherwise a clock counts down remain_ts
            // seconds. When it ends it refreshes the account and shows value/limit.
            if (dailyDrawBean.getRemain_ts() == 0) {
                tvDayAnswerPro.setText(Html.fromHtml("<font color='#FFE658'>" + dailyDrawBean.getValue() + "/</font>" + dailyDrawBean.getLimit()));
            } else {
                //天天领取倒计时
                cancelDayDrawTime();
                dayDrawTimer = new CountDownTimer(dailyDrawBean.getRemain_ts() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvDayAnswerPro.setText(TimeFormatter.formatClock(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        AccountManager.getInstance().refreshAccountInfo();
                        tvDayAnswerPro.setText(Html.fromHtml("<font color='#FFE658'>" + dailyDrawBean.getValue() + "/</font>" + dailyDrawBean.getLimit()));
                        cancelDayDrawTime();
                        tvDayDrawDesc.setVisibility(View.GONE);
                    }
                };
                dayDrawTimer.start();
            }
            progressDayDraw.setMax(dailyDrawBean.getLimit());
            progressDayDraw.setProgress(dailyDrawBean.getValue());
            if (!dailyDrawBean.getDec().equals("")) {
                tvDayDrawDesc.setVisibility(View.VISIBLE);
                tvDayDrawDesc.setText(dailyDrawBean.getDec());
            } else {
                tvDayDrawDesc.setVisibility(View.INVISIBLE);
            }
            // Status 1 swaps the static icon for the Lottie animation and shakes the description
            // forever by reversing the animation on each repeat. Any other status undoes all of
            // that.
            if (dailyDrawBean.getStatus() == 1) {
                lottieDayAnswer.playAnimation();
                lottieDayAnswer.setVisibility(View.VISIBLE);
                ivDayDrawIcon.setVisibility(View.INVISIBLE);

                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.tranlate_dialog_out);
                shake.setRepeatCount(Integer.MAX_VALUE);
                shake.setRepeatMode(Animation.REVERSE);
                tvDayDrawDesc.startAnimation(shake);
            } else {
                lottieDayAnswer.cancelAnimation();
                lottieDayAnswer.setVisibility(View.GONE);
                ivDayDrawIcon.setVisibility(View.VISIBLE);
                tvDayDrawDesc.clearAnimation();
            }
        }
        // drawData feeds whichever of the answer or red-rain widgets hbyFlag selects, the same
        // choice that initView made.
        drawData = instance.getDraw();
        if (drawData != null) {
            if (AppConfig.hbyFlag.equals("s0")) {
                answerOrRedRain(progressAnswer, tvAnswerPro, tvAnswerDesc, lottieAnswer, ivDayAnswerIcon);
            } else {
                answerOrRedRain(progressRain, tvRainPro, tvRainDesc, lottieRain, ivRainIcon);
            }
        }
        autoExtractData = instance.getAutoExtract();
        if (autoExtractData != null) {
            progressAuto.setMax(autoExtractData.getLimit());
            progressAuto.setProgress(autoExtractData.getValue());
            tvAutoPro.setText(Html.fromHtml(autoExtractData.getValue() + "/" + autoExtractData.getLimit()));
            tvAutoDesc.setText(Html.fromHtml(autoExtractData.getMain_dec()));
        }
    }

    /**
     * Fills one draw widget from drawData, which must be set beforehand. The caller picks the
     * answer or red-rain views, and both get the same progress text, description and status
     * animation.
     */
    public void answerOrRedRain(ProgressBar progress, TextView progressTxt, TextView txtContent, LottieAnimationView viewAnim, ImageView ivAnimView) {
        progress.setMax(drawData.getLimit());
        progress.setProgress(drawData.getValue());
        // A value or limit above 999 has four or more digits, so the progress text shrinks from
        // 14sp to 11sp to fit.
        if (drawData.getValue() > 999 || drawData.getLimit() > 999) {
            progressTxt.setTextSize(11f);
        } else {
            progressTxt.setTextSize(14f);
        }
        progressTxt.setText(Html.fromHtml("<font color='#FFE658'>" + drawData.getValue() + "/</font>" + drawData.getLimit()));
        if (!drawData.getDec().equals("")) {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(Html.fromHtml(drawData.getDec()));
        } else {
            txtContent.setVisibility(View.INVISIBLE);
        }
        if (drawData.getStatus() == 1) {
            viewAnim.playAnimation();
            viewAnim.setVisibility(View.VISIBLE);
            ivAnimView.setVisibility(View.INVISIBLE);

            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.tranlate_dialog_out);
            shake.setRepeatCount(Integer.MAX_VALUE);
            shake.setRepeatMode(Animation.REVERSE);
            txtContent.startAnimation(shake);
        } else {
            viewAnim.cancelAnimation();
            viewAnim.setVisibility(View.GONE);
            ivAnimView.setVisibility(View.VISIBLE);
            txtContent.clearAnimation();
        }
    }

    private LinearLayout pairdNum;

    /**
     * Draws the consecutive-correct count as digit images in the layout, sets the income bonus
     * text, and slides the streak badge in. onPageSelect hides it again on the next page change.
     */
    public void setNums(int count, LinearLayout layout) {
        if (AppConfig.reviewing == 1) {
            return;
        }
        LinearLayout.LayoutParams l_w_r = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative left margin tucks each following digit under the one before it.
        l_w_r.leftMargin = -10;
        //设置超过999显示999
        if (count > 999) count = 999;
        if (isRelive && count == 0) {
            pairdImg.setBackgroundResource(R.drawable.paird_icon2);
        } else {
            pairdImg.setBackgroundResource(R.drawable.paird_icon);
        }

        // Bonus bands: below 5 it is count times 2 percent (3 gives +6%), 5 to 14 gives +10%, 15
        // to 29 gives +20%, 30 to 49 gives +30%, and 50 or more gives +50%.
        if (count < 5) {
            tvpirdIncome.setText(Html.fromHtml("收益：<font color=#FFE74F>+" + count * 2 + "%</font>"));
        } else if (count >= 5 && count < 15) {
            tvpirdIncome.setText(Html.fromHtml("收益：<font color=#FFE74F>+10%</font>"));
        } else if (count >= 15 && count < 30) {
            tvpirdIncome.setText(Html.fromHtml("收益：<font color=#FFE74F>+20%</font>"));
        } else if (count >= 30 && count < 50) {
            tvpirdIncome.setText(Html.fromHtml("收益：<font color=#FFE74F>+30%</font>"));
        } else {
            tvpirdIncome.setText(Html.fromHtml("收益：<font color=#FFE74F>+50%</font>"));
        }


        // Old digits are removed first, so each call draws the count fresh.
        layout.removeAllViews();

        if (isRelive && count == 0) {
            ImageView iv1 = new ImageView(getContext());
            iv1.setBackgroundResource(R.drawable.paird_interrupt);
            layout.addView(iv1);
        } else {

            // Example: 7 gives one image, numImgs[7]. 47 gives numImgs[4] and numImgs[7]. 305
            // gives numImgs[3], numImgs[0] and numImgs[5].
            if (count < 10) {
                ImageView iv1 = new ImageView(getContext());
                iv1.setBackgroundResource(numImgs[count]);
                layout.addView(iv1);
            } else if (count < 100) {
                ImageView iv1 = new ImageView(getContext());
                iv1.setBackgroundResource(numImgs[count / 10]);
                ImageView iv2 = new ImageView(getContext());
                iv2.setBackgroundResource(numImgs[count % 10]);
                layout.addView(iv1);
                layout.addView(iv2, l_w_r);
            } else {
                ImageView iv1 = new ImageView(getContext());
                iv1.setBackgroundResource(numImgs[count / 100]);
                ImageView iv2 = new ImageView(getContext());
                iv2.setBackgroundResource(numImgs[count / 10 % 10]);
                ImageView iv3 = new ImageView(getContext());
                iv3.setBackgroundResource(numImgs[count % 10]);
                layout.addView(iv1);
                layout.addView(iv2, l_w_r);
                layout.addView(iv3, l_w_r);
            }
        }

        rlPaird.setVisibility(View.VISIBLE);
        Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.right_anim);
        rlPaird.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Wires the retry button, the touch block while loading, the paging callbacks and
     * swipe-to-refresh. Both the retry and the refresh reload from the start.
     */
    private void addListener() {
        mNetwrokErrorLayout.setRefreshListener(new NoNetFrameLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadVideoData(false, 0);
            }
        });
        videoRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true eats every touch while a load is in flight, so the user cannot
                // page past the list end mid-load.
                if (isLoading) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        videoRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        onViewPagerListener = new ViewPagerListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, " 释放位置:" + position + " 下一页:" + isNext + " mCurrentSelectedPosition " + mCurrentSelectedPosition);
                if (mVideoList == null || mVideoList.size() == 0) return;
                if (position >= mVideoList.size()) return;
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // isScrollSame true lets onPageSelect ignore a repeat report of the current page.
                onPageSelect(position, isBottom, true);
            }

            @Override
            public void onInitComplete() {
            }
        };
        mLayoutManager.setOnViewPagerListener(onViewPagerListener);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the reload so handleDataList can tell the adapter this
                // batch came from a refresh.
                isRefresh = true;
                loadVideoData(false, 0);
            }
        });
    }

    /**
     * 预加载
     */
    private void prestrainLoad() {
        int lastPosition = mLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = mLayoutManager.getItemCount();
        Logger.debug("devtag", "isLoadMore: " + (lastPosition >= totalItemCount - 5) + "isLoadingMore:" + isLoadingMore);

        if (lastPosition >= totalItemCount - 3 && !isLoadingMore) {
            isLoadingMore = true;
            Logger.debug("devtag", "addOnScrollListener onLoadMore ");
            loadVideoData(true, 0);
        }
    }

    /**
     * Starts a video request unless one is running or the network is down. A refresh, meaning
     * isLoadMore false, resets the adapter's start position and shows the spinner. The flags are
     * cleared later by handleStatus on each path.
     */
    private void loadVideoData(boolean isLoadMore, int time) {
        if (isNetworkAvailable() && !isLoading) {
            isLoading = true;
            if (!isLoadMore) {
                mVideoAdapter.setInitPosition(0);
                mSwipeRefresh.setRefreshing(true);
            }
            try {
                RetrofitHttpManager.post("http://api.example/game/video")
                        .execute(new HttpCallback() {
                            @Override
                            public void onSuccess(Object resp) {
                                String data = (String) resp;
                                doSuccess(isLoadMore, data, time);
                                // Any open answer popup is closed once a batch arrives, since the
                                // list under it may have changed.
                                rlAnswerVideo.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(ApiException e) {
                                handleStatus(false);
                            }
                        });
            } catch (Exception e) {
                handleStatus(false);
                Logger.error("devtag", "getSmallVideoList error:" + e.getMessage());
            }

        } else if (!isLoading) {
            handleStatus(false);
        }
    }

    /**
     * Parses one response. Only code 1 with a non-empty video_data array changes the list.
     * Everything else, including a parse exception, just clears the loading state.
     */
    private void doSuccess(boolean isLoadMore, String data, int time) {
        try {
            Logger.error("devtag", " doSuccess isLoadMore:" + isLoadMore + "  " + data);
            JSONObject responseObject = new JSONObject(data);
            if (responseObject.optInt("code") == 1) {
                mNetwrokErrorLayout.set404Visiable(false);
                JSONArray dataArray = responseObject.optJSONObject("data").optJSONArray("video_data");
                if (dataArray == null || dataArray.length() == 0) {
                    //数据为空
                    handleStatus(false);
                    return;
                }
                // A refresh empties the list here, and isSetVid makes handleDataList go back to
                // the first item.
                if (!isLoadMore) {
                    isSetVid = true;
                    mVideoList.clear();//刷新
                }
                tempVideoAdList.clear();
                Type type = new TypeToken<ArrayList<VideoEntity>>() {
                }.getType();
                List<VideoEntity> tempList = GsonUtils.getGson()
                        .fromJson(dataArray.toString(), type);
                // Each parsed VideoEntity is wrapped as a short-video item, in order.
                for (int i = 0; i < tempList.size(); i++) {
                    VideoEntity videoEntity = tempList.get(i);
                    VideoItemEntity videoItemEntity = new VideoItemEntity(videoEntity, VideoItemEntity.SHORT_VIDEO_TYPE);
                    tempVideoAdList.add(videoItemEntity);
                }
                // With three or more new items, items 1 and 2 are preloaded through the cache
                // proxy so the first swipes start quickly.
                if (tempVideoAdList.size() >= 3) {
                    //提前预加载第二、三个视频
                    VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(tempVideoAdList.get(1).videoEntity.getPlay_url()));
                    VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(tempVideoAdList.get(2).videoEntity.getPlay_url()));
                }
                if (isFirstLoadDate) {
                    isFirstLoadDate = false;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("videoId", tempVideoAdList.get(0).videoEntity.getVid());
                    Analytics.track("b_start_play", params);
                }
                // Loading state is cleared before the list is applied, so a load-more triggered
                // while it is applied is not blocked.
                handleStatus(false);
                handleDataList(isLoadMore);
                return;
            }
            handleStatus(false);
        } catch (Exception e) {
            handleStatus(false);
            Logger.error("devtag", "doSuccess error:" + e.getMessage());
        }
    }

    /**
     * Appends the latest batch to mVideoList and notifies the adapter. After a refresh it also
     * resets mVid and the positions to item 0, and it shows the first-launch hand guide if one is
     * pending.
     */
    private void handleDataList(boolean isLoadMore) {
        try {
            if (!isLoadMore) {
                mVideoList.clear();
            }
            if (isRefresh) {
                mVideoAdapter.setIsRefresh(isRefresh);
                isRefresh = false;
            }
            mVideoList.addAll(tempVideoAdList);
            if (isSetVid && mVideoList.size() > 0) {
                isSetVid = false;
                mVid = mVideoList.get(0).videoEntity.getVid();
                // a reloaded list is shown from its first video, whose id was just kept
                videoRecyclerview.scrollToPosition(0);
                mMaxCurrentSelectPosition = 0;
                mCurrentSelectedPosition = 0;
            }
            videoRecyclerview.getAdapter().notifyDataSetChanged();
            if (isShowGuide) {
                isShowGuide = false;
                // Posted so it runs after layout, when the holder for item 0 exists.
                videoRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoAdapter != null) {
                            videoItemHolder = (VideoItemHolder) videoRecyclerview.findViewHolderForAdapterPosition(0);
                            mVideoAdapter.setHandGuide(0, videoItemHolder, false);
                        }
                        //首次播放视频
                        if (isFirstPlay) {
                            isFirstPlay = false;
                            playTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Attaches the account refresh to the empty-state view only when show is true. With false it
     * does nothing.
     */
    private void set404Visibility(final boolean show) {
        if (show) {
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountManager.getInstance().refreshAccountInfo();
                }
            });
        }
    }

    /**
     * Sets both loading flags and the spinner together. The callers only pass false.
     */
    public void handleStatus(boolean flag) {
        isLoading = flag;
        isLoadingMore = flag;
        mSwipeRefresh.setRefreshing(flag);
    }

    /**
     * Shows the network error layout exactly when no network is found.
     */
    private boolean isNetworkAvailable() {
        if (!(NetworkUtils.isNetworkAvailable(getActivity()))) {
            mNetwrokErrorLayout.set404Visiable(true);
            return false;
        }
        mNetwrokErrorLayout.set404Visiable(false);
        return true;
    }

    /**
     * position is a child index of the RecyclerView, not an adapter position. Callers pass 0, the
     * first attached child. All Jzvd players are released before this one starts, so only one
     * plays at a time.
     */
    private void playVideo(int position) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        View itemView = videoRecyclerview.getChildAt(position);
        if (itemView == null) {
            return;
        }
        Jzvd.releaseAllVideos();
        FrameLayout frameLayout = itemView.findViewById(R.id.video_layout);

        if (frameLayout != null && frameLayout instanceof VideoPlayer) {
            videoView = (VideoPlayer) frameLayout;
            Logger.debug(TAG, "playVideo:" + position);
            videoView.startVideo();

        }
    }

    /**
     * Releases every Jzvd player, but only if the child at that index holds a VideoPlayer.
     */
    private void releaseVideo(int position) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        try {
            View itemView = videoRecyclerview.getChildAt(position);
            if (itemView != null) {
                FrameLayout frameLayout = itemView.findViewById(R.id.video_layout);
                if (frameLayout == null) {
                    return;
                }

                if (frameLayout instanceof VideoPlayer) {
                    Jzvd.releaseAllVideos();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Resumes or pauses through Jzvd's static calls, which act on its current player. The child
     * lookup only checks that the given child holds a VideoPlayer.
     */
    private void playPauseVideo(int position, boolean isPlay) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        try {
            View itemView = videoRecyclerview.getChildAt(position);
            if (itemView != null) {
                FrameLayout frameLayout = itemView.findViewById(R.id.video_layout);
                if (frameLayout == null) {
                    return;
                }
                if (frameLayout instanceof VideoPlayer) {
                    if (isPlay) {
                        Jzvd.goOnPlayOnResume();
                    } else {
                        Jzvd.goOnPlayOnPause();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause ");
        boolean isVisible = getUserVisibleHint();
        if (isVisible) {
            long nowTime = System.currentTimeMillis();
            pausePlayTime = pausePlayTime + (nowTime - playTime);
            playPauseVideo(0, false);
        }
        if (isFirstStart) {
            pausePlayTime = 0;
        }
        if (barrageView != null) {
            barrageView.stopBarrage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        if (event.code == 1) {
            if (barrageView != null) {
                barrageView.addBarrage(event);
            }
        }
    }

    @Override
    public void updateAccountInfo() {
        refreshUI(submitAnswerEntity, false);
        if (!isJudgeAutoDialog) {
            if (("s1".equals(AppConfig.zdtxyhsyFlag) || "s2".equals(AppConfig.zdtxyhsyFlag))) {
                showAnswerCash(0);
            }
        }
    }

    /**
     * 播放切换事件
     *
     * @param position
     */
    private void videoBdEvent(int position) {
        try {
            if (videoView == null) {
                View itemView = videoRecyclerview.getChildAt(0);
                if (itemView == null) {
                    return;
                }
                FrameLayout frameLayout = itemView.findViewById(R.id.video_layout);
                if (frameLayout == null) {
                    return;
                }

                if (frameLayout instanceof VideoPlayer) {
                    videoView = (VideoPlayer) frameLayout;
                    Analytics.track("b_video_null", null);
                } else {
                    return;
                }
            }
            // The size check keeps the lookup in range after checkVideoSource has cut the list. A
            // position of -1 uses item 0.
            if (mVideoList.size() > mCurrentSelectedPosition) {
                HashMap<String, String> params = new HashMap<>();
                if (mCurrentSelectedPosition != -1) {
                    params.put("videoId", mVideoList.get(mCurrentSelectedPosition).videoEntity.getVid());
                } else {
                    params.put("videoId", mVideoList.get(0).videoEntity.getVid());
                }
                long nowTime = System.currentTimeMillis();
                // Example: 3000 ms watched before a hide, shown again at 10000 ms, reported at
                // 12000 ms gives 5000.
                long viewTime = nowTime - playTime + pausePlayTime;
                params.put("playtime", viewTime + "");
                params.put("duration", videoView.getDuration() + "");
                params.put("scrollType", scrollType + "");
                if (scrollType == 0) {
                    if (videoView.getDuration() == 0) {
                        params.put("videotime", videoView.getDuration() + "");
                    } else {
                        params.put("videotime", videoView.getDuration() + "");
                    }
                } else {
                    if (videoView.getCurrentPositionWhenPlaying() == 0) {
                        params.put("videotime", videoView.getCurrentPositionWhenPlaying() + "");
                    } else {
                        params.put("videotime", videoView.getCurrentPositionWhenPlaying() + "");
                    }
                }
                Analytics.track("b_video_play_time", params);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reports the start of the new page, preloads its URL, and starts a fresh watch stretch with
     * nothing added up.
     */
    private void startVideoBdEvent(int currentPosition) {
        try {
            if (mVideoList.size() > currentPosition) {
                HashMap<String, String> params = new HashMap<>();
                params.put("videoId", mVideoList.get(currentPosition).videoEntity.getVid());
                Analytics.track("b_start_play", params);
                VideoPreloader.getInstance().preload(mVideoList.get(currentPosition).videoEntity.getPlay_url());
            }
            pausePlayTime = 0;
            playTime = System.currentTimeMillis();
        } catch (Exception e) {

        }
    }

    /**
     * complteionNum counts completion events on the current page and is reset on page change.
     * startPlayTime is when the current position was first selected.
     */
    private int complteionNum = 0;
    private long startPlayTime = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.messageCode) {
            case 0:
                playVideo(0);
                break;
            // Finds the adapter position of child 0 and its holder, and takes child 0's player if
            // none is cached. A duration of 0 leaves early, so there is no false completion before
            // metadata is known.
            case 6:
                complteionNum++;
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) videoRecyclerview.getChildAt(0).getLayoutParams();
                int position = params.getViewAdapterPosition();
                videoItemHolder = (VideoItemHolder) videoRecyclerview.findViewHolderForAdapterPosition(position);
                if (videoView == null) {
                    View itemView = videoRecyclerview.getChildAt(0);
                    if (itemView == null) {
                        return;
                    }
                    FrameLayout frameLayout = itemView.findViewById(R.id.video_layout);
                    if (frameLayout == null) {
                        return;
                    }

                    if (frameLayout instanceof VideoPlayer) {
                        videoView = (VideoPlayer) frameLayout;
                    } else {
                        return;
                    }
                }
                long nowTime = System.currentTimeMillis();
                long viewTime = nowTime - startPlayTime;
                if (videoView.getDuration() == 0) {
                    return;
                }

                // Counts as complete when the time since selection is at least the player
                // duration. It then reports it, and if no answer has been sent on this page it
                // shows the hand guide to prompt one.
                if (complteionNum >= 1 && viewTime >= videoView.getDuration()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("videoId", mVideoList.get(mCurrentSelectedPosition == -1 ? 0 : mCurrentSelectedPosition).videoEntity.getVid());
                    map.put("duration", videoView.getDuration() + "");
                    Analytics.track("b_video_complete", map);
                    if (!isSubmit && mCurrentSelectedPosition == position) {
                        mVideoAdapter.setHandGuide(position, videoItemHolder, false);
                    }
                }
                break;
            case 10:
                String isCenterPause = event.value;
                // A value of "1" shows the centre pause icon. Any other value hides it.
                if (isCenterPause.equals("1")) {
                    ivPause.setVisibility(View.VISIBLE);
                } else {
                    ivPause.setVisibility(View.GONE);
                }
                break;

            case 9:
                // Credits the event value to the balance and plays the same coin animation and
                // toast as an answer reward, without an added total. A bad number is ignored.
                try {
                    SoundManager.getInstance().play(getContext(), R.raw.get_reward);
                    instance.addBalance(new BigDecimal(event.value).doubleValue());
                    lottieAnimInit(1);
                    tvToastCash2.setText("+" + event.value + "元");
                    rewardCashToast.setBackgroundResource(R.drawable.toast_reward_title_bg);
                    setRedViewAnim(1, rewardCashToast);
                } catch (Exception e) {

                }
                break;

            case 8:
                DialogHelper.showNoticeDialog(getActivity(), event.value, 0);
                break;

        }
    }

    /**
     * Auto-scrolls to the next page and marks scrollType as 0 so the coming page change reports it
     * as automatic. A current position of -1 becomes a target of 1 instead of 0.
     */
    private void toScrollPos() {
        try {
            int position = mCurrentSelectedPosition + 1;
            if (position == 0) {
                position = 1;
            }
            scrollType = 0;
            videoRecyclerview.smoothScrollToPosition(position);
            HashMap map = new HashMap();
            map.put("postion", position + "");
            map.put("videoId", mVid);
            map.put("playurl", mVideoList.get(mCurrentSelectedPosition == -1 ? 0 : mCurrentSelectedPosition).videoEntity.getPlay_url());
            Analytics.track("u_auto_scroll", map);
        } catch (Exception e) {
            Logger.debug(TAG, "onJump Exception e " + e.getMessage());
        }

    }

    /**
     * Fills the coin layer with coins at ivCashIcon2.
     */
    private void lottieAnimInit(int status) {
        cashInit(ivCashIcon2);
    }

    /**
     * Puts 10 coin images in the coin layer, all at the cash icon's screen location.
     * animCountTimer later flies them away one by one.
     */
    private void cashInit(ImageView cashView) {
        rlCashAnim.removeAllViews();
        int[] requestCashLoc = new int[2];
        cashView.getLocationOnScreen(requestCashLoc);
        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.task_red_icon);
            imageView.setX(requestCashLoc[0]);
            imageView.setY(requestCashLoc[1]);
            rlCashAnim.addView(imageView);
        }
    }

    /**
     * Shows the coin layer and starts the coin flights, then pops the given toast view with a
     * scale and alpha animation and hides it 1 s after that animation ends.
     */
    public void setRedViewAnim(int status, View redView) {
        rlCashAnim.setVisibility(View.VISIBLE);
        animCountTimer(rlCashAnim, 0);
        redView.setVisibility(View.VISIBLE);
        Animation scale_alpha = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        redView.startAnimation(scale_alpha);
        scale_alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (redView != null)
                            redView.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Flies the layer's coins one per tick from the last child backwards. A tick comes every 110
     * ms for 2300 ms, so 10 coins are all launched in about 1.1 s. Status 0 targets cashImg, and
     * other values target coinImg.
     */
    private void animCountTimer(RelativeLayout rl, int status) {
        CountDownTimer timer = new CountDownTimer(2300, 110) {
            // The index starts at the last child and goes down. It stops at -1, so extra ticks do
            // nothing.
            int k = rl.getChildCount() - 1;

            @Override
            public void onTick(long millisUntilFinished) {
                if (k >= 0) {
                    ImageView iv = (ImageView) rl.getChildAt(k);
                    setLottieViewAnim(rl, iv, status == 0 ? cashImg : coinImg);
                    k--;
                }
            }

            @Override
            public void onFinish() {
                // onFinish can come after the page is gone, so it checks the activity first. It
                // pulses the title cash area only when visible, then clears any coins still left.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    if (status == 0) {
                        if (titleLeft != null && FastPlayVideoFragment.this.isUserVisivleHint) {
                            Animation scale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                            titleLeft.startAnimation(scale);
                        }
                    }
                    if (rlCashAnim != null) {
                        rlCashAnim.removeAllViews();
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * Moves startView from its own screen position to the target's over 1200 ms and removes it
     * from the layer when done. Either view being null skips the flight.
     */
    private void setLottieViewAnim(RelativeLayout rl, ImageView startView, ImageView targetView) {
        if (startView == null || targetView == null) return;
        int[] currentLoc = getViewLocAtion(startView);
        int[] finalLoc = getViewLocAtion(targetView);
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(startView, "translationX", new float[]{currentLoc[0], finalLoc[0]});
        animation1.setDuration(1200);
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(startView, "translationY", new float[]{currentLoc[1], finalLoc[1]});
        animation2.setDuration(1200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animation1, animation2);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The coin layer may already have been cleared by animCountTimer, so removal
                // happens only if it still has children.
                if (rl != null && rl.getChildCount() > 0) {
                    rl.removeView(startView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Returns the view's on-screen x and y as a two-element array.
     */
    private int[] getViewLocAtion(View view) {
        int viewLocAtion[] = new int[2];
        view.getLocationOnScreen(viewLocAtion);
        return viewLocAtion;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstStart = false;
        initImmersionBar();
        if (getUserVisibleHint()) {
            playVideo(0);
        }
        if (getUserVisibleHint()) {
            playTime = System.currentTimeMillis();
        }

        // The barrage restarts only outside the reviewing flag and when the stored toggle is open.
        boolean isOpen = PrefsStore.getBoolean("file_user_data", "key_barrage_status", true);
        if (AppConfig.reviewing == 0 && isOpen) {
            if (barrageView != null) {
                barrageView.startBarrage();
            }
        }
    }

    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        AppConfig.removeListener(this);
        cancelAnswerTime();
        cancelDayDrawTime();
    }

    // A config reply arrived: the flags may have changed, so the page is set up from them again.
    @Override
    public void onConfigChanged() {
        initView();
        updateAccountInfo();
    }

    @Override
    public void addMoneyListener() {

    }

    @Override
    public void setTitleDesc() {

    }

    @Override
    public void setBottomTaskCash() {

    }

    @Override
    public void accountStateChange() {

    }

    @Override
    public String getPageId() {
        return "p_video";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_answer:
                if (ClickFilter.isFastClick(v.getId())) return;
                showAnswerCash(1);
                break;
            case R.id.rl_day_draw:
                if (ClickFilter.isFastClick(v.getId())) return;
                Analytics.track("b_click_day_draw", null);
                getDayDrawData();
                break;
            case R.id.rl_paird:
                if (ClickFilter.isFastClick(v.getId())) return;
                Analytics.track("b_click_paird", null);
                DialogHelper.showPairedInfoDialog(getActivity());
                break;
            case R.id.rl_red_rain:
                if (ClickFilter.isFastClick(v.getId())) return;
                showRainCash();
                break;
            case R.id.rl_auto_extract:
                if (ClickFilter.isFastClick(v.getId())) return;
                if (autoExtractData != null) {
                    DialogHelper.showCenterToast(autoExtractData.getFail_dec());
                }
                break;
            case R.id.rl_answer_video:
                if (ClickFilter.isFastClick(v.getId())) return;
                // The ad popup reuses the position and answer saved at the last tap. It offers a
                // revive after a wrong answer, or a doubling with the last reply's cash times
                // maxRewardKey after a right one.
                if (isRelive) {
                    SoundManager.getInstance().play(getContext(), R.raw.answer_relive);
                    adVideo("relive", clickPotition, clickAnswerName, mVid, "看完视频<font color=#FFDA50><br>即可复活</font>");
                } else {
                    SoundManager.getInstance().play(getContext(), R.raw.answer_video);
                    adVideo("video", clickPotition, clickAnswerName, mVid, "看完视频<br><font color=#FFDA50>最高再得" + new BigDecimal(submitAnswerEntity.getData().getCash()).multiply(new BigDecimal(AppConfig.maxRewardKey)) + "元</font>");
                }
                break;
            case R.id.tv_popular:
                // A tab acts only if it is not already selected, which means its underline is
                // hidden. It swaps the colours and underlines, then switches the feed.
                if (tvPopularLine.getVisibility() == View.GONE) {
                    tvPopular.setTextColor(getResources().getColor(R.color.white));
                    tvRecommend.setTextColor(getResources().getColor(R.color.home_select_page));
                    tvPopularLine.setVisibility(View.VISIBLE);
                    tvRecommendLine.setVisibility(View.GONE);
                    checkVideoSource();
                }
                break;
            case R.id.tv_recommend:
                if (tvRecommendLine.getVisibility() == View.GONE) {
                    tvPopular.setTextColor(getResources().getColor(R.color.home_select_page));
                    tvRecommend.setTextColor(getResources().getColor(R.color.white));
                    tvPopularLine.setVisibility(View.GONE);
                    tvRecommendLine.setVisibility(View.VISIBLE);
                    checkVideoSource();
                }
                break;
        }
    }

    /**
     * Switches the feed by dropping every item up to the furthest one reached, so the next unseen
     * video becomes item 0. If too few remain, it reloads instead. Example: with
     * mMaxCurrentSelectPosition 4 and 10 items, 5 are removed and item 0 plays, which leaves 5.
     */
    private void checkVideoSource() {
        int position = mMaxCurrentSelectPosition + 1;
        if (position == 0) position = 1;
        if (mVideoList.size() > position) {
            for (int i = 0; i < position; i++) {
                mVideoList.remove(0);
            }
            videoRecyclerview.scrollToPosition(0);
            // The page is forced to be taken as new (isScrollSame false) while
            // mCurrentSelectedPosition still holds the old index. The play-time report then covers
            // the page being left.
            onPageSelect(0, mVideoList.size() > 1 ? false : true, false);
            videoRecyclerview.getAdapter().notifyDataSetChanged();
            if (mVideoList.size() > 0) {
                mVid = mVideoList.get(0).videoEntity.getVid();
            }
            mMaxCurrentSelectPosition = 0;
            mCurrentSelectedPosition = 0;
        } else {
            loadVideoData(false, 0);
        }
    }

    /**
     * Opens the withdrawal dialog from cached draw data. status 0 comes from the account refresh
     * and opens it silently when allowed. 1 comes from a tap and shows fail_dec otherwise. 2 comes
     * after answers and ads and opens only when value has reached limit.
     */
    private void showAnswerCash(int status) {
        try {
            drawData = instance.getDraw();
            if (drawData == null) return;
            // Set once draw data exists, so updateAccountInfo's automatic check runs at most until
            // the first real check.
            isJudgeAutoDialog = true;
            Analytics.track("b_click_answer_draw", null);
            int status1 = drawData.getStatus();
            if (status > 1) {
                if (status1 == 1) {
                    if (drawData.getLimit() == drawData.getValue()) {
                        //可提现
                        DrawDialogHelper.showDrawDialog(getActivity(), 0, "career");
                    }
                }
            } else {
                if (status1 == 1) {
                    //可提现
                    DrawDialogHelper.showDrawDialog(getActivity(), 0, "career");
                } else {
                    if (status == 1) {
                        DialogHelper.showCenterToast(drawData.getFail_dec());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRainCash() {
        // Opens the red-rain dialog when draw status is 1, pausing the video while it is open and
        // resuming when it closes. Otherwise it shows fail_dec.
        try {
            drawData = instance.getDraw();
            if (drawData == null) return;
            Analytics.track("b_click_home_red_rain", null);
            if (drawData.getStatus() == 1) {
                playPauseVideo(0, false);
                DialogHelper.showRedRainDialog(getActivity()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        playPauseVideo(0, true);
                    }
                });
            } else {
                DialogHelper.showCenterToast(drawData.getFail_dec());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the daily-draw data and opens its dialog on code 1. Errors and other codes show
     * nothing.
     */
    private void getDayDrawData() {
        RetrofitHttpManager
                .post("http://api.example/game/daily_draw_main")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object resp) {
                        String data = (String) resp;
                        super.onSuccess(data);
                        Logger.debug("round", "getReward=" + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                DayDrawEntity dayDrawEntity = GsonUtils.getGson().fromJson(data, DayDrawEntity.class);
                                if (dayDrawEntity != null) {
                                    DayDrawEntity.DataBean dataBean = dayDrawEntity.getData();
                                    if (dataBean != null) {
                                        DialogHelper.showDayDrawDialog(getActivity(), dataBean);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }


                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    private void showNewUserGuideDialog() {
        // The stored flag is cleared before the dialog opens, so the guide shows once, and never
        // under the reviewing flag. isShowGuide makes the first batch show the hand guide.
        boolean isFirstEnter = PrefsStore.getBoolean("file_user_data", "is_first_enter_home", true);
        if (isFirstEnter && AppConfig.reviewing != 1) {
            PrefsStore.putBoolean("file_user_data", "is_first_enter_home", false);
            isShowGuide = true;
            DialogHelper.showNewUserGuideDialog(getActivity(), new DialogHelper.AnswerCallback() {
                @Override
                public void onAnswer() {

                }
            });
        }

    }

    //弹出待展示的自动提现弹窗
    private void showAutoWithDialog() {
        if (AppConfig.newZdtxsyFlag.equals("s1") || AppConfig.newZdtxsyFlag.equals("s2")) {
            // Opens the parked draw dialog that submitAnswer stashed during a forced ad, then
            // clears it so it opens once.
            if (AppConfig.canDrawExtract) {
                DialogHelper.showNewLotteryDialog(getActivity(), AppConfig.currentDrawCash);
                AppConfig.canDrawExtract = false;
                AppConfig.currentDrawCash = 0f;
            }
        }

    }

    //满足条件时弹出答题提现弹窗
    private void showAutoCashDialog() {
        if ("s1".equals(AppConfig.zdtxyhsyFlag) || "s2".equals(AppConfig.zdtxyhsyFlag)) {
            showAnswerCash(2);
        }
    }

    /**
     * Pulses the popup's reward image from 1 to 1.15 and back on both axes every 500 ms, without
     * end, and brings it in front of its siblings.
     */
    private void addHandGuide() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(ivAnswerBg2, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(ivAnswerBg2, "scaleY", 1f, 1.15f, 1f);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorX).with(animatorY);
        ivAnswerBg2.bringToFront();
        animatorSet.start();
    }

    private void removeHandGuide() {
        if (ivAnswerBg2 != null) {
            ivAnswerBg2.clearAnimation();
        }
    }

    /**
     * Runs on each page change. It reports the page left, resets the state of the old page,
     * preloads two ahead, plays the new page, may load more, and only then stores the new
     * position. isScrollSame lets paging callbacks ignore the current page, while checkVideoSource
     * forces a switch.
     */
    private void onPageSelect(int position, boolean isBottom, boolean isScrollSame) {
        Logger.error(TAG, " 选中位置:" + position + "  是否是滑动到底部:" + isBottom);
        Logger.error(TAG, " 是否选择当前位置:" + (mCurrentSelectedPosition == position));
        HashMap map = new HashMap();
        map.put("position", position + "");
        map.put("isBottom", isBottom + "");
        map.put("mCurrentSelectedPosition", mCurrentSelectedPosition + "");
        Analytics.track("b_page_select", map);
        if (mCurrentSelectedPosition == position && isScrollSame) return;
        if (mVideoList != null && mVideoList.size() != 0) {
            // Child 0 is taken as the page on screen. Its holder gets the hand guide in its
            // page-change mode.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) videoRecyclerview.getChildAt(0).getLayoutParams();
            int currentPos = params.getViewAdapterPosition();
            videoItemHolder = (VideoItemHolder) videoRecyclerview.findViewHolderForAdapterPosition(currentPos);
            mVideoAdapter.setHandGuide(currentPos, videoItemHolder, true);
            // A scroll started by toScrollPos keeps scrollType 0. Otherwise direction is judged
            // against the old position: going back gives 2 and going forward gives 1.
            if (scrollType != 0) {
                scrollType = position < mCurrentSelectedPosition ? 2 : 1;
            }
            if (scroll_guide_view.getVisibility() == View.VISIBLE) {
                scroll_guide_view.setVisibility(View.GONE);
            }
            // Clears the state of the old page: the added-up toast total, the first-scroll hint,
            // the streak badge, the answered flag and the popup with its timer.
            addCash = "0";
            notScroll = false;
            rlPaird.setVisibility(View.INVISIBLE);
            // Must run before scrollType is reset and before mCurrentSelectedPosition changes,
            // since it reports the page being left with both.
            videoBdEvent(position);
            scrollType = -1;
            isSubmit = false;
            removeHandGuide();
            cancelAnswerTime();
            rlAnswerVideo.setVisibility(View.GONE);
            //预加载后面第二个视频
            if (position > mCurrentSelectedPosition) {
                if (mVideoList != null && position + 2 < mVideoList.size()) {
                    if (mVideoList.get(position + 2).videoEntity != null) {
                        VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(mVideoList.get(position + 2).videoEntity.getPlay_url()));
                    }
                }
            }
            complteionNum = 0;
            // startPlayTime restarts only for a position different from the last one.
            if (mLastPosition == -1 || mLastPosition != position) {
                mLastPosition = position;
                startPlayTime = System.currentTimeMillis();
            }
            pausePlayTime = 0;
            // The old position is bound again so its item shows it is no longer current.
            mVideoAdapter.notifyItemChanged(mCurrentSelectedPosition);
            if (mVideoList.size() > position) {
                mVid = mVideoList.get(position).videoEntity.getVid();
            }
            playVideo(0);
            prestrainLoad();//预加载
            // Reaching the bottom loads more unless prestrainLoad just started a load.
            if (isBottom) {//滑动到底部加载更多
                if (!isLoadingMore) {
                    loadVideoData(true, 0);
                }
            }
            // The new position is stored after the old one has been used for reporting. The
            // furthest position reached only goes up until checkVideoSource or a refresh resets
            // it.
            mCurrentSelectedPosition = position;
            if (position > mMaxCurrentSelectPosition) {
                mMaxCurrentSelectPosition = position;
            }
            startVideoBdEvent(position);

        }
    }

}
