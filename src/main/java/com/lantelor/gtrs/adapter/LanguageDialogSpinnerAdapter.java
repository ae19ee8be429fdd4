/*
 * Supplies a fixed array of strings to a BaseAdapter-driven view, such as a spinner, each shown as
 * centered white 16sp text on the color_383838 background. Every getView call builds a new
 * TextView and ignores convertView.
 */
package com.lantelor.gtrs.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.mylibrary.util.ColorUtils;
import com.lantelor.gtrs.mylibrary.util.SizeUtils;

public class LanguageDialogSpinnerAdapter extends BaseAdapter {

    /**
     * The array is kept by reference; getCount and getItem read it on every call.
     */
    private String[] lists;

    public LanguageDialogSpinnerAdapter(String[] datas)
    {
        this.lists = datas;
    }

    @Override
    public int getCount() {
        return lists.length;
    }

    @Override
    public Object getItem(int position) {
        return lists[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER);
        // 10dp of vertical padding gives these rows twice the padding of the rows in the
        // import-dialog adapter.
        int size = SizeUtils.dp2px(10);
        textView.setPadding(0, size, 0, size);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setText(lists[position]);
        textView.setLayoutParams(lp);
        textView.setBackgroundColor(ColorUtils.getColor(R.color.color_383838));
        return textView;
    }
}
