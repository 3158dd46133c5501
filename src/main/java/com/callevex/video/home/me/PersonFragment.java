/*
 * Shows the user's withdraw page: balance, avatar and ID, a three-column grid of cash-out tiers, a
 * reward list, and details for the selected tier such as tick progress and a tail progress row.
 * refreshData posts to the dashboard endpoint when the page is visible and online, parses the
 * reply into cashEntity, refills cashList and mRewardTaskList, and then setWithTip draws the tier
 * at selectIndex. selectIndex is shared by the grid click handler, refreshData, setWithTip and
 * withDraw, so the chosen tier drives both the details shown and what the cash button does.
 * Account changes arrive through AccountManager listener callbacks and reload requests through
 * EventBus. Both registrations are made in onCreateView and undone in onDestroyView.
 */
package com.callevex.video.home.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.callevex.video.customview.TickProgress;
import com.callevex.video.home.me.cash.CashingInfoAdapter;
import com.callevex.video.home.me.cash.ExtraCashEntity;
import com.callevex.video.home.me.setting.PersonalSettingsActivity;
import com.callevex.video.home.me.withdraw.CashingRecordActivity;
import com.callevex.video.home.me.withdraw.RewardAdapter;
import com.callevex.video.utils.GridSpacingItemDecoration;

import app.core.AccountManager;
import app.core.MainTabHelper;
import app.core.HttpCallback;
import app.core.ImageLoader;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.AppConfig;
import app.core.DialogHelper;
import app.core.ScreenUtils;
import app.core.CashDialogHelper;
import app.core.SoundManager;
import app.core.Analytics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the back, settings, cash and record views, and
 * AccountStateListener so account changes either reload the dashboard or only redraw the header
 * from AccountManager.
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountStateListener {
    private static final String TAG = "PersonFragment";
    private View rootView;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvCashing;
    private TextView tvCashTitle;
    private TextView tvCash;
    private TextView tvWithRecord;

    private TextView tvDoubleTitle;
    private TextView tvDoubleDec;
    private ImageView userImg;
    private TextView userId;
    private TextView userLevel;
    private TextView txt_cashing_notice;

    private RecyclerView gridViewInScrollView;
    private GridLayoutManager gridLayoutManager;

    private RecyclerView reward_recyclerview;

    private TextView tickprogress_tv;
    private NestedScrollView layout_content;
    private ImageView tick_img1;
    private ImageView tick_img2;
    private TickProgress tickprogress;
    private RelativeLayout.LayoutParams params1;
    private RelativeLayout.LayoutParams params2;
    private ImageView ivGuideWithDraw;

    private LinearLayout layout_net_empty;

    /**
     * Backs the tier grid. refreshData clears and refills this same list in place, then notifies
     * the adapter that was built with it, so the field is never reassigned.
     */
    private ArrayList<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> cashList = new ArrayList<>();
    private CashingInfoAdapter cashingInfoAdapter;
    private RewardAdapter rewardAdapter;

    /**
     * Index of the chosen tier in cashList. It starts at 0, is set by grid taps, and is moved to 1
     * by refreshData when the first tier has status 2. setWithTip and withDraw check it against
     * cashList.size() before reading.
     */
    private int selectIndex = 0;
    private RelativeLayout tickprogressView;
    private RelativeLayout rlCash;
    private RelativeLayout rlDouble;

    private ProgressBar lvProgress;
    private RelativeLayout layLvProgress;
    private TextView lvInfo;
    private TextView proSchedule;

    private TextView txt_cashing_info;
    /**
     * Fixed two-decimal format for the tick label fallback, e.g. a point of 37.5 shows as
     * "37.50%".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Last reply parsed with code 1. While it is null, setWithTip returns at once, so no tier
     * details are drawn before the first successful load.
     */
    private ExtraCashEntity cashEntity;
    /**
     * Holds at most one entry after a refresh: the draw bean of the latest reply, shown by the
     * reward list.
     */
    private ArrayList<ExtraCashEntity.DataBean.DrawBean> mRewardTaskList = new ArrayList<>();
    private ImageView ivSetting;
    /**
     * Replaced on every initAccountView call, so the "0.00" set here only lasts until the first
     * account draw.
     */
    private DecimalFormat formatter = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before the account listener and EventBus are registered, because
        // those callbacks write to these views.
        rootView = inflater.inflate(R.layout.fragment_game_personal, container, false);
        initView();
        addListener();
        // Paired with the unregister in onDestroyView, so onMessageEvent only runs while this view
        // exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void setTitleDesc() {

    }

    private void initView() {
        ivGuideWithDraw = rootView.findViewById(R.id.iv_guide_withdraw);

        layout_content = rootView.findViewById(R.id.layout_content);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);


        gridViewInScrollView = rootView.findViewById(R.id.grid_cashing);
        cashingInfoAdapter = new CashingInfoAdapter(getActivity(), cashList);
        cashingInfoAdapter.setOnItemClickListener(new CashingInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int idx) {
                // selectIndex is updated first so setWithTip below draws the tapped tier. The hand
                // guide pulses only for a tier whose amount parses to 0.3 and whose status is 1,
                // the same test refreshData applies to the first tier.
                selectIndex = idx;
                cashingInfoAdapter.setSelectedIdx(idx);
                if(Double.parseDouble(cashList.get(idx).getAmount())==0.3&& cashList.get(idx).getStatus()==1){
                    addHandGuide();
                }else {
                    removeHandGuide();
                }
                setWithTip();
            }
        });

        // Highlights the first tier to match selectIndex's initial 0 before any data arrives.
        cashingInfoAdapter.setSelectedIdx(0);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridViewInScrollView.setLayoutManager(gridLayoutManager);
        gridViewInScrollView.setAdapter(cashingInfoAdapter);
        // The decoration is given the same span count of 3 as the layout manager above, with
        // spacing taken from a dimension resource.
        gridViewInScrollView.addItemDecoration(new GridSpacingItemDecoration(3, getContext().getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));

        rlCash = rootView.findViewById(R.id.rl_cash);
        tvCashTitle = rootView.findViewById(R.id.tv_cash_title);
        tvCash = rootView.findViewById(R.id.tv_cash);
        txt_cashing_notice = rootView.findViewById(R.id.txt_cashing_notice);
        tvCashing = rootView.findViewById(R.id.tv_cashing);
        tvCashing.setOnClickListener(this);
        userImg = rootView.findViewById(R.id.user_img);
        userId = rootView.findViewById(R.id.user_id);
        userLevel = rootView.findViewById(R.id.user_level);

        tvWithRecord = rootView.findViewById(R.id.tv_with_record);
        tvWithRecord.setOnClickListener(this);
        ivSetting = rootView.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);
        reward_recyclerview = rootView.findViewById(R.id.reward_recyclerview);

        rewardAdapter = new RewardAdapter(mRewardTaskList, getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        reward_recyclerview.setLayoutManager(layoutManager);
        reward_recyclerview.setAdapter(rewardAdapter);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tickprogress = rootView.findViewById(R.id.tickprogress);
        tick_img1 = rootView.findViewById(R.id.tick_img1);
        tick_img2 = rootView.findViewById(R.id.tick_img2);
        tickprogressView = rootView.findViewById(R.id.tickprogress_view);
        tickprogress_tv = rootView.findViewById(R.id.tickprogress_tv);
        txt_cashing_info = rootView.findViewById(R.id.txt_cashing_info);
        rlDouble = rootView.findViewById(R.id.rl_double);
        tvDoubleTitle = rootView.findViewById(R.id.tv_double_title);
        tvDoubleDec = rootView.findViewById(R.id.tv_double_dec);
        layLvProgress = rootView.findViewById(R.id.lay_lv_progress);
        lvProgress = rootView.findViewById(R.id.lv_progress);
        lvInfo = rootView.findViewById(R.id.lv_info);
        proSchedule = rootView.findViewById(R.id.pro_schedule);
        // Kept as fields so setWithTip can change leftMargin and reapply them on every redraw. Two
        // separate objects keep the two ticks' margins from overwriting each other.
        params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Initial cash button background. setWithTip picks it again for each tier: under "s2" the
        // all-withdraw background is used only when selectIndex is not 0.
        if(AppConfig.dszpddsyFlag.equals("s2")){
            tvCashing.setBackgroundResource(R.drawable.person_all_with_btn);
        }else {
            tvCashing.setBackgroundResource(R.drawable.person_with_btn);
        }

        // Draws balance, avatar and ID from AccountManager's current state before any network
        // reply.
        initAccountView();
    }

    /**
     * The single pulse animation for the withdraw hand guide, shared by addHandGuide and
     * removeHandGuide.
     */
    private AnimatorSet mAnimatorSet;
    private void addHandGuide(){
        ivGuideWithDraw.setVisibility(View.VISIBLE);
        // A running pulse is cancelled first, so repeated calls keep one animator.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        // Both axes scale 1 to 1.15 and back over 500 ms and repeat without end, so the pulse runs
        // until removeHandGuide or a later addHandGuide cancels it.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivGuideWithDraw, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivGuideWithDraw, "scaleY", 1f, 1.15f, 1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimatorSet.setDuration(500);
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(scaleX).with(scaleY);
        // Brought to the front so the guide draws above its sibling views.
        ivGuideWithDraw.bringToFront();
        mAnimatorSet.start();
    }
    /**
     * Cancelling the set stops the endless repeat. The view is hidden only if it is currently
     * visible.
     */
    private void removeHandGuide(){
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        if(ivGuideWithDraw!=null && ivGuideWithDraw.getVisibility() == View.VISIBLE){
            ivGuideWithDraw.clearAnimation();
            ivGuideWithDraw.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the content for the network-error layout, or back. Showing the error also hides the
     * cash button and the hand guide, but hiding it does not bring the guide back; only a later
     * addHandGuide does.
     */
    private void set404Visibility(boolean show) {
        if (show) {
            tvCashing.setVisibility(View.GONE);
            ivGuideWithDraw.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error layout retries the dashboard load and also asks
                    // AccountManager to refresh the account.
                    refreshData("");
                    AccountManager.getInstance().refreshAccountInfo();
                }
            });
        } else {
            tvCashing.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    private void initAccountView() {
        AccountManager accountInfo = AccountManager.getInstance();
        if ((AppConfig.pddsydecFlag.equals("s2") || AppConfig.pddsydecFlag.equals("s3"))
                && accountInfo.getBalance() >= 379) {
            double balance=accountInfo.getBalance();
            int compare = balance < 380.00 ? -1 : balance == 380.00 ? 0 : 1;
        }
        // The formatter is rebuilt from AppConfig.cashRoundPattern on every account update, so a
        // changed pattern takes effect. With "0.00", a balance of 12.5 shows as "12.50".
        formatter = new DecimalFormat(AppConfig.cashRoundPattern);
        tvCash.setText(formatter.format(accountInfo.getBalance()));
        ImageLoader.loadImage(userImg, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
        userId.setText("ID:" + AccountManager.getInstance().getUserId());
    }

    private void addListener() {
        AccountManager.getInstance().addListener(this);
    }

    /**
     * Each time the page becomes visible it reloads the dashboard. initImmersionBar is called on
     * every change but only acts while visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshData("");
        }
        initImmersionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the dark status bar font when the page resumes while visible.
        initImmersionBar();
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations from onCreateView. Without this, callbacks would write to a
        // destroyed layout, and a new onCreateView would register this fragment with EventBus a
        // second time.
        super.onDestroyView();
        AccountManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        // Runs on the main thread because refreshData touches views. Only code 0 triggers a
        // reload; any other code is ignored.
        switch (event.code) {
            case 0:
                refreshData("");
                break;
        }
    }

    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    public void accountStateChange() {
        refreshData("");
    }

    @Override
    public void updateAccountInfo() {
        initAccountView();
    }

    @Override
    public void addMoneyListener() {
        initAccountView();
    }

    @Override
    public void setBottomTaskCash() {

    }

    private void refreshData(String entryId) {
        // Loads only while visible. Offline, it shows the error layout at once and sends no
        // request.
        if (!getUserVisibleHint()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }
        RetrofitHttpManager.post("https://cash.example/behaviors/extract_cash_dashboard")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The success path hands the raw reply string to handleResult; onError
                        // shows the error layout and logs the message.
                        handleResult((String) obj);
                    }


                    @Override
                    public void onError(ApiException e) {
                        set404Visibility(true);
                        Logger.log(TAG, "refreshData onError e=" + e.getMessage());
                    }

                    public void handleResult(String result) {
                        super.onSuccess(result);
                        Logger.log(TAG, "refreshData onSuccess result=" + result);
                        try {
                            // The error layout is hidden before parsing. Any exception while
                            // parsing or filling views brings it back, including a reply whose
                            // tier list is empty, because get(0) then throws.
                            set404Visibility(false);
                            JSONObject jObj = new JSONObject(result);
                            int code = jObj.optInt("code");
                            // Only code 1 is treated as data. Any other code keeps the current
                            // screen and toasts the server's message when it is not empty.
                            if (code == 1) {
                                cashEntity = GsonUtils.getGson().fromJson(result, ExtraCashEntity.class);
                                ExtraCashEntity.DataBean bean = cashEntity.getData();
                                userLevel.setText(bean.getLevel() + "");
                                txt_cashing_notice.setText(Html.fromHtml(bean.getNotice()));
                                if (bean != null) {
                                    ExtraCashEntity.DataBean.ExtractCashBean extractCashBean = bean.getExtract_cash();
                                    // Both lists are refilled in place and their adapters notified
                                    // before setWithTip draws from them.
                                    cashList.clear();
                                    cashList.addAll(extractCashBean.getExtract_list());
                                    cashingInfoAdapter.notifyDataSetChanged();
                                    mRewardTaskList.clear();
                                    mRewardTaskList.add(bean.getDraw());
                                    rewardAdapter.notifyDataSetChanged();
                                    // Draws the tier at the current selectIndex, which a refresh
                                    // does not reset, so an earlier pick stays selected unless the
                                    // status-2 rule below moves it.
                                    setWithTip();

                                    // The guide follows the first tier, not the selected one. It
                                    // shows only when that amount parses to exactly 0.3, e.g.
                                    // "0.3" or "0.30", and its status is 1; otherwise it is
                                    // removed.
                                    if(Double.parseDouble(cashList.get(0).getAmount())==0.3 && cashList.get(0).getStatus()==1){
                                        addHandGuide();
                                    }else {
                                        removeHandGuide();
                                    }
                                    // If the first tier is already withdrawn (status 2), selection
                                    // moves to the second tier and its details are redrawn. This
                                    // runs after the guide check, so the guide still reflects the
                                    // first tier.
                                    if(cashList.get(0).getStatus()==2){
                                        selectIndex=1;
                                        cashingInfoAdapter.setSelectedIdx(1);
                                        setWithTip();
                                    }

                                }

                            } else {
                                String message = jObj.optString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            Logger.log(TAG, "Exception " + e.getMessage());
                            set404Visibility(true);
                        }
                    }
                });
    }

    /**
     * Draws the details of the tier at selectIndex: button background, an analytics event, the
     * optional change box, title and head text, tick progress and the tail row. Does nothing
     * before the first successful load or when selectIndex is past the end of cashList.
     */
    private void setWithTip() {
        if (cashEntity == null) {
            return;
        }
        if(AppConfig.dszpddsyFlag.equals("s2")){
            if(selectIndex!=0){
                tvCashing.setBackgroundResource(R.drawable.person_all_with_btn);
            }else {
                tvCashing.setBackgroundResource(R.drawable.person_with_btn);
            }
        }else {
            tvCashing.setBackgroundResource(R.drawable.person_with_btn);
        }
        if (cashList.size() > selectIndex) {
            ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean bean
                    = cashList.get(selectIndex);

            ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean.DecBean decBean
                    =bean.getDec();
            ExtraCashEntity.DataBean.ExtractCashBean
                    .ExtractListBean.ExtractChangeInfo  changeInfo=
                    bean.getExtract_change_info();
            Map<String, String> params = new HashMap<>();
            params.put("amount",bean.getAmount()+"");
            // Sent on every call, so each refresh as well as each tap reports the selected amount.
            Analytics.track("b_click_red_cash_amount",params);
            if(changeInfo!=null){
                rlDouble.setVisibility(View.VISIBLE);
                tvDoubleTitle.setText(Html.fromHtml(changeInfo.getTitle()));
                tvDoubleDec.setText(Html.fromHtml(changeInfo.getDec()));
            }else {
                rlDouble.setVisibility(View.GONE);
            }
            // Without a dec object, the title, tick progress and tail row keep what the previously
            // drawn tier set.
            if(decBean==null)
                return;
            tvTitle.setText(Html.fromHtml(decBean.getTitle()));
            if (TextUtils.isEmpty(decBean.getHead())) {
                txt_cashing_info.setVisibility(View.GONE);
            } else {
                txt_cashing_info.setVisibility(View.VISIBLE);
                txt_cashing_info.setText(Html.fromHtml(decBean.getHead()));
            }
            ExtraCashEntity.DataBean.ExtractCashBean
                    .ExtractListBean.DecBean.ContentBean contentBean
                    = decBean.getContent();
            if(contentBean!=null){

                //设置之前先清空
                tick_img1.setVisibility(View.GONE);
                tick_img2.setVisibility(View.GONE);
                // With a weight list, a tick appears for each of the first two weights the point
                // has reached. Each weight is a percentage of a 226 dp track: weight 50 with point
                // 60 places the first tick 113 dp, in pixels, from the left.
                if (contentBean.getPoint_weight_list() != null) {
                    if (contentBean.getPoint_weight_list().size() > 0
                            && contentBean.getPoint() >= contentBean.getPoint_weight_list().get(0)) {

                        params1.leftMargin = (int) (ScreenUtils.dpToPx(getContext(), 226) * ((contentBean.getPoint_weight_list().get(0)) * 0.01));
                        tick_img1.setLayoutParams(params1);
                        tick_img1.setVisibility(View.VISIBLE);
                    }

                    if (contentBean.getPoint_weight_list().size() > 1
                            && contentBean.getPoint() >= contentBean.getPoint_weight_list().get(1)) {

                        params2.leftMargin = (int) (ScreenUtils.dpToPx(getContext(), 226) * ((contentBean.getPoint_weight_list().get(1)) * 0.01));
                        tick_img2.setLayoutParams(params2);
                        tick_img2.setVisibility(View.VISIBLE);
                    }
                    // The point is a percentage, turned into a fraction with two decimals rounded
                    // half up: 37.5 becomes 0.38.
                    float point = BigDecimal.valueOf(contentBean.getPoint()).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).floatValue();
                    tickprogress.setProgress(point, contentBean.getPoint_weight_list());
                } else {
                    // Without a weight list, the bar still gets the same fraction, together with
                    // an empty weight list.
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    float point = BigDecimal.valueOf(contentBean.getPoint()).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).floatValue();
                    tickprogress.setProgress(point, arrayList);
                }

                // The server's label is used when present; otherwise the raw point is shown with
                // two decimals and a percent sign.
                if (!TextUtils.isEmpty(contentBean.getLevel_point_str())) {
                    tickprogress_tv.setText(contentBean.getLevel_point_str());
                } else {
                    tickprogress_tv.setText(df.format(contentBean.getPoint()) + "%");
                }
            }
            ExtraCashEntity.DataBean.ExtractCashBean
                    .ExtractListBean.DecBean.TailBean tailBean =decBean.getTail();
            // The tail row shows only when the tail exists and its dec is not the empty string;
            // otherwise it is hidden.
            if(tailBean!=null&&!"".equals(tailBean.getDec())  ) {

                layLvProgress.setVisibility(View.VISIBLE);

                lvInfo.setText(Html.fromHtml(tailBean.getDec()));

                // Max is set before progress so the new value is not clamped against the previous
                // tier's max.
                lvProgress.setMax(tailBean.getLimit());
                lvProgress.setProgress(tailBean.getValue());
                // Status 0 shows a count such as "3/10". Any other status shows value over limit
                // as a percentage with three decimals: 3 of 7 gives 0.42857, shown as "42.857%".
                if (tailBean.getStatus() == 0) {
                    proSchedule.setText(tailBean.getValue() + "/" + tailBean.getLimit());
                } else {
                    BigDecimal bg = new BigDecimal(tailBean.getValue());
                    bg = bg.divide(new BigDecimal(tailBean.getLimit()), 5, BigDecimal.ROUND_HALF_UP);
                    DecimalFormat decimalFormat = new DecimalFormat("0.000");
                    proSchedule.setText(decimalFormat.format(bg.floatValue() * 100) + "%");
                }
            }else {
                layLvProgress.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back switches the main tab rather than closing this page.
                MainTabHelper.switchTab("key_answer_page");
                break;
            case R.id.iv_setting:
                getActivity().startActivity(new Intent(getActivity(), PersonalSettingsActivity.class));
                break;
            case R.id.tv_cashing:
                // The cash button needs a logged-in account that is not banned; otherwise the
                // login dialog opens instead of withDraw.
                if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isBanned()) {
                    DialogHelper.showWxLoginDialog(getActivity(), true);
                } else {
                    withDraw();
                }
                break;
            case R.id.tv_with_record:
                getActivity().startActivity(new Intent(getActivity(), CashingRecordActivity.class));
                break;
        }
    }

    @Override
    public String getPageId() {
        return "p_user";
    }
    /**
     * Balance is checked before status, so a tier the user cannot afford always gets the
     * low-balance tip, whatever its status. Status 1 opens the withdraw dialog, 2 reports it as
     * already withdrawn, and anything else shows the tier's own tip, where it has one.
     */
    private void withDraw() {
        // A selection past the end of cashList does nothing.
        if (selectIndex < cashList.size()) {
            ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean bean
                    = cashList.get(selectIndex);
            // The amount string is parsed on each tap. For example, a balance of 0.25 against
            // "0.3" plays the tip sound and shows the low-balance toast, whatever the tier's
            // status.
            if (AccountManager.getInstance().getBalance() < Double.parseDouble(bean.getAmount())) {
                SoundManager.getInstance().play(getActivity(),R.raw.with_draw_tip);
                DialogHelper.showCenterToast("余额不足，继续答题赚钱哦~");
                return;
            } else if (bean.getStatus() == 1) { //can withDraw
                removeHandGuide();
                // The hand guide is stopped first, then the dialog gets the parsed amount, the
                // tier id and its extract type.
                CashDialogHelper.showWithdrawDialog(
                        getActivity(),
                        Double.parseDouble(bean.getAmount()),
                        bean.getId(),
                        bean.getExtract_type(),
                        null
                );
            } else if (bean.getStatus() == 2) {
                DialogHelper.showCenterToast("已提现");
            } else {
                SoundManager.getInstance().play(getActivity(),R.raw.with_draw_tip_2);
                // With no dec object, only the sound plays and no tip is shown.
                if (bean.getDec() != null) {
                    DialogHelper.showCenterToast(bean.getDec().getTip());
                }
            }
        }
    }
}
