/*
 * Holds the seek bar and label of one inflated row and looks them up once, when the holder is
 * created.
 */
package com.lantelor.gtrs.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.widget.arcseekbar.ArcSeekBar;

public class ModArcViewHolder extends RecyclerView.ViewHolder {

    public ArcSeekBar arcSeekBar;
    public TextView textView;

    public ModArcViewHolder(@NonNull View itemView) {
        super(itemView);
        findView(itemView);
    }

    private void findView(View view)
    {
        // findViewById returns null if the layout has no view with this id.
        arcSeekBar = view.findViewById(R.id.asb);
        textView = view.findViewById(R.id.tv);
    }
}
