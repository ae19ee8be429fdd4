/*
 * Shows CustomArcModel items as inflated rows, each with an ArcSeekBar set to the model's max and
 * progress plus a name label. The seek bar listener installed on bind does nothing, so dragging
 * never writes back to the model, and a rebind restores the model's progress. setData replaces the
 * whole list and redraws every row.
 */
package com.lantelor.gtrs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.CustomArcModel;
import com.lantelor.gtrs.widget.arcseekbar.ArcSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ModArcAdapter extends RecyclerView.Adapter<ModArcViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    List<CustomArcModel> list = new ArrayList<>();

    public void setData(List<CustomArcModel> value)
    {
        this.list = value;
        // Redraws every row, since the new list may differ in size and content.
        notifyDataSetChanged();
    }

    @Override
    public ModArcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mod_arc_item_view ,parent, false);
        return new ModArcViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ModArcViewHolder holder, int position) {
        // Both values come from the model at bind time, so a recycled holder never keeps another
        // row's arc state.
        holder.arcSeekBar.setMax(list.get(position).getMaxPro());
        holder.arcSeekBar.setProgress(list.get(position).getProgress());

        // A fresh listener replaces any listener left on this recycled seek bar; every callback is
        // empty, so seek bar events have no effect here.
        holder.arcSeekBar.setOnChangeListener(new ArcSeekBar.OnChangeListener() {
            @Override
            public void onStartTrackingTouch(boolean isCanDrag) {

            }

            @Override
            public void onProgressChanged(float progress, float max, boolean fromUser, int customTag, ArcSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(boolean isCanDrag) {

            }

            @Override
            public void onTouchOffBleSendMsg() {

            }

            @Override
            public void onSingleTapUp() {

            }
        });

        holder.textView.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
