/*
 * Data classes filled from the daily draw reply by JSON key name: scrolling messages, a
 * description and the draw rows. A missing list stays null, which both MarqueeView.startScroll and
 * LuckListAdapter's item count treat as empty.
 */
package com.callevex.video.home.play.entity;

import java.util.List;

/**
 * Reply of game/daily_draw_main (Gson): the daily draw dialog.
 */
public class DayDrawEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The kind of list MarqueeView.startScroll takes; a single entry would stay in place there
         * without scrolling.
         */
        private List<String> scroll_msg;
        private String dec;
        private List<DrawBean> draw;

        public List<String> getScroll_msg() {
            return scroll_msg;
        }

        public String getDec() {
            return dec;
        }

        public List<DrawBean> getDraw() {
            return draw;
        }

        public static class DrawBean {
            private String title;
            private String btn;
            // what a tap does: 0 = close, 1 = draw, 2 = balance too low, 3 = not available
            private int status;

            public String getTitle() {
                return title;
            }

            public String getBtn() {
                return btn;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
