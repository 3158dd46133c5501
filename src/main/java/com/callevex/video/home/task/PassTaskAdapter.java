/*
 * Shows one row per pass task and compares the user's game-win count with the win count each task
 * requires. That comparison drives a progress bar, a count text and one of three button states.
 * Below the target, a tap switches to the answer tab through MainTabHelper. At or above it, a
 * finished task shows a grey button, while an unfinished one hides the button and plays a Lottie
 * claim animation whose taps go to the OnItemClickListener. setStatus and setUserAttr only store
 * values, so rows change only when they are rebound.
 */
package com.callevex.video.home.task;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.liquid.box.R;
import com.callevex.video.home.task.entity.TaskEntity;

import app.core.MainTabHelper;

import java.util.List;

public class PassTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PassTaskAdapter";
    private Context mContext;
    private List<TaskEntity.DataBean.TaskListBean> tasksListBeans;
    private OnItemClickListener listener;
    private TaskEntity.DataBean.UserAttrBean userAttrBean;

    /**
     * The value 1 shows the highest-amount label and any other value hides it; the value is also
     * passed to the listener. It defaults to 0.
     */
    private int mStatus = 0;

    public PassTaskAdapter(Context context, List<TaskEntity.DataBean.TaskListBean> tasksListBeans, TaskEntity.DataBean.UserAttrBean userAttrBean) {
        this.mContext = context;
        this.tasksListBeans = tasksListBeans;
        this.userAttrBean = userAttrBean;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // When the adapter was built with a null context, it falls back to the parent's context so
        // inflation still has one.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.task_item_type_1, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null list already makes getItemCount return 0, and this check guards binding as well.
        if (tasksListBeans == null){
            return;
        }
        handlePassTask(holder, position);
    }

    /**
     * Only replaces the stored attributes. Rows that are already bound keep the win counts they
     * captured until they are rebound.
     */
    public void setUserAttr(TaskEntity.DataBean.UserAttrBean userAttrBean) {
        this.userAttrBean = userAttrBean;
    }


    @Override
    public int getItemCount() {
        return tasksListBeans == null ? 0 : tasksListBeans.size();
    }

    /**
     * Only stores the value. Click listeners read it at tap time, but the highest label's
     * visibility changes only when a row is rebound.
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Called only for claim taps, that is, once the user's win count has reached the task's
     * required count.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, TaskEntity.DataBean.TaskListBean taskListBean, int status);
    }

    /**
     * 通关任务
     */
    private void handlePassTask(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final TaskEntity.DataBean.TaskListBean taskListBean = tasksListBeans.get(position);
        viewHolder.tv_task_title.setText(Html.fromHtml(taskListBean.getTitle()));
        // The cash value is shown as given, with the yuan suffix appended and no number
        // formatting.
        viewHolder.tv_reward_num.setText(taskListBean.getVideo_reward().getCash() + "元");
        // Both counts are read once per bind and captured by the click listeners below, so a tap
        // uses the counts from the last bind.
        final int userWinCount = userAttrBean.getWin_game_count();
        final int winCount = taskListBean.getTerm().getWin_game_count();
        // Each branch sets visibility, background and animation state explicitly because holders
        // are reused. Leaving any of them out would carry over the previous row's state.
        if (userWinCount < winCount) {
            viewHolder.lottieReceive.cancelAnimation();
            viewHolder.lottieReceive.setVisibility(View.GONE);
            viewHolder.ib_task_btn.setVisibility(View.VISIBLE);
            viewHolder.ib_task_btn.setBackgroundResource(R.drawable.btn_to_answer_bg);
            viewHolder.ib_task_btn.setText("去答题");
        } else {
            // Once the target is reached the label reads claim in both cases, and the finished
            // flag chooses between the grey visible button and the animated view.
            viewHolder.ib_task_btn.setText("领取");
            if (taskListBean.isFinish()) {
                viewHolder.lottieReceive.cancelAnimation();
                viewHolder.lottieReceive.setVisibility(View.GONE);
                viewHolder.ib_task_btn.setVisibility(View.VISIBLE);
                viewHolder.ib_task_btn.setBackgroundResource(R.drawable.btn_round_grey);
            } else {
                viewHolder.ib_task_btn.setVisibility(View.GONE);
                viewHolder.lottieReceive.setVisibility(View.VISIBLE);
                viewHolder.lottieReceive.playAnimation();
            }
        }
        // The text shows the raw user count, which may pass the target, for example 7/5. The bar
        // is clamped, so with winCount 5 and userWinCount 7 it is set to 5 and drawn full.
        viewHolder.tv_progress.setText(Html.fromHtml("<font color='#FFF2A8'>" + userWinCount + "</font>/" + winCount));
        viewHolder.task_progress.setMax(winCount);
        viewHolder.task_progress.setProgress(userWinCount >= winCount ? winCount : userWinCount);
        // The button and the animation make the same decision: below the target they switch to the
        // "key_answer_page" tab, and otherwise they notify the listener if one is set.
        viewHolder.ib_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userWinCount < winCount) {
                    MainTabHelper.switchTab("key_answer_page");
                } else {
                    if (listener != null) {
                        listener.onItemClick(v, taskListBean, mStatus);
                    }
                }
            }
        });
        viewHolder.lottieReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userWinCount < winCount) {
                    MainTabHelper.switchTab("key_answer_page");
                } else {
                    if (listener != null) {
                        listener.onItemClick(v, taskListBean, mStatus);
                    }
                }
            }
        });

        //设置最高金额
        if (mStatus == 1) {
            viewHolder.tvHighest.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvHighest.setVisibility(View.GONE);
        }
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView ib_task_btn;
        public TextView tv_task_title;
        public TextView tv_progress;
        public TextView tv_reward_num;
        public TextView tvHighest;
        public ProgressBar task_progress;
        public LottieAnimationView lottieReceive;

        public ViewHolder(View itemView) {
            super(itemView);
            ib_task_btn = (TextView) itemView.findViewById(R.id.ib_task_btn);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            tv_task_title = (TextView) itemView.findViewById(R.id.tv_task_title);
            task_progress = (ProgressBar) itemView.findViewById(R.id.task_progress);
            tv_reward_num = (TextView) itemView.findViewById(R.id.tv_reward_num);
            lottieReceive = (LottieAnimationView) itemView.findViewById(R.id.lottie_receive);
            tvHighest = (TextView) itemView.findViewById(R.id.tv_highest);
        }
    }

}
