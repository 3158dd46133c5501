package com.callevex.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

import app.core.AccountManager;
import app.core.AppConfig;

/**
 * Title line showing the account balance; refresh() rereads it, as does every account change while shown.
 */
public class TitleView extends TextView implements AccountManager.AccountStateListener {

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AccountManager.getInstance().addListener(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        AccountManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void updateAccountInfo() {
        refresh();
    }

    @Override
    public void addMoneyListener() {
        refresh();
    }

    @Override
    public void accountStateChange() {
        refresh();
    }

    @Override
    public void setBottomTaskCash() {
    }

    @Override
    public void setTitleDesc() {
    }

    public void refresh() {
        DecimalFormat format = new DecimalFormat(AppConfig.cashRoundPattern);
        setText("余额：" + format.format(AccountManager.getInstance().getBalance()) + "元");
    }
}
