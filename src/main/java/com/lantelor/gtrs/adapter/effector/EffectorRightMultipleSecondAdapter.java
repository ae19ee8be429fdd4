/*
 * Shows the second level of the right-hand step list, one EffectorRightItemEntity per row, with
 * the row at currentIndex highlighted. A tap highlights that row by rebinding the list. It then
 * hands the bind-time position and its entity to the listener.
 */
package com.lantelor.gtrs.adapter.effector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.EffectorRightItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 效果器右侧步进2级列表
 */
public class EffectorRightMultipleSecondAdapter extends RecyclerView.Adapter<EffectorRightMultipleSecondViewHolder> {

    /**
     * Starts at 0, which highlights the first row until setList resets it to -1.
     */
    int currentIndex;
    List<EffectorRightItemEntity> list = new ArrayList<>();
    OnEffectorRightMultipleSecondItemListener listener;


    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * New data clears the highlight because -1 matches no position; the caller sets a row with
     * setCurrentIndex if one should be shown.
     */
    public void setList(List<EffectorRightItemEntity> list) {
        this.list = list;
        this.currentIndex = -1;
        notifyDataSetChanged();
    }

    public List<EffectorRightItemEntity> getAllData() {
        return list;
    }

    private EffectorRightItemEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public EffectorRightMultipleSecondViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_effector_right_multiple_list_second_item_view, parent, false);
        return new EffectorRightMultipleSecondViewHolder(root_view);
    }

    @Override
    public void onBindViewHolder(EffectorRightMultipleSecondViewHolder holder, final int position) {
        holder.bindData(getItem(position));
        holder.itemView.setSelected(currentIndex == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updated before the listener call, so getCurrentIndex already returns the tapped
                // row inside the callback.
                setCurrentIndex(position);
                if (listener != null) {
                    listener.onClickItem(position, getItem(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnEffectorRightMultipleFirstItemListener(OnEffectorRightMultipleSecondItemListener listener) {
        this.listener = listener;
    }

    public interface OnEffectorRightMultipleSecondItemListener {
        void onClickItem(int position, EffectorRightItemEntity entity);
    }
}
