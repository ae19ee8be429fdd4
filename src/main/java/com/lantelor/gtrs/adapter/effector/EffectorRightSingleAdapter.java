/*
 * Single-selection list adapter for EffectorOptionEntity rows. It holds the list and one selected
 * position, and marks the row whose position equals that index as selected. A tap moves the
 * selection to the tapped row and then tells the optional listener. Any change to the list or to
 * the selection rebinds every row.
 */
package com.lantelor.gtrs.adapter.effector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.effector.EffectorOptionEntity;

import java.util.ArrayList;
import java.util.List;

public class EffectorRightSingleAdapter extends RecyclerView.Adapter<EffectorRightSingleViewHolder> {
    List<EffectorOptionEntity> list = new ArrayList<>();
    /**
     * Selected row position. It starts at 0, so the first row shows as selected until another
     * index is set, and it is never checked against the list size.
     */
    int currentIndex;

    public void setCurrentIndex(int index) {
        currentIndex = index;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setList(List<EffectorOptionEntity> list) {
        // The list is kept by reference. Changes made to it elsewhere show only after another
        // notify.
        this.list = list;
        notifyDataSetChanged();
    }

    public List<EffectorOptionEntity> getAllData() {
        return list;
    }

    private EffectorOptionEntity getItem(int index) {
        return list.get(index);
    }

    @NonNull
    @Override
    public EffectorRightSingleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_effector_right_single_list_item_view, parent, false);
        return new EffectorRightSingleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectorRightSingleViewHolder holder, final int position) {
        holder.bindData(getItem(position));

        // Selection is by adapter position, not by the entity's own index.
        boolean matchIndex = currentIndex == position;
        holder.itemView.setSelected(matchIndex);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the selection first, which rebinds all rows, then reports the tap. The
                // position used is the one captured when this row was bound.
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

    OnEffectorRightSingleItemListener listener;

    public void setOnEffectorRightSingleItemListener(OnEffectorRightSingleItemListener listener) {
        this.listener = listener;
    }

    public interface OnEffectorRightSingleItemListener {
        void onClickItem(int index, EffectorOptionEntity entity);
    }
}
