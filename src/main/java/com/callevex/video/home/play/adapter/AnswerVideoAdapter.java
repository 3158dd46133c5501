/*
 * Feeds a video list with one page per video: each item binds a player to the video's URL and
 * question, fills the holder's option views and controls a pulsing tap hint. Answer state lives in
 * each VideoItemEntity, with answerIndex holding the local pick and the video entity's isSubmit
 * holding the server result, and bindAnswer colors the options from both. A tap records the pick
 * once and reports it. setAnswerData and setHandGuide let the owning page redraw an item later.
 * The bind at mInitPosition and the first bind after setIsRefresh each cause one-time side
 * effects.
 */
package com.callevex.video.home.play.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.callevex.video.home.play.entity.VideoEntity;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.liquid.box.R;
import com.liquid.box.message.MessageEvent;


import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Video feed: one page per video with its question; a tap on an option reports the answer.
 */
public class AnswerVideoAdapter extends RecyclerView.Adapter<VideoItemHolder> {

    /**
     * Option backgrounds: neutral, picked but not yet judged, judged right and judged wrong, all
     * semi-transparent over the video.
     */
    private static final int COLOR_NORMAL = 0x66000000;
    private static final int COLOR_CHOSEN = 0xCCFF9800;
    private static final int COLOR_RIGHT = 0xCC43A047;
    private static final int COLOR_WRONG = 0xCCE53935;

    private Activity mActivity;
    private List<VideoItemEntity> mList;
    private OnAnswerItemClickListener mListener;
    // position whose first bind starts playing, -1 = none
    private int mInitPosition = -1;
    /**
     * Set when the list has been reloaded; the next bind consumes it.
     */
    private boolean mIsRefresh;

    public interface OnAnswerItemClickListener {
        void onAnswerItemClick(int pos, int optionIndex, String optionName);
    }

    public AnswerVideoAdapter(Activity activity, List<VideoItemEntity> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    public void setInitPosition(int position) {
        this.mInitPosition = position;
    }

    public void setOnAnswerItemClickListner(OnAnswerItemClickListener listener) {
        this.mListener = listener;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.mIsRefresh = isRefresh;
    }

    @Override
    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_answer_video, parent, false);
        return new VideoItemHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoItemHolder holder, int position) {
        // Only the first bind after setIsRefresh(true) releases the players, because the flag is
        // cleared here.
        if (mIsRefresh) {
            // the list was reloaded: stop the video of the old list
            mIsRefresh = false;
            Jzvd.releaseAllVideos();
        }
        VideoEntity entity = mList.get(position).videoEntity;
        holder.videoPlayer.setUp(entity.getPlay_url(), entity.getQuestion());
        holder.tvQuestion.setText(entity.getQuestion());
        bindAnswer(holder, position);
        // Passing true hides the hint and stops any animation a recycled holder still runs;
        // showing the hint takes a later call with false.
        setHandGuide(position, holder, true);
        if (position == mInitPosition) {
            // Cleared at once, so rebinding the same position later does not post the play request
            // again.
            mInitPosition = -1;
            // ask the page to play the first video once it is laid out
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MessageEvent(0, "0"));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Rebinds the options of the item from its answer state; an unanswered item (e.g. after a
     * relive) can be answered again.
     */
    public void setAnswerData(VideoItemHolder holder, int position) {
        VideoItemEntity item = mList.get(position);
        // With isSubmit 0 and answerIndex 2, option 2 loses its highlight and the next tap on any
        // option is accepted.
        if (item.videoEntity.getIsSubmit() == 0) {
            item.answerIndex = -1;
        }
        bindAnswer(holder, position);
    }

    /**
     * Shows (hide false, only while the video is unanswered) or hides the pulsing hint to tap an
     * answer.
     */
    public void setHandGuide(int position, VideoItemHolder holder, boolean hide) {
        if (holder == null) {
            return;
        }
        // A recycled holder may still carry the animator of its previous item, so that animator is
        // stopped first.
        if (holder.handGuideAnim != null) {
            holder.handGuideAnim.cancel();
            holder.handGuideAnim = null;
        }
        // The hint stays hidden when asked, when the position is past the end, when an option is
        // already picked or when the server has a result.
        if (hide || position >= mList.size() || mList.get(position).answerIndex != -1
                || mList.get(position).videoEntity.getIsSubmit() != 0) {
            holder.tvHandGuide.setVisibility(View.GONE);
            return;
        }
        holder.tvHandGuide.setVisibility(View.VISIBLE);
        holder.handGuideAnim = ObjectAnimator.ofPropertyValuesHolder(holder.tvHandGuide,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f, 1f), PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f, 1f));
        holder.handGuideAnim.setDuration(500);
        // Runs until the next setHandGuide call on this holder cancels it.
        holder.handGuideAnim.setRepeatCount(ValueAnimator.INFINITE);
        holder.handGuideAnim.start();
    }

    private void bindAnswer(final VideoItemHolder holder, int position) {
        final VideoItemEntity item = mList.get(position);
        final List<String> options = item.videoEntity.getOptions();
        int isSubmit = item.videoEntity.getIsSubmit();
        for (int i = 0; i < holder.tvOptions.length; i++) {
            TextView tv = holder.tvOptions[i];
            // Option views beyond the option count are hidden, and all are hidden when options is
            // null; with two options only views 0 and 1 show.
            if (options == null || i >= options.size()) {
                tv.setVisibility(View.GONE);
                continue;
            }
            tv.setVisibility(View.VISIBLE);
            tv.setText(options.get(i));
            int color = COLOR_NORMAL;
            if (i == item.answerIndex) {
                // Only the picked option is colored: isSubmit 1 paints it right, 2 paints it
                // wrong, and any other value paints it as picked.
                color = isSubmit == 1 ? COLOR_RIGHT : isSubmit == 2 ? COLOR_WRONG : COLOR_CHOSEN;
            }
            tv.setBackgroundColor(color);
            final int optionIndex = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // one answer per video
                    if (item.answerIndex != -1 || item.videoEntity.getIsSubmit() != 0) {
                        return;
                    }
                    // The pick is stored before reporting, so a second tap during the request is
                    // dropped by the check above.
                    item.answerIndex = optionIndex;
                    v.setBackgroundColor(COLOR_CHOSEN);
                    // getAdapterPosition is read at tap time because the item may have moved since
                    // it was bound.
                    setHandGuide(holder.getAdapterPosition(), holder, true);
                    if (mListener != null) {
                        mListener.onAnswerItemClick(holder.getAdapterPosition(), optionIndex, options.get(optionIndex));
                    }
                }
            });
        }
    }
}
