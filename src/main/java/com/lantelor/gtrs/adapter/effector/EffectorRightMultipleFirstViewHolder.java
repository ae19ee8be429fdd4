/*
 * Binds one first-level row: a number of at least two digits and the entity's name.
 */
package com.lantelor.gtrs.adapter.effector;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.EffectorLeftItemEntity;

/**
 * 效果器右侧1级步进列表ViewHolder
 */
public class EffectorRightMultipleFirstViewHolder extends RecyclerView.ViewHolder {
    TextView indexTv, nameTv;

    public EffectorRightMultipleFirstViewHolder(View itemView) {
        super(itemView);
        indexTv = itemView.findViewById(R.id.fx_index_tv);
        nameTv = itemView.findViewById(R.id.fx_title_tv);
    }

    public void bindData(EffectorLeftItemEntity data){
        // The number comes from the entity's own zero-based index, not the row position: index 0
        // shows "01" and index 10 shows "11".
        int index = data.getIndex() + 1;
        String text = (index > 9 ? "" : "0") + index;
        indexTv.setText(text);
        nameTv.setText(data.getName());
    }
}
