package com.callevex.video.home.play.entity;

/**
 * A row of the video feed.
 */
public class VideoItemEntity {
    public static final int SHORT_VIDEO_TYPE = 1;

    public VideoEntity videoEntity;
    public int type;
    // option the user tapped, -1 = none
    public int answerIndex = -1;

    public VideoItemEntity(VideoEntity videoEntity, int type) {
        this.videoEntity = videoEntity;
        this.type = type;
    }
}
