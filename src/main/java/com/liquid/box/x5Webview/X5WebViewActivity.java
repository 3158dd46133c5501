/*
 * startWebViewActivity puts the url into the intent, lets the caller add more extras, and starts
 * the screen. onCreate then reads "title" and "url" back from that same intent. The back view just
 * finishes the activity. The page reports itself under a fixed page id.
 */
package com.liquid.box.x5Webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

/**
 * Web page screen: a title bar with a back view and a WebView loading the "url" extra.
 */
public class X5WebViewActivity extends AppBoxBaseActivity {

    public interface IntentExtrasSetter {
        void setExtras(Intent intent);
    }

    public static void startWebViewActivity(Context context, String url, IntentExtrasSetter setter) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", url);
        if (setter != null) {
            // The setter runs after url is put, so it can add "title" and can also overwrite url.
            setter.setExtras(intent);
        }
        if (!(context instanceof Activity)) {
            // Android refuses to start an activity from a non-Activity context, such as the
            // application, unless FLAG_ACTIVITY_NEW_TASK is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_webview);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A plain WebView from android.webkit, found by id in the inflated layout.
        WebView webView = findViewById(R.id.web_view);
        // links open inside this page
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public String getPageId() {
        // Replaces the simple class name that AppBoxBaseActivity would otherwise report on entry
        // and leave.
        return "p_webview";
    }
}
