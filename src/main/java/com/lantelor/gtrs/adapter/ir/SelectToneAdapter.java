/*
 * Lists IRModuleToneModel rows for choosing a tone. The selected row is not stored here; each row
 * reads it from GlobalParamsManager, keyed by that row's gear. Taps are only forwarded to the
 * listener. The highlight therefore changes only when the stored index changes and the row is
 * bound again.
 */
package com.lantelor.gtrs.adapter.ir;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.ir.IRModuleToneModel;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import java.util.ArrayList;
import java.util.List;

public class SelectToneAdapter extends RecyclerView.Adapter<SelectToneViewHolder> {
    private List<IRModuleToneModel> list = new ArrayList<>();

    public void setData(List<IRModuleToneModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectToneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_ir_select_tone_item, parent, false);
        return new SelectToneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectToneViewHolder holder, final int position) {
        holder.bindData(getItem(position));

        //读取IR码设置项
        int gear = getItem(position).getGear();
        // The saved index for this gear is compared with the row's adapter position. Rows that
        // share a gear share one saved index.
        int index = GlobalParamsManager.getInstance().getIRGearToneIndex(gear);
        holder.itemView.setSelected(index == position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No selection state is changed here; with no listener set, a tap does nothing.
                if (onSelectToneItemListener != null) {
                    onSelectToneItemListener.onResult(position, getItem(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Public and unchecked: a position outside 0..size-1 throws from List.get.
     */
    public IRModuleToneModel getItem(int position) {
        return list.get(position);
    }

    OnSelectToneItemListener onSelectToneItemListener;

    public void setOnSelectToneItemListener(OnSelectToneItemListener onSelectToneItemListener) {
        this.onSelectToneItemListener = onSelectToneItemListener;
    }

    public interface OnSelectToneItemListener {
        void onResult(int index, IRModuleToneModel model);
    }
}
