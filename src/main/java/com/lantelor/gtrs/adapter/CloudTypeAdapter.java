/*
 * Shows PresetClass entries as rows built in code, each a CloudTypeTextView whose name and colors
 * come from the item. One row at a time is drawn as selected. A click only reports this adapter's
 * id and the tapped position to the listener and does not move the highlight itself, so the caller
 * must call setSelectIndex afterwards. The label shows the Chinese or the English name depending
 * on the app language.
 */
package com.lantelor.gtrs.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.entity.cloud.PresetClass;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.SizeUtils;
import com.lantelor.gtrs.widget.cloud.CloudTypeTextView;

import java.util.List;
import java.util.Locale;

public class CloudTypeAdapter extends RecyclerView.Adapter<CloudTypeAdapter.ViewHolder> {

    private List<PresetClass> list;
    /**
     * Starts at 0, so the first row is highlighted before any setSelectIndex call; a value outside
     * 0..size-1 highlights no row.
     */
    private int selectIndex = 0;
    private OnItemListener onItemListener;
    /**
     * Passed back unchanged with every click, so one listener can tell several of these adapters
     * apart.
     */
    private int id;

    public CloudTypeAdapter(List<PresetClass> list, OnItemListener onItemListener, int id)
    {
        this.list = list;
        this.onItemListener = onItemListener;
        this.id = id;
    }

    public void setSelectIndex(int index)
    {
        this.selectIndex = index;
        // Rebinds every row, because both the previously selected row and the new one must change
        // their colors.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CloudTypeTextView textView = new CloudTypeTextView(parent.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the width and is as tall
        // as its text plus the 15dp vertical padding set below.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        lp.bottomMargin = SizeUtils.dp2px(10);
        textView.setGravity(Gravity.CENTER);
        int size = SizeUtils.dp2px(15);
        textView.setPadding(0, size, 0, size);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setLayoutParams(lp);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(list.get(position), selectIndex == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null)
                {
                    // position is the value captured when this row was last bound, not one read at
                    // click time.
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

        CloudTypeTextView label;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            label = (CloudTypeTextView) itemView;
        }

        public void bindData(PresetClass item, boolean isSelect)
        {
            // Only the language code is compared, so any Chinese locale uses getName and every
            // other language falls back to getEn_name.
            if (LanguageUtils.getAppContextLanguage().getLanguage().equals(Locale.CHINESE.getLanguage()))
            {
                label.setText(item.getName());
            } else {
                label.setText(item.getEn_name());
            }
            // Color.parseColor throws IllegalArgumentException on a color string it cannot parse,
            // so each item must carry valid strings such as "#RRGGBB".
            label.setSelected(isSelect, Color.parseColor(item.getDefault_color()), Color.parseColor(item.getHighlight_color()));
        }
    }

    public interface OnItemListener{
        void onClickItem(int id, int position);
    }
}
