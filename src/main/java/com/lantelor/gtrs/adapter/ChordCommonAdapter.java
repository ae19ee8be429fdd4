/*
 * Shows a list of labels with at most one highlighted row, the one at selectIndex, which starts at
 * 0. Taps are reported with the constructor's id and the row position, so one OnItemListener can
 * serve several of these lists; the adapter never moves the highlight on a tap itself, the caller
 * does that through setSelectIndex.
 */
package com.lantelor.gtrs.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;

import java.util.List;

public class ChordCommonAdapter extends RecyclerView.Adapter<ChordCommonAdapter.ViewHolder> {

    private List<String> list;
    private OnItemListener onItemListener;
    private int id;
    private int selectIndex = 0;

    public ChordCommonAdapter(List<String> list, OnItemListener onItemListener, int id) {
        this.list = list;
        this.onItemListener = onItemListener;
        this.id = id;
    }

    /**
     * Redraws every row, since both the old and the new highlighted row change.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_pop_chord_common_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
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

        public ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            circle_iv = itemView.findViewById(R.id.circle_iv);
        }

        /**
         * b marks the selected row: it shows the circle (GONE otherwise, so it takes no space) and
         * colours the label color_00e5ff, else white; both branches are set because holders are
         * reused between rows.
         */
        public void bindData(String s, boolean b) {
            label.setText(s);
            circle_iv.setVisibility(b ? View.VISIBLE : View.GONE);
            Resources resources = label.getContext().getResources();
            label.setTextColor(b ? resources.getColor(R.color.color_00e5ff) :
                    resources.getColor(R.color.white));
        }
    }

    public interface OnItemListener {
        void onClickItem(int id, int position);
    }
}
