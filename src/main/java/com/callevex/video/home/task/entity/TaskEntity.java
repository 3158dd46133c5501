/*
 * Models the task list reply as Gson fills it. The outer object holds one DataBean with the task
 * rows, the user's attributes and two int counters. Each TaskListBean carries its id, title, a
 * reward block and a term block. Both the term and the user attributes have a win_game_count, read
 * from two separate JSON objects.
 */
package com.callevex.video.home.task.entity;

import java.util.List;

/**
 * Reply of task/get_list (Gson).
 */
public class TaskEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when task_list is absent from the JSON; an empty JSON array gives an empty list
         * instead.
         */
        private List<TaskListBean> task_list;
        private UserAttrBean user_attr;
        private int task_status;
        private int csj_ad_count;

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public UserAttrBean getUser_attr() {
            return user_attr;
        }

        public int getTask_status() {
            return task_status;
        }

        public int getCsj_ad_count() {
            return csj_ad_count;
        }

        public static class TaskListBean {
            private String task_id;
            private String title;
            private VideoRewardBean video_reward;
            private TermBean term;
            /**
             * false when the key is missing, the same as an unfinished task.
             */
            private boolean finish;

            public String getTask_id() {
                return task_id;
            }

            public String getTitle() {
                return title;
            }

            public VideoRewardBean getVideo_reward() {
                return video_reward;
            }

            public TermBean getTerm() {
                return term;
            }

            public boolean isFinish() {
                return finish;
            }

            public static class VideoRewardBean {
                /**
                 * Kept as the text the server sends and never parsed to a number here.
                 */
                private String cash;

                public String getCash() {
                    return cash;
                }
            }

            public static class TermBean {
                /**
                 * The win count a task's term names, as opposed to UserAttrBean's win count for
                 * the user.
                 */
                private int win_game_count;

                public int getWin_game_count() {
                    return win_game_count;
                }
            }
        }

        public static class UserAttrBean {
            private int win_game_count;

            public int getWin_game_count() {
                return win_game_count;
            }
        }
    }
}
