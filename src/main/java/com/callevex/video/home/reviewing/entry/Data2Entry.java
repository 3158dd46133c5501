package com.callevex.video.home.reviewing.entry;

import java.util.List;

/**
 * One week of the review plan with its entries.
 */
public class Data2Entry {
    private int id;
    private List<DetailEntry> details;

    public int getId() {
        return id;
    }

    public List<DetailEntry> getDetails() {
        return details;
    }

    public static class DetailEntry {
        // 1 = studied
        private int isStudy;

        public int getIsStudy() {
            return isStudy;
        }
    }
}
