/*
 * Plain data classes filled from the JSON reply of the cash-out dashboard; each field name is its
 * JSON key, which is why the names keep underscores, and only getters are exposed. The root holds
 * data, which carries a level, a notice, the list of cash-out tiers and one draw row. Each tier
 * has an amount, a status and a dec block made of a title, a head, progress content, a tail and a
 * tip. Any object or list missing from the JSON stays null and any missing number stays 0, so a
 * reader must check for null before going deeper.
 */
package com.callevex.video.home.me.cash;

import java.util.List;

/**
 * Reply of behaviors/extract_cash_dashboard (Gson): the cash-out tiers and the draw row.
 */
public class ExtraCashEntity {
    /**
     * Root of the reply; it is null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int level;
        private String notice;
        /**
         * Holds the tier list; CashingInfoAdapter takes tiers of the ExtractListBean type from
         * extract_list.
         */
        private ExtractCashBean extract_cash;
        private DrawBean draw;

        public int getLevel() {
            return level;
        }

        public String getNotice() {
            return notice;
        }

        public ExtractCashBean getExtract_cash() {
            return extract_cash;
        }

        public DrawBean getDraw() {
            return draw;
        }

        public static class ExtractCashBean {
            /**
             * Tiers in the server's order; CashingInfoAdapter indexes them by position, so the
             * order on screen is this order.
             */
            private List<ExtractListBean> extract_list;

            public List<ExtractListBean> getExtract_list() {
                return extract_list;
            }

            public static class ExtractListBean {
                private String id;
                /**
                 * Amount as text; CashingInfoAdapter shows it unchanged and appends a currency
                 * unit.
                 */
                private String amount;
                // 1 = can withdraw, 2 = withdrawn, other = not yet (see dec.tip)
                private int status;
                private int extract_type;
                private DecBean dec;
                private ExtractChangeInfo extract_change_info;

                public String getId() {
                    return id;
                }

                public String getAmount() {
                    return amount;
                }

                public int getStatus() {
                    return status;
                }

                public int getExtract_type() {
                    return extract_type;
                }

                public DecBean getDec() {
                    return dec;
                }

                public ExtractChangeInfo getExtract_change_info() {
                    return extract_change_info;
                }

                public static class ExtractChangeInfo {
                    private String title;
                    private String dec;

                    public String getTitle() {
                        return title;
                    }

                    public String getDec() {
                        return dec;
                    }
                }

                public static class DecBean {
                    private String title;
                    private String head;
                    private ContentBean content;
                    private TailBean tail;
                    private String tip;

                    public String getTitle() {
                        return title;
                    }

                    public String getHead() {
                        return head;
                    }

                    public ContentBean getContent() {
                        return content;
                    }

                    public TailBean getTail() {
                        return tail;
                    }

                    public String getTip() {
                        return tip;
                    }

                    public static class ContentBean {
                        // tick positions in percent
                        private List<Integer> point_weight_list;
                        // progress in percent
                        private double point;
                        private String level_point_str;

                        /**
                         * Values use the same percent scale as point and can go straight to
                         * TickProgress.setProgress as its ticks.
                         */
                        public List<Integer> getPoint_weight_list() {
                            return point_weight_list;
                        }

                        /**
                         * point is a percent while TickProgress takes a fraction, so a caller
                         * divides by 100: point 45 gives 0.45 of the bar, and a tick at 40 then
                         * counts as reached because 45 is at least 40.
                         */
                        public double getPoint() {
                            return point;
                        }

                        public String getLevel_point_str() {
                            return level_point_str;
                        }
                    }

                    public static class TailBean {
                        private String dec;
                        private int limit;
                        private int value;
                        private int status;

                        public String getDec() {
                            return dec;
                        }

                        public int getLimit() {
                            return limit;
                        }

                        public int getValue() {
                            return value;
                        }

                        public int getStatus() {
                            return status;
                        }
                    }
                }
            }
        }

        /**
         * The single draw row of the dashboard, kept apart from the tier list.
         */
        public static class DrawBean {
            private int status;
            private String title;
            private String dec;
            private int limit;
            private int value;

            public int getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public String getDec() {
                return dec;
            }

            public int getLimit() {
                return limit;
            }

            public int getValue() {
                return value;
            }
        }
    }
}
