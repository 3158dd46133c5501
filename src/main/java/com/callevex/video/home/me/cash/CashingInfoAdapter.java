/*
 * Binds the cash-out tiers to a list of amount cells, each showing the amount followed by a
 * currency unit. The selected tier is marked by its selected state, red text and a light red
 * background, and every other tier is grey. mSelectedIdx starts at 0, so the first tier is
 * highlighted until setSelectedIdx is called, and that call rebinds every cell. A tap only reports
 * the position to the listener; the caller decides whether to move the selection.
 */
package com.callevex.video.home.me.cash;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;

import java.util.ArrayList;

/**
 * Grid of the cash-out tiers; the selected tier is highlighted, a tap reports its index.
 */
public class CashingInfoAdapter extends RecyclerView.Adapter<CashingInfoAdapter.ViewHolder> {

    private Activity mActivity;
    private ArrayList<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> mList;
    private OnItemClickListener mListener;
    /**
     * Position of the highlighted tier; it is not bounds-checked, and an index outside the list
     * highlights no cell.
     */
    private int mSelectedIdx;

    public interface OnItemClickListener {
        void onItemClick(int idx);
    }

    public CashingInfoAdapter(Activity activity, ArrayList<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setSelectedIdx(int idx) {
        this.mSelectedIdx = idx;
        // Rebinds all cells because both the old and the new highlight must change.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_cashing_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        boolean selected = position == mSelectedIdx;
        holder.tvAmount.setText(mList.get(position).getAmount() + "元");
        holder.tvAmount.setSelected(selected);
        holder.tvAmount.setTextColor(selected ? 0xFFE11A1A : 0xFF333333);
        holder.tvAmount.setBackgroundColor(selected ? 0xFFFFE9E6 : 0xFFF5F5F5);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored.
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_cash_amount);
        }
    }
}
