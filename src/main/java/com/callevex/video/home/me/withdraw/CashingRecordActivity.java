/*
 * Loads the user's withdrawal records and shows them in a vertical list, or shows the empty-record
 * view instead. loadData checks the network, posts to the record endpoint and parses the JSON
 * reply. Only a reply whose code is 1 leads to initRecordList, which builds the adapter and sets
 * the empty view by list size. Every failure path ends with the empty view visible: no network, a
 * request error, another code, or a parse exception.
 */
package com.callevex.video.home.me.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.callevex.video.home.me.entity.RecordEntity;

import app.core.Logger;
import app.core.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现记录
 */
public class CashingRecordActivity extends AppBoxBaseActivity {
    private static final String TAG = "CashingRecordActivity";

    private LinearLayout no_cashing_record;
    private RecordAdapter recordAdapter;
    /**
     * Filled by Gson from data.records. It stays null until a reply with code 1 has been parsed.
     */
    private List<RecordEntity> recordEntityList;
    private RecyclerView reviewing_cashing_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cashing_record);
        reviewing_cashing_list = findViewById(R.id.reviewing_cashing_list);
        no_cashing_record = findViewById(R.id.no_cashing_record);

        findViewById(R.id.btn_cashing_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadData();
    }

    private void loadData() {
        // With no network the request is skipped and only the empty view shows. loadData runs only
        // from onCreate, so nothing retries while the page stays open.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            no_cashing_record.setVisibility(View.VISIBLE);
            return;
        }
        RetrofitHttpManager.post("http://api.example/behaviors/extract_cash_record")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        String msg = (String) data;
                        parseRecords(msg);
                    }

                    @Override
                    public void onError(ApiException e) {
                        no_cashing_record.setVisibility(View.VISIBLE);
                    }

                    public void parseRecords(String msg) {
                        try {
                            JSONObject object = new JSONObject(msg);
                            // optInt gives 0 when code is missing, so a reply without it takes the
                            // empty-view branch.
                            if (object.optInt("code") == 1) {
                                no_cashing_record.setVisibility(View.GONE);
                                JSONObject data = object.optJSONObject("data");
                                // TypeToken keeps RecordEntity as the element type, which a plain
                                // ArrayList class literal would lose to erasure, so Gson builds
                                // RecordEntity objects.
                                Type listType = new TypeToken<ArrayList<RecordEntity>>() {
                                }.getType();

                                Gson gson = new Gson();
                                // A missing data object or records array throws here and lands in
                                // the catch below, which shows the empty view.
                                recordEntityList = gson.fromJson(data.optJSONArray("records").toString(), listType);
                                initRecordList();
                            } else {
                                no_cashing_record.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            no_cashing_record.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void initRecordList() {
        // A null list is replaced by an empty one so the adapter and the size check below always
        // have a list.
        if (recordEntityList == null) {
            recordEntityList = new ArrayList<>();
        }
        recordAdapter = new RecordAdapter(this, recordEntityList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        reviewing_cashing_list.setLayoutManager(layoutManager);
        reviewing_cashing_list.setAdapter(recordAdapter);
        // This check runs after parseRecords has already hidden the empty view, so a code 1 reply
        // with records [] shows it again.
        if (recordEntityList.size() > 0) {
            no_cashing_record.setVisibility(View.GONE);
        } else {
            no_cashing_record.setVisibility(View.VISIBLE);
        }
        Logger.log(TAG, "recordEntityList size = " + recordEntityList.size());

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageId() {
        return "p_cashing_record";
    }
}
