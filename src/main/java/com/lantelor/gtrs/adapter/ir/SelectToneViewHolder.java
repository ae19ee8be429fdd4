/*
 * Binds one IRModuleToneModel to a tone row, showing a one-based index padded to two digits and
 * the tone name.
 */
package com.lantelor.gtrs.adapter.ir;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.ir.IRModuleToneModel;

public class SelectToneViewHolder extends RecyclerView.ViewHolder {
    private TextView indexTv;
    private TextView titleTv;

    public SelectToneViewHolder(@NonNull View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(R.id.ir_title_tv);
        indexTv = itemView.findViewById(R.id.ir_index_tv);
    }

    public void bindData(IRModuleToneModel model) {
        int index = model.getIndex() + 1;
        // Model index 0 gives 1 and "01"; index 9 gives 10 and "10", since only values below 10
        // get the zero.
        String indexText = (index < 10 ? "0" : "") + index;
        indexTv.setText(indexText);
        titleTv.setText(model.getName());
    }
}
