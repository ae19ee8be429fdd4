/*
 * Holds the title and circle of one row and renders the entity's name. Selected entries get cyan
 * text and a visible circle; the others get color_c8c8c8 text and a hidden circle.
 */
package com.lantelor.gtrs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.UploadCloudTypeEntity;

public class UploadCloudTypeViewHolder extends RecyclerView.ViewHolder{

    public TextView textView;

    public ImageView circleImageView;

    /**
     * Used only to resolve the two text colors.
     */
    Context context;

    public UploadCloudTypeViewHolder(@NonNull View itemView, Context context) {
        super(itemView);

        this.context = context;
        textView = itemView.findViewById(R.id.type_title_tv);
        circleImageView = itemView.findViewById(R.id.type_circle_iv);
    }

    public void bindData(UploadCloudTypeEntity entity){
        textView.setText(entity.getName());
        textView.setTextColor(entity.isSelected() ? context.getResources().getColor(R.color.color_00e5ff)
                : context.getResources().getColor(R.color.color_c8c8c8));

        // INVISIBLE hides the circle but keeps its space, so the title does not shift when the
        // selection changes.
        circleImageView.setVisibility(entity.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }
}
