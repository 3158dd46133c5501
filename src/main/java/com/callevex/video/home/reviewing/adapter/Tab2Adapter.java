/*
 * Binds a list of Data2Entry items to rows that each show a numbered weekly title, a
 * studied-out-of-total count and a complete or incomplete label. Tapping a row opens
 * ReviewPoetryDetailActivity and passes the entry's id as the "type" extra. Rows are inflated from
 * tab_item_review, and ViewHolder looks up their three TextViews once.
 */
package com.callevex.video.home.reviewing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.reviewing.ReviewPoetryDetailActivity;
import com.callevex.video.home.reviewing.entry.Data2Entry;

import app.core.ChineseNumberUtils;

import java.util.List;

/**
 * Weekly review plans, each showing how many of its entries have been studied.
 */
public class Tab2Adapter extends RecyclerView.Adapter<Tab2Adapter.ViewHolder> {

    private List<Data2Entry> datas;
    private Context context;

    public Tab2Adapter(Context context, List<Data2Entry> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_review, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(com.callevex.video.home.reviewing.adapter.Tab2Adapter.ViewHolder holder, int position) {
        final Data2Entry data = datas.get(position);
        // The week number is the 1-based position, so position 0 becomes week one, written in
        // Chinese numerals by ChineseNumberUtils. The title follows list order, not any field of
        // the entry.
        holder.tv_title.setText("第" + ChineseNumberUtils.toChineseNumber(position + 1) + "周背文言文计划");
        // Only details whose isStudy value is exactly 1 count as studied; any other value counts
        // as not studied.
        int studiedCount = 0;
        for (Data2Entry.DetailEntry d : data.getDetails()) {
            if (d.getIsStudy() == 1) {
                studiedCount++;
            }
        }
        holder.tv_progress.setText(studiedCount + "/" + data.getDetails().size());
        // An empty details list gives 0/0 and is marked complete, because the two counts are
        // equal. For example, 3 of 5 studied shows 3/5 and incomplete.
        if (studiedCount == data.getDetails().size()) {
            holder.tv_status.setText("已完成");
        } else {
            holder.tv_status.setText("未完成");
        }
        // The listener captures this row's entry, so a new one is set on every bind and a recycled
        // holder opens the right entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReviewPoetryDetailActivity.class);
                intent.putExtra("type", data.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_status;
        public TextView tv_progress;

        public ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        }
    }
}
