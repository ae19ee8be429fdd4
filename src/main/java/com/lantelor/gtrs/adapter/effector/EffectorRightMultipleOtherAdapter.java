/*
 * Shows a second or deeper cascade list of plain strings, with a shared row background, optional
 * two-digit numbering and the row at currentIndex highlighted. An entry may carry a clickable flag
 * after "___", and rows flagged off are disabled and show "Empty". setList replaces the data and
 * clears the highlight, while refreshData replaces the data and keeps it. setBackground sets the
 * data, highlight, background and numbering together in a single rebind.
 */
package com.lantelor.gtrs.adapter.effector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 效果器右侧二级或更多的级联列表
 */
public class EffectorRightMultipleOtherAdapter extends RecyclerView.Adapter<EffectorRightMultipleOtherAdapter.EffectorRightMultipleOtherViewHolder> {

    int currentIndex;
    List<String> list = new ArrayList<>();
    OnEffectorRightMultipleOtherItemListener listener;
    int backgroundResId = R.mipmap.fx_single_item_off;
    /**
     * These defaults apply until setBackground is called: the off background and numbered rows.
     */
    boolean showNum = true;

    public void setBackground(List<String> list, int currentIndex, int bgResId, boolean isShowNum) {
        this.list = list;
        this.currentIndex = currentIndex;
        this.backgroundResId = bgResId;
        this.showNum = isShowNum;
        notifyDataSetChanged();
    }

    public void refreshData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setList(List<String> list) {
        this.list = list;
        this.currentIndex = -1;
        notifyDataSetChanged();
    }

    public List<String> getAllData() {
        return list;
    }

    private String getItem(int position) {
        return list.get(position);
    }

    @Override
    public EffectorRightMultipleOtherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_effector_right_multiple_list_other_item_view, parent, false);
        return new EffectorRightMultipleOtherViewHolder(root_view);
    }

    @Override
    public void onBindViewHolder(EffectorRightMultipleOtherViewHolder holder, int position) {
        holder.itemView.setBackgroundResource(backgroundResId);
        holder.itemView.setSelected(currentIndex == position);

        String title = getItem(position);
        // Only an entry that splits into exactly two parts is decoded. "Hall___1" gives the title
        // "Hall" and stays clickable, while "Hall___0" gives a disabled row. An entry without the
        // separator, or with it twice, is shown whole and stays clickable.
        String[] values = title.split("___");

        boolean clickable = true;
        if (values.length == 2) {
            title = values[0];
            clickable = values[1].equals("1");
        }

        // Copied into an effectively final local so the click lambda can capture it.
        boolean finalClickable = clickable;
        // A disabled view does not perform clicks from touch input.
        holder.itemView.setEnabled(clickable);

        holder.bindData(position, title, showNum, clickable);
        holder.itemView.setOnClickListener(view -> {
            // The highlight moves even when the row is not clickable; only the listener call
            // depends on the flag.
            setCurrentIndex(position);
            if (listener != null && finalClickable) {
                listener.onClickItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnEffectorRightMultipleFirstItemListener(OnEffectorRightMultipleOtherItemListener listener) {
        this.listener = listener;
    }

    public interface OnEffectorRightMultipleOtherItemListener {
        void onClickItem(int position);
    }

    static class EffectorRightMultipleOtherViewHolder extends RecyclerView.ViewHolder {
        TextView indexTv, nameTv;

        public EffectorRightMultipleOtherViewHolder(View itemView) {
            super(itemView);
            indexTv = itemView.findViewById(R.id.fx_index_tv);
            nameTv = itemView.findViewById(R.id.fx_title_tv);
        }

        /**
         * The number is the row position plus one, padded to two digits, and is blank when
         * numbering is off; a row that is not clickable shows "Empty" instead of its title.
         */
        public void bindData(int position, String name, boolean isShowNum, boolean clickable) {
            int index = position + 1;
            String text = (index > 9 ? "" : "0") + index;
            indexTv.setText(isShowNum ? text : "");
            nameTv.setText(clickable ? name : "Empty");
        }
    }
}
