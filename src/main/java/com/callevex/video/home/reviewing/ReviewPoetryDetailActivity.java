package com.callevex.video.home.reviewing;

import android.os.Bundle;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

/**
 * Detail of one week of the review plan; the entry's id arrives as extra "type".
 */
public class ReviewPoetryDetailActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_poetry_detail);
        // the extra "type" is the entry's id, not its week number, so the title names no week
        ((TextView) findViewById(R.id.tv_week_title)).setText("背文言文计划");
    }

    @Override
    public String getPageId() {
        return "p_review_detail";
    }
}
