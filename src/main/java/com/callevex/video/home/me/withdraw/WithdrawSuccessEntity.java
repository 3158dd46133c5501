/*
 * Four text fields of a withdrawal result, filled from the JSON reply by key name; each is null
 * when its key is missing.
 */
package com.callevex.video.home.me.withdraw;

/**
 * Result of a withdrawal, shown by DialogHelper.showWithdrawSuccessDialog (Gson).
 */
public class WithdrawSuccessEntity {
    private String cash_num;
    private String title;
    private String content;
    private String next_level;

    public String getCash_num() {
        return cash_num;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNext_level() {
        return next_level;
    }
}
