package com.callevex.video.home.play.itemholder;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.VideoPlayer;
import com.liquid.box.R;

/**
 * Views of one video page: the player, the question, the answer options and the hand guide.
 */
public class VideoItemHolder extends RecyclerView.ViewHolder {
    public VideoPlayer videoPlayer;
    public TextView tvQuestion;
    public TextView[] tvOptions;
    public TextView tvHandGuide;
    // pulse of the hand guide while it shows
    public ObjectAnimator handGuideAnim;

    public VideoItemHolder(View itemView) {
        super(itemView);
        videoPlayer = itemView.findViewById(R.id.video_layout);
        tvQuestion = itemView.findViewById(R.id.tv_question);
        tvOptions = new TextView[]{itemView.findViewById(R.id.tv_option_1), itemView.findViewById(R.id.tv_option_2),
                itemView.findViewById(R.id.tv_option_3), itemView.findViewById(R.id.tv_option_4)};
        tvHandGuide = itemView.findViewById(R.id.tv_hand_guide);
    }
}
