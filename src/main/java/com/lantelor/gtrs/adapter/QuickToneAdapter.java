/*
 * Shows string items in inflated rows. The selected row gets a highlighted background, and
 * useArrow picks one of two background pairs and shows or hides the arrow for all rows. A click
 * reports this adapter's id and the position without changing the highlight, so the caller must
 * call setSelectIndex. setList clears the selection.
 */
package com.lantelor.gtrs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;

import java.util.List;

public class QuickToneAdapter extends RecyclerView.Adapter<QuickToneAdapter.ViewHolder> {

    private List<String> list;
    /**
     * 0 highlights the first row at start; -1, set by setList, matches no row.
     */
    private int selectIndex = 0;
    /**
     * Set once at construction and applied to every row.
     */
    private boolean useArrow;
    private OnItemListener onItemListener;
    /**
     * Returned with each click so one listener can tell several of these adapters apart.
     */
    private int id;

    public QuickToneAdapter(List<String> list, boolean useArrow, OnItemListener onItemListener, int id)
    {
        this.list = list;
        this.useArrow = useArrow;
        this.onItemListener = onItemListener;
        this.id = id;
    }

    public void setSelectIndex(int index)
    {
        this.selectIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectIndex()
    {
        return selectIndex;
    }

    public void setList(List<String> list)
    {
        this.list = list;
        // -1 equals no position, so a newly set list has no highlighted row until setSelectIndex
        // is called.
        this.selectIndex = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_quick_tone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(list.get(position), useArrow, selectIndex == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null)
                {
                    // position is the value captured at bind time.
                    onItemListener.onClickItem(id, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout layout;
        TextView label;
        ImageView arrow;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.cardView);
            label = itemView.findViewById(R.id.label);
            arrow = itemView.findViewById(R.id.arrow);
        }

        public void bindData(String item, boolean arrow, boolean isSelect)
        {
            // Arrow rows use easy_k1 (selected) and easy_k2; rows without the arrow use easy_k3
            // (selected) and easy_k4. For example, useArrow true and selected gives easy_k1.
            int notLight = arrow ? R.mipmap.easy_k2 : R.mipmap.easy_k4;
            int light = arrow ? R.mipmap.easy_k1 : R.mipmap.easy_k3;

            label.setText(item);
            // The boolean parameter arrow shadows the ImageView field, so the field must be
            // reached through this.
            this.arrow.setVisibility(arrow ? View.VISIBLE : View.GONE);
            layout.setBackgroundResource(isSelect ? light : notLight);

        }
    }

    public interface OnItemListener{
        void onClickItem(int id, int position);
    }
}
