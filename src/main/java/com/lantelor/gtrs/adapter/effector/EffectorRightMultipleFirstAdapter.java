/*
 * Shows the first level of the right-hand effect list, one EffectorLeftItemEntity per row, with
 * the row at currentIndex highlighted. A tap makes that row current and rebinds the list. It then
 * passes the bind-time position and its entity to the listener.
 */
package com.lantelor.gtrs.adapter.effector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.EffectorLeftItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 效果器右侧步进1级列表
 */
public class EffectorRightMultipleFirstAdapter extends RecyclerView.Adapter<EffectorRightMultipleFirstViewHolder> {

    /**
     * Defaults to 0, so the first row is highlighted before any call to setCurrentIndex.
     */
    int currentIndex;
    List<EffectorLeftItemEntity> list = new ArrayList<>();
    OnEffectorRightMultipleFirstItemListener listener;

    public void setCurrentIndex(int index){
        this.currentIndex = index;
        notifyDataSetChanged();
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    /**
     * currentIndex is kept here; if it lies beyond the new list, no row is highlighted.
     */
    public void setList(List<EffectorLeftItemEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public List<EffectorLeftItemEntity> getAllData(){
        return list;
    }

    private EffectorLeftItemEntity getItem(int position){
        return list.get(position);
    }

    @Override
    public EffectorRightMultipleFirstViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_effector_right_multiple_list_first_item_view, parent, false);
        return new EffectorRightMultipleFirstViewHolder(root_view);
    }

    @Override
    public void onBindViewHolder(EffectorRightMultipleFirstViewHolder holder, final int position) {
        holder.bindData(getItem(position));
        holder.itemView.setSelected(currentIndex == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is updated before the listener runs, so getCurrentIndex already
                // returns the tapped row inside the callback.
                setCurrentIndex(position);
                if (listener != null){
                    listener.onClickItem(position, getItem(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnEffectorRightMultipleFirstItemListener(OnEffectorRightMultipleFirstItemListener listener){
        this.listener = listener;
    }

    public interface OnEffectorRightMultipleFirstItemListener{
        void onClickItem(int position, EffectorLeftItemEntity entity);
    }
}
