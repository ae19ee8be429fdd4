/*
 * Lists GnrGirScreenModel entries by base name and marks the one whose id equals bid, through both
 * the row view's selected state and a color_15e7ff title. bid comes from the constructor or
 * setBid, which redraws all rows; a tap hands the whole model, not its position, to the optional
 * OnScreenItemListener.
 */
package com.lantelor.gtrs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.GnrGirScreenModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class CloudGnrScreenAdapter extends RecyclerView.Adapter<CloudGnrScreenAdapter.ViewHolder> {

    List<GnrGirScreenModel> list;
    private int bid;
    private OnScreenItemListener onItemListener;

    public void setBid(int bid) {
        this.bid = bid;
        notifyDataSetChanged();
    }

    public CloudGnrScreenAdapter(int bid, List<GnrGirScreenModel> list, OnScreenItemListener onItemListener) {
        this.list = list;
        this.bid = bid;
        this.onItemListener = onItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cloud_gnr_screen_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GnrGirScreenModel model = list.get(position);
        // Selected state and colour are both set on every bind, because recycled holders keep
        // whatever the previous row left.
        holder.v.setSelected(bid == model.getId());
        // The colour is looked up through the context CrashReport returns, not through the row's
        // own context.
        holder.title.setTextColor(CrashReport.getContext().getResources()
                .getColor(bid == model.getId() ? R.color.color_15e7ff : R.color.white));
        holder.title.setText(model.getBase_name());
        // The click target is the inner view found by R.id.view rather than itemView, and the
        // model is the one captured at bind time.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onScreenClickItem(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        View v;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv);
            v = itemView.findViewById(R.id.view);
        }
    }

    public interface OnScreenItemListener {
        void onScreenClickItem(GnrGirScreenModel model);
    }
}
