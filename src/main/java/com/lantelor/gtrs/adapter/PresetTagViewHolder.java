/*
 * Holds the tag label of one preset tag row, looked up once when the holder is created.
 */
package com.lantelor.gtrs.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;

/**
 * One row of PresetTagAdapter: the tag label (R.id.tag).
 */
public class PresetTagViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public PresetTagViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.tag);
    }
}
