package com.callevex.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

import app.core.AccountManager;
import app.core.AppConfig;

/**
 * Title line showing the account balance; refresh() rereads it.
 */
public class TitleView extends TextView {

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void refresh() {
        DecimalFormat format = new DecimalFormat(AppConfig.cashRoundPattern);
        setText("余额：" + format.format(AccountManager.getInstance().getBalance()) + "元");
    }
}
