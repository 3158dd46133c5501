/*
 * Fills each draw row in one of two modes. When AppConfig.newZdtxsyFlag is s1 or s2, every row is
 * built from the account's auto-extract data rather than its own list entry. In that mode the
 * button only toasts that data's fail text, and a tip icon opens the auto-extract tip dialog. In
 * any other mode a row uses its own entry: status 0 sends the user to the answer tab and other
 * statuses open the draw dialog.
 */
package com.callevex.video.home.me.withdraw;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.liquid.box.base.entity.BaseEntity;
import com.callevex.video.home.me.cash.ExtraCashEntity;

import app.core.AccountManager;
import app.core.ClickFilter;
import app.core.DialogHelper;
import app.core.DrawDialogHelper;
import app.core.MainTabHelper;
import app.core.AppConfig;

import java.util.List;

/**
 * Shows draw entries, each with a title, tip text, progress bar and one action button. What a row
 * shows depends on AppConfig.newZdtxsyFlag.
 */
public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RewardAdapter";

    private long countDowntime;
    /**
     * The caller's list, kept as given; a null list gives zero rows.
     */
    private List<ExtraCashEntity.DataBean.DrawBean> rewardInfoEntities;
    private Context mContext;

    public RewardAdapter(List<ExtraCashEntity.DataBean.DrawBean> rewardInfoEntities, Context mContext) {
        this.rewardInfoEntities = rewardInfoEntities;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout and one holder, so no view type override is needed.
        View view = LayoutInflater.from(mContext).inflate(R.layout.withdraw_item_type_1, null);
        WithdrawHolder withdrawHolder = new WithdrawHolder(view);
        return withdrawHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WithdrawHolder withdrawHolder = (WithdrawHolder) holder;
        // The entry is read even in s1/s2 mode, where it is used only for this null check.
        final ExtraCashEntity.DataBean.DrawBean rewardInfoEntity = rewardInfoEntities.get(position);
        if (rewardInfoEntity == null) {
            return;
        }

        // equals is called on the flag, so the flag must be non-null whenever a row is bound.
        if(AppConfig.newZdtxsyFlag.equals("s1") || AppConfig.newZdtxsyFlag.equals("s2")){
            final BaseEntity.GameBean.AutoExtract extract = AccountManager.getInstance().getAutoExtract();
            // Without auto-extract data, the texts, progress and button are not set in this mode,
            // but the tip icon below is still shown.
            if(extract!=null){
                withdrawHolder.ib_task_btn.setBackgroundResource(R.drawable.btn_to_answer_bg);
                withdrawHolder.ib_task_btn.setText("提现");
                // Html.fromHtml renders markup in the server text, so tags in the descriptions
                // show as styling rather than raw text.
                withdrawHolder.tv_task_title.setText(Html.fromHtml(extract.getExtract_dec()));
                withdrawHolder.tv_extract_tips.setText(Html.fromHtml(extract.getTail_dec()));
                // Progress is value out of limit; for example, limit 10 and value 3 fill the bar
                // to 30 percent.
                withdrawHolder.task_progress.setMax(extract.getLimit());
                withdrawHolder.task_progress.setProgress(extract.getValue());
                withdrawHolder.ib_task_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that ClickFilter reports as too fast for this view id are dropped
                        // before any toast.
                        if (ClickFilter.isFastClick(v.getId())) {
                            return;
                        }
                        DialogHelper.showCenterToast(extract.getFail_dec());
                    }
                });
            }
            withdrawHolder.ivTipCion.setVisibility(View.VISIBLE);
            withdrawHolder.ivTipCion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showAutoExtractTipDialog(mContext);
                }
            });
        }else{
            // Status 0 gets the answer button; any other status gets the withdraw button with its
            // own background.
            if (rewardInfoEntity.getStatus() == 0) {
                withdrawHolder.ib_task_btn.setBackgroundResource(R.drawable.btn_to_answer_bg);
                withdrawHolder.ib_task_btn.setText("去答题");
            } else {
                withdrawHolder.ib_task_btn.setBackgroundResource(R.drawable.btn_draw_with_bg);
                withdrawHolder.ib_task_btn.setText("提现");
            }

            withdrawHolder.tv_task_title.setText(Html.fromHtml(rewardInfoEntity.getTitle()));
            withdrawHolder.tv_extract_tips.setText(Html.fromHtml(rewardInfoEntity.getDec()));
            withdrawHolder.task_progress.setMax(rewardInfoEntity.getLimit());
            withdrawHolder.task_progress.setProgress(rewardInfoEntity.getValue());

            withdrawHolder.ib_task_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickFilter.isFastClick(v.getId())) {
                        return;
                    }
                    // Status is read from the entry captured at bind time, so the action matches
                    // what the button showed.
                    if (rewardInfoEntity.getStatus() == 0) {
                        MainTabHelper.switchTab("key_answer_page");
                    } else {
                        DrawDialogHelper.showDrawDialog(mContext, 0, "career");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return rewardInfoEntities == null ? 0 : rewardInfoEntities.size();
    }

    public final class WithdrawHolder extends RecyclerView.ViewHolder {
        public TextView tv_task_title;
        public TextView ib_task_btn;
        public ProgressBar task_progress;
        public TextView tv_extract_tips;
        public ImageView ivTipCion;

        public WithdrawHolder(View view) {
            super(view);
            tv_task_title = view.findViewById(R.id.tv_task_title);
            ib_task_btn = view.findViewById(R.id.ib_task_btn);
            task_progress = view.findViewById(R.id.task_progress);
            tv_extract_tips = view.findViewById(R.id.tv_extract_tips);
            ivTipCion = view.findViewById(R.id.iv_tip_icon);

        }
    }
}
