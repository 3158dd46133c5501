/*
 * Text view that shows the AccountManager balance, formatted with the configured cash pattern. It
 * formats once when constructed and registers as an account listener while attached. It rereads
 * the balance on attach to catch changes made while it was detached. Three of the listener
 * callbacks refresh it, and the other two do nothing here.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

import app.core.AccountManager;
import app.core.AppConfig;

/**
 * Title line showing the account balance; refresh() rereads it, and so does every account
 * change while the view is attached.
 */
public class TitleView extends TextView implements AccountManager.AccountStateListener {

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void refresh() {
        // The pattern comes from AppConfig, so the number of decimals shown follows that setting;
        // the text is a balance label, the formatted amount and a currency unit.
        DecimalFormat format = new DecimalFormat(AppConfig.cashRoundPattern);
        setText("余额：" + format.format(AccountManager.getInstance().getBalance()) + "元");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AccountManager.getInstance().addListener(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    public void accountStateChange() {
        refresh();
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
    public void setBottomTaskCash() {
    }

    @Override
    public void setTitleDesc() {
    }
}
