/*
 * Binds the sample list by position into the shared cloud preset row, which shows a two-digit
 * number, a formatted date and a GNR/GIR label. The row's unused parts are hidden once, when each
 * holder is created.
 */
package com.lantelor.gtrs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.GnrGirModel;
import com.lantelor.gtrs.mylibrary.util.TimeUtils;

import java.util.List;

/**
 * Official GNR/GIR samples, shown in the cloud preset row (CloudPresetViewHolder): number, title,
 * author, date, description and type. A tap on the row or its download button reports the sample.
 */
public class CloudGnrAdapter extends RecyclerView.Adapter<CloudPresetViewHolder> {

    /**
     * The list is stored as passed in, not copied, so getItemCount and binding always read the
     * caller's current contents.
     */
    private List<GnrGirModel> list;
    private OnPresetItemListener onItemListener;

    public interface OnPresetItemListener {
        void onClickItem(GnrGirModel model);
    }

    public CloudGnrAdapter(List<GnrGirModel> list, OnPresetItemListener onItemListener) {
        this.list = list;
        this.onItemListener = onItemListener;
    }

    @NonNull
    @Override
    public CloudPresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These views are hidden only here. This is enough because onBindViewHolder never makes
        // them visible again.
        CloudPresetViewHolder holder = new CloudPresetViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cloud_preset_item_view, parent, false));
        // Samples have no avatar, artist badge, file flag or try-out.
        holder.avatar.setVisibility(View.GONE);
        holder.tryBtn.setVisibility(View.GONE);
        holder.flag.setVisibility(View.GONE);
        holder.vipIcon.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CloudPresetViewHolder holder, int position) {
        final GnrGirModel model = list.get(position);
        // Positions below 9 get a leading zero: position 0 shows "01", 8 shows "09" and 9 shows
        // "10".
        holder.num.setText((position < 9 ? "0" : "") + (position + 1));
        holder.title.setText(model.getS_title());
        holder.uname.setText(model.getS_author());
        // s_time is in seconds.
        holder.utime.setText(TimeUtils.millis2String((long) model.getS_time() * 1000, "yyyy-MM-dd"));
        holder.deviceType.setText(model.getS_desc());
        // Only s_type 1 counts as GNR; 0 or any other value shows GIR.
        holder.type.setText(model.getS_type() == 1 ? "GNR" : "GIR");
        // One listener serves both the row and its download button, so either tap reports the same
        // model. With no listener set, taps do nothing.
        View.OnClickListener click = v -> {
            if (onItemListener != null) {
                onItemListener.onClickItem(model);
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.download.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
