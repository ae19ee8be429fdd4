package com.lantelor.gtrs.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.effector.EffectorNavViewHolder;
import com.lantelor.gtrs.entity.download.DownType;

import java.util.List;

/**
 * The module cells of a preset's details, in the effect nav cell (EffectorNavViewHolder): the on or
 * off icon by state, the module label and the model name under it. Display only.
 */
public class DownloadTypeAdapter extends RecyclerView.Adapter<EffectorNavViewHolder> {

    private List<DownType> list;

    public DownloadTypeAdapter(List<DownType> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public EffectorNavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EffectorNavViewHolder holder = new EffectorNavViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_effector_nav_list_item_view, parent, false), parent.getContext());
        // Module label and model name on two lines.
        holder.textView.setMaxLines(2);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EffectorNavViewHolder holder, int position) {
        DownType type = list.get(position);
        boolean on = type.state == 1;
        holder.imageView.setImageResource(on ? type.highIcon : type.defaultIcon);
        holder.textView.setText(type.type1 + "\n" + type.type2);
        holder.textView.setTextColor(holder.itemView.getResources().getColor(on ? R.color.color_00d0e8 : R.color.color_9e9e9e));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
