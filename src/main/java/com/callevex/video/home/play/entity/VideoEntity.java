package com.callevex.video.home.play.entity;

import java.util.List;

/**
 * One video of game/video with its question (Gson).
 */
public class VideoEntity {
    private String vid;
    private String play_url;
    private String question;
    private List<String> options;
    // 0 = not answered, 1 = answered right, 2 = answered wrong
    private int isSubmit;

    public String getVid() {
        return vid;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getOptions() {
        return options;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }
}
