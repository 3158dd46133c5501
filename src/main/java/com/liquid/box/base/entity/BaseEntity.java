/*
 * Models the account as Gson fills it: identity fields, balance, status flags, behaviour progress,
 * and a game block with three nested progress objects for draws and withdrawal. user_id and game
 * have initializers, so a reply that omits them yields an empty string and an empty GameBean
 * instead of null. Every other object field stays null when absent. balance is the only field with
 * a setter, so it alone can change after parsing.
 */
package com.liquid.box.base.entity;

// The account as the server sends it (the "data" of the account reply).
public class BaseEntity {
    /**
     * Defaults to an empty string rather than null, so getUser_id() never returns null when the
     * key is missing.
     */
    private String user_id = "";
    private String nick_name;
    private String avatar_url;
    private String gender;
    /**
     * A double, so sums of cash amounts can carry binary rounding; for example, 0.1 + 0.2 is not
     * exactly 0.3.
     */
    private double balance;
    private boolean travel;
    private boolean banned;
    private boolean wx_bound;
    private BehaviorsBean behaviors;
    /**
     * When the reply omits game, getGame() still returns an object, with zero counts and null
     * draw, auto_extract and daily_draw, so those nested getters must still be null-checked.
     */
    private GameBean game = new GameBean();

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getGender() {
        return gender;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * The one setter in the model, so the balance can be updated locally while every other field
     * keeps the server's values.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    // A guest account (not signed in with WeChat).
    public boolean isTravel() {
        return travel;
    }

    public boolean isBanned() {
        return banned;
    }

    public boolean isWx_bound() {
        return wx_bound;
    }

    public BehaviorsBean getBehaviors() {
        return behaviors;
    }

    public GameBean getGame() {
        return game;
    }

    // Progress towards the next task cash level: content is the percent done, limit the next cash.
    public static class BehaviorsBean {
        private String dec;
        private String limit;
        /**
         * content is numeric while dec and limit stay text as sent.
         */
        private double content;

        public String getDec() {
            return dec;
        }

        public String getLimit() {
            return limit;
        }

        public double getContent() {
            return content;
        }
    }

    /**
     * The three game counts are each 0 when absent, the same as a new player.
     */
    public static class GameBean {
        private int win_game_count;
        private int total_game_count;
        private int continuous_win;
        private DrawBean draw;
        private AutoExtract auto_extract;
        private DailyDrawBean daily_draw;

        public int getWin_game_count() {
            return win_game_count;
        }

        public int getTotal_game_count() {
            return total_game_count;
        }

        public int getContinuous_win() {
            return continuous_win;
        }

        public DrawBean getDraw() {
            return draw;
        }

        public AutoExtract getAuto_extract() {
            return auto_extract;
        }

        public DailyDrawBean getDaily_draw() {
            return daily_draw;
        }

        // The answer draw (or red-packet rain): value of limit answers done; status 1 = can draw.
        public static class DrawBean {
            /**
             * For example, value 3 with limit 10 means 3 of the 10 required answers are done.
             */
            private int limit;
            private int value;
            private String dec;
            private int status;
            private String fail_dec;

            public int getLimit() {
                return limit;
            }

            public int getValue() {
                return value;
            }

            public String getDec() {
                return dec;
            }

            public int getStatus() {
                return status;
            }

            public String getFail_dec() {
                return fail_dec;
            }
        }

        // The automatic withdrawal: value of limit answers done.
        public static class AutoExtract {
            /**
             * Has the same value/limit shape as DrawBean but no status field; its four description
             * strings come as text and are not parsed.
             */
            private int limit;
            private int value;
            private String extract_dec;
            private String tail_dec;
            private String fail_dec;
            private String main_dec;

            public int getLimit() {
                return limit;
            }

            public int getValue() {
                return value;
            }

            public String getExtract_dec() {
                return extract_dec;
            }

            public String getTail_dec() {
                return tail_dec;
            }

            public String getFail_dec() {
                return fail_dec;
            }

            public String getMain_dec() {
                return main_dec;
            }
        }

        // The daily draw: value of limit answers done, remain_ts seconds until it opens again.
        public static class DailyDrawBean {
            /**
             * A long number of seconds; for example, 3600 means the daily draw opens again in one
             * hour.
             */
            private long remain_ts;
            private int value;
            private int limit;
            private String dec;
            private int status;

            public long getRemain_ts() {
                return remain_ts;
            }

            public int getValue() {
                return value;
            }

            public int getLimit() {
                return limit;
            }

            public String getDec() {
                return dec;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
