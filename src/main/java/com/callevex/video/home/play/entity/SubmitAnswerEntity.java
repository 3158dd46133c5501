/*
 * Holds the reply to an answer submission as Gson fills it from JSON. The outer object wraps one
 * DataBean, which carries the answer's outcome, the player's game counters, video flags and two
 * auto-withdrawal blocks. Nothing can be set from outside: each getter returns what Gson wrote. A
 * key absent from the JSON leaves strings and objects null, booleans false and numbers 0.
 */
package com.callevex.video.home.play.entity;

/**
 * Reply of game/public_reward type submit_answer (Gson).
 */
public class SubmitAnswerEntity {
    /**
     * getData() returns null when the reply carries no data object, so read it before any nested
     * field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cash;
        private String pdddec_toast;
        private boolean extract_cash_guide;
        private int is_right;
        private int total_game_count;
        private int win_game_count;
        private int continuous_win;
        private boolean forced_video;
        private boolean next_forced_video;
        private String forced_msg_cash;
        private AutoExtractBean auto_extract;
        private NewAutoExtract new_auto_extract;

        public String getCash() {
            return cash;
        }

        public String getPdddec_toast() {
            return pdddec_toast;
        }

        public boolean getExtract_cash_guide() {
            return extract_cash_guide;
        }

        public int getIs_right() {
            return is_right;
        }

        public int getTotal_game_count() {
            return total_game_count;
        }

        public int getWin_game_count() {
            return win_game_count;
        }

        public int getContinuous_win() {
            return continuous_win;
        }

        public boolean getForced_video() {
            return forced_video;
        }

        public boolean getNext_forced_video() {
            return next_forced_video;
        }

        public String getForced_msg_cash() {
            return forced_msg_cash;
        }

        public AutoExtractBean getAuto_extract() {
            return auto_extract;
        }

        public NewAutoExtract getNew_auto_extract() {
            return new_auto_extract;
        }

        /**
         * can_do is false both when the server forbids extraction and when the key is missing;
         * only getAuto_extract() returning null shows that the whole block was absent.
         */
        public static class AutoExtractBean {
            private boolean can_do;
            private String cash;

            public boolean isCan_do() {
                return can_do;
            }

            public String getCash() {
                return cash;
            }
        }
    }

    /**
     * Declared beside DataBean rather than inside it, yet reached only through
     * DataBean.getNew_auto_extract().
     */
    public static class NewAutoExtract {
        private boolean can_draw_extract;
        /**
         * Unlike the cash strings above, this amount arrives as a JSON number held in a float, so
         * a value such as 0.3 may not be stored exactly.
         */
        private float current_draw_cash;

        public boolean isCan_draw_extract() {
            return can_draw_extract;
        }

        public float getCurrent_draw_cash() {
            return current_draw_cash;
        }
    }
}
