/*
 * Binds one EffectorRightItemEntity to a list row, showing its name and its index as a one-based
 * number padded to two digits.
 */
package com.lantelor.gtrs.adapter.effector;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.EffectorRightItemEntity;

public class EffectorRightMultipleSecondViewHolder extends RecyclerView.ViewHolder {
    TextView indexTv;
    TextView nameTv;

    public EffectorRightMultipleSecondViewHolder(@NonNull View itemView) {
        super(itemView);
        indexTv = itemView.findViewById(R.id.fx_index_tv);
        nameTv = itemView.findViewById(R.id.fx_title_tv);
    }

    public void bindData(EffectorRightItemEntity entity) {
        int val = entity.getIndex() + 1;
        // Only values up to 9 get a leading zero: index 0 gives val 1 and "01", index 9 gives val
        // 10 and "10".
        String indexStr = (val > 9 ? "" : "0") + val;
        indexTv.setText(indexStr);
        nameTv.setText(entity.getName());
    }
}
