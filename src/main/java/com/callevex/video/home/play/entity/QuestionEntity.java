package com.callevex.video.home.play.entity;

/**
 * Question data; only its red-packet type is referenced.
 */
public class QuestionEntity {

    public static class DataBean {

        public static class ShowVideoRed {
        }
    }
}
