package com.callevex.video.home.reviewing;

import android.os.Bundle;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import app.core.ChineseNumberUtils;

/**
 * Detail of one week of the review plan; the week id arrives as extra "type" (int or String).
 */
public class ReviewPoetryDetailActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_poetry_detail);
        Object type = getIntent().getExtras() == null ? null : getIntent().getExtras().get("type");
        String week = type instanceof Integer ? ChineseNumberUtils.toChineseNumber((Integer) type) : String.valueOf(type);
        ((TextView) findViewById(R.id.tv_week_title)).setText("第" + week + "周背文言文计划");
    }

    @Override
    public String getPageId() {
        return "p_review_detail";
    }
}
