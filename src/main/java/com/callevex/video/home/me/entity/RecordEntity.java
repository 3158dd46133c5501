/*
 * One row of the withdrawal record list, filled from the JSON reply by key name; amount and
 * extract_time stay as server text, and a missing status reads as 0, which is checking.
 */
package com.callevex.video.home.me.entity;

/**
 * One withdrawal record of behaviors/extract_cash_record (Gson).
 */
public class RecordEntity {
    private String title;
    private String desc;
    private String amount;
    private String extract_time;
    // 0 = checking, 1 = failed, other = done
    private int status;
    private String tip;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getAmount() {
        return amount;
    }

    public String getExtract_time() {
        return extract_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTip() {
        return tip;
    }
}
