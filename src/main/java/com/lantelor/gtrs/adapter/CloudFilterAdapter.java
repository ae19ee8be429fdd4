/*
 * Lists filter names with one row, chosen by the index given at construction, drawn in white and
 * the rest grey. Tapping any row passes its position to OnFilterItemListener; index changes only
 * through the constructor.
 */
package com.lantelor.gtrs.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;

import java.util.List;

public class CloudFilterAdapter extends RecyclerView.Adapter<CloudFilterAdapter.ViewHolder> {

    private List<String> list;
    private OnFilterItemListener onItemListener;

    private int index;

    public CloudFilterAdapter(List<String> list, int index, OnFilterItemListener onItemListener) {
        this.list = list;
        this.onItemListener = onItemListener;
        this.index = index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cloud_filter_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The bullet prefix goes only on the selected row and never on row 0; with index 2, row 2
        // reads "• " followed by its name.
        holder.tag.setText((index == position && position != 0 ? "• " : "") + list.get(position));
        // Hides the divider under the last row only: for three names, rows 0 and 1 show it.
        holder.line.setVisibility(position < list.size() - 1 ? View.VISIBLE : View.GONE);

        holder.tag.setTextColor(index == position ? Color.WHITE : Color.parseColor("#9B9B9B"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onCheckItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tag;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            tag = itemView.findViewById(R.id.tag);
            line = itemView.findViewById(R.id.line);
        }
    }

    public interface OnFilterItemListener {
        void onCheckItem(int index);
    }
}
