/*
 * Binds the daily draw rows, each a title and a button label, to a list. A tap on the button
 * forwards the row position and the row's status code to the listener, which decides what the tap
 * does. The adapter keeps no state besides the list and shows it as given.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.entity.DayDrawEntity;
import com.liquid.box.R;

import java.util.List;

/**
 * Rows of the daily draw dialog; a tap on a row's button reports the row and its status.
 */
public class LuckListAdapter extends RecyclerView.Adapter<LuckListAdapter.ViewHolder> {

    private Context mContext;
    private List<DayDrawEntity.DataBean.DrawBean> mList;
    private ItemClickListener mListener;

    public interface ItemClickListener {
        void onItemClick(int pos, int operType);
    }

    public LuckListAdapter(Context context, List<DayDrawEntity.DataBean.DrawBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListner(ItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_luck_draw, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Captured as final so the listener reports the status of the row as it was bound.
        final DayDrawEntity.DataBean.DrawBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvBtn.setText(bean.getBtn());
        // Only the button reacts; a tap elsewhere on the row does nothing here.
        holder.tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, bean.getStatus());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every rebind.
            tvTitle = itemView.findViewById(R.id.tv_luck_title);
            tvBtn = itemView.findViewById(R.id.tv_luck_btn);
        }
    }
}
