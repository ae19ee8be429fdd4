/*
 * Shows a list of text labels in which the row at selectIndex is marked with a circle icon and a
 * highlight text colour, while the other rows are white. Row taps are reported with the id given
 * at construction and the tapped position. The adapter does not move the mark itself, so the
 * caller must call setSelectIndex to update it.
 */
package com.lantelor.gtrs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;

import java.util.List;

/**
 * 个人和风格的和弦适配器
 */
public class UserWorksAdapter extends RecyclerView.Adapter<UserWorksAdapter.ViewHolder> {

    public interface OnItemListener {
        void onClickItem(int id, int position);
    }

    private List<String> list;
    private OnItemListener onItemListener;
    /**
     * id is passed back unchanged on every tap, so one listener can tell several such lists apart;
     * selectIndex starts at 0, marking the first row until it is changed.
     */
    private int id, selectIndex = 0;

    public UserWorksAdapter(List<String> list, OnItemListener onItemListener, int id) {
        this.list = list;
        this.onItemListener = onItemListener;
        this.id = id;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root_view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_pop_chord_common_item, parent, false);
        return new ViewHolder(root_view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.bindData(list.get(position), selectIndex == position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onClickItem(id, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView circle_iv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            circle_iv = itemView.findViewById(R.id.circle_iv);
        }

        /**
         * Both the circle and the text colour are set on every call, so a reused holder never
         * keeps an earlier row's selected look.
         */
        public void bindData(String text, boolean selected) {
            label.setText(text);
            circle_iv.setVisibility(selected ? View.VISIBLE : View.GONE);
            label.setTextColor(selected ? label.getContext().getResources().getColor(R.color.color_00e5ff)
                    : label.getContext().getResources().getColor(R.color.white));
        }
    }
}
