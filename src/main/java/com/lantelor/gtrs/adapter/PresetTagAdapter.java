/*
 * Shows the tag of each PresetItemModel in an inflated row. A click passes the row's position and
 * that item's tag to an optional OnPresetSaveItemListener. The list comes from the constructor and
 * can be replaced with setData, which rebinds every row.
 */
package com.lantelor.gtrs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.listener.OnPresetSaveItemListener;

import java.util.List;

public class PresetTagAdapter extends RecyclerView.Adapter<PresetTagViewHolder> {

    OnPresetSaveItemListener onPresetSaveItemListener;
    List<PresetItemModel> data;

    public PresetTagAdapter(List<PresetItemModel> data) {
        this.data = data;
    }

    public void setData(List<PresetItemModel> data) {
        this.data = data;
        // Rebinds all rows, so each click handler picks up the new list and its positions.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PresetTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preset_tag_list_item_view, parent, false);
        return new PresetTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PresetTagViewHolder holder, int position) {
        holder.textView.setText(data.get(position).getTag());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPresetSaveItemListener != null){
                    // position was fixed when the row was bound, while data is read at click time;
                    // they stay in step because setData triggers a full rebind.
                    onPresetSaveItemListener.onResult(position, data.get(position).getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnPresetSaveItemListener(OnPresetSaveItemListener onPresetSaveItemListener) {
        this.onPresetSaveItemListener = onPresetSaveItemListener;
    }
}
