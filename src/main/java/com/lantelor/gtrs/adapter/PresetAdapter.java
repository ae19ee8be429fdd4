/*
 * Lists PresetItemModel entries through PresetViewHolder, which highlights the preset matching the
 * global current index. A click reports the holder's position as read at click time to an optional
 * listener that is set through setPresetListItemListener. setPresetList swaps the list and rebinds
 * everything.
 */
package com.lantelor.gtrs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.preset.PresetItemModel;

import java.util.ArrayList;
import java.util.List;

public class PresetAdapter extends RecyclerView.Adapter<PresetViewHolder> {

    /**
     * Starts empty, so the list shows nothing until setPresetList is called.
     */
    List<PresetItemModel> presetList = new ArrayList<>();
    Context context;
    OnPresetItemListener presetItemListener;

    public PresetAdapter(Context context) {
        this.context = context;
    }

    public void setPresetList(List<PresetItemModel> presetModelList){
        this.presetList = presetModelList;

        // A full rebind also refreshes the highlight, which PresetViewHolder reads from global
        // state only while binding.
        notifyDataSetChanged();
    }

    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.layout_pop_home_preset_item, parent, false);
        return new PresetViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(PresetViewHolder holder, int position) {
        PresetItemModel presetItem = getItem(position);

        holder.bindData(presetItem);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presetItemListener != null){
                    // Read when the click happens, so the value is right even after items move. It
                    // returns RecyclerView.NO_POSITION (-1) if the holder is no longer bound, and
                    // the listener would receive that value.
                    presetItemListener.onClickItem(holder.getAbsoluteAdapterPosition());
                }
            }
        });
    }

    private PresetItemModel getItem(int position) {
        return presetList.get(position);
    }

    @Override
    public int getItemCount() {
        return presetList.size();
    }

    public void setPresetItemListener(OnPresetItemListener presetItemListener) {
        this.presetItemListener = presetItemListener;
    }

    public interface OnPresetItemListener{
        void onClickItem(int position);
    }
}
