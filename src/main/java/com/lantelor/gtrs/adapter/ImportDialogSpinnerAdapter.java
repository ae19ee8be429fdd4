/*
 * Supplies PresetItemModel entries to a BaseAdapter-driven view, such as a spinner, showing each
 * entry's tag as centered white 16sp text on the color_383838 background. getView ignores
 * convertView and builds a fresh TextView on every call, so no row views are reused.
 */
package com.lantelor.gtrs.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.mylibrary.util.ColorUtils;
import com.lantelor.gtrs.mylibrary.util.SizeUtils;

import java.util.List;

public class ImportDialogSpinnerAdapter extends BaseAdapter {

    private List<PresetItemModel> lists;

    public ImportDialogSpinnerAdapter(List<PresetItemModel> datas)
    {
        this.lists = datas;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built each time even when convertView could be reused; the styling below
        // must therefore be fully applied on every call.
        TextView textView = new TextView(parent.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER);
        // 5dp of padding above and below the text keeps these rows compact.
        int size = SizeUtils.dp2px(5);
        textView.setPadding(0, size, 0, size);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setText(lists.get(position).getTag());
        textView.setLayoutParams(lp);
        textView.setBackgroundColor(ColorUtils.getColor(R.color.color_383838));
        return textView;
    }
}
