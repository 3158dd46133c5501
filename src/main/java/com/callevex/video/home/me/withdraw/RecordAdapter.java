/*
 * Binds withdrawal records to a RecyclerView using two row layouts chosen by each record's status.
 * getItemViewType maps status 0 to view type 1, which onCreateViewHolder inflates as
 * withdraw_record_item_1 with a CheckingItemHolder. Every other status maps to type 0, with
 * withdraw_record_item_2 and a NormalItemHolder. onBindViewHolder recomputes the type for the
 * position and hands the holder to the matching fill method, which casts it, so both switches must
 * keep the same mapping.
 */
package com.callevex.video.home.me.withdraw;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.me.entity.RecordEntity;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list is stored as given, not copied, and the adapter never changes it. A null
     * list means zero rows.
     */
    private List<RecordEntity> recordEntityList;

    public RecordAdapter(Context mContext, List<RecordEntity> recordEntityList) {
        this.mContext = mContext;
        this.recordEntityList = recordEntityList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.withdraw_record_item_1, null);
            CheckingItemHolder itemHolder = new CheckingItemHolder(view);
            return itemHolder;
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.withdraw_record_item_2, null);
            NormalItemHolder itemHolder= new NormalItemHolder(view);
            return itemHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 goes to the normal filler and anything else to the checking one, mirroring the
        // branch in onCreateViewHolder.
        if (getItemViewType(position) == 0) {
            handleNormalRecord(holder, position);
        } else {
            handleCheckingRecord(holder, position);
        }
    }

    private void handleCheckingRecord(RecyclerView.ViewHolder holder, int position) {
        CheckingItemHolder checkingItemHolder = (CheckingItemHolder) holder;
        RecordEntity recordEntity = recordEntityList.get(position);
        if (recordEntity == null) {
            return;
        }
        // Checking rows show the record's desc as status text, its title as the withdrawal type,
        // its amount with a 元 suffix and its extract time as given.
        checkingItemHolder.tv_withdraw_status.setText(recordEntity.getDesc());
        checkingItemHolder.tv_withdraw_type.setText(recordEntity.getTitle());
        // The amount is concatenated as is, so 10.5 shows as 10.5元 with no number formatting.
        checkingItemHolder.tv_withdraw_num.setText(recordEntity.getAmount() + "元");
        checkingItemHolder.tv_withdraw_time.setText(recordEntity.getExtract_time());
    }

    private void handleNormalRecord(RecyclerView.ViewHolder holder, int position) {
        NormalItemHolder normalItemHolder = (NormalItemHolder) holder;
        RecordEntity recordEntity = recordEntityList.get(position);
        if (recordEntity == null) {
            return;
        }
        normalItemHolder.tv_withdraw_title.setText(recordEntity.getTitle());
        // Status 1 gets the failure icon and every other status that reaches here gets the success
        // icon; for example, status 2 is type 0 and shows success.
        if (recordEntity.getStatus() == 1) {
            normalItemHolder.withdraw_status_iv.setBackgroundResource(R.drawable.withdraw_failed);
        } else {
            normalItemHolder.withdraw_status_iv.setBackgroundResource(R.drawable.withdraw_success);
        }

        normalItemHolder.tv_withdraw_time.setText(recordEntity.getExtract_time());
        normalItemHolder.tv_withdraw_count.setText(recordEntity.getAmount() + "元");
        // The tip block is shown only for a non-empty tip and hidden otherwise, so a recycled row
        // does not keep an earlier record's tip.
        if (!TextUtils.isEmpty(recordEntity.getTip())) {
            normalItemHolder.layout_tips.setVisibility(View.VISIBLE);
            normalItemHolder.tv_withdraw_tip.setText(recordEntity.getTip());
        } else {
            normalItemHolder.layout_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never asks for any position.
        return recordEntityList == null ? 0 : recordEntityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (recordEntityList == null) {
            return type;
        }
        // Status 0 selects type 1 and the checking layout; for example, statuses 1 and 2 both give
        // type 0.
        if (recordEntityList.get(position).getStatus() == 0) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    /**
     * Holder for rows with a non-zero status: title, amount, time, status icon and an optional tip
     * block.
     */
    public final class NormalItemHolder extends RecyclerView.ViewHolder {
        public TextView tv_withdraw_title;
        public TextView tv_withdraw_count;
        public TextView tv_withdraw_time;
        public ImageView withdraw_status_iv;
        public LinearLayout layout_tips;
        public TextView tv_withdraw_tip;

        public NormalItemHolder(View view) {
            super(view);
            tv_withdraw_title = view.findViewById(R.id.tv_withdraw_title);
            tv_withdraw_count = view.findViewById(R.id.tv_withdraw_count);
            tv_withdraw_time = view.findViewById(R.id.tv_withdraw_time);
            withdraw_status_iv = view.findViewById(R.id.withdraw_status_iv);
            tv_withdraw_tip = view.findViewById(R.id.tv_withdraw_tip);
            layout_tips = view.findViewById(R.id.layout_tips);
        }
    }

    /**
     * Holder for status 0 rows. It has a status text in place of an icon and no tip block.
     */
    public final class CheckingItemHolder extends RecyclerView.ViewHolder {
        public TextView tv_withdraw_status;
        public TextView tv_withdraw_type;
        public TextView tv_withdraw_num;
        public TextView tv_withdraw_time;

        public CheckingItemHolder(View view) {
            super(view);
            tv_withdraw_status = view.findViewById(R.id.tv_withdraw_status);
            tv_withdraw_type = view.findViewById(R.id.tv_withdraw_type);
            tv_withdraw_num = view.findViewById(R.id.tv_withdraw_num);
            tv_withdraw_time = view.findViewById(R.id.tv_withdraw_time);
        }
    }
}
