/*
 * Holds one navigation row's views and styles them from the model's on/off state: text colour,
 * open or closed icon, and background selector.
 */
package com.lantelor.gtrs.adapter.effector;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.effector.EffectNavModel;

/**
 * 效果器导航item
 */
public class EffectorNavViewHolder extends RecyclerView.ViewHolder {
    /**
     * Taken from the parent at creation and used only to resolve colours and drawables.
     */
    private Context context;
    public RelativeLayout navItemView;
    public TextView textView;
    public ImageView imageView;

    public EffectorNavViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        navItemView = itemView.findViewById(R.id.nav_item_view);
        textView = itemView.findViewById(R.id.title_tv);
        imageView = itemView.findViewById(R.id.icon_iv);
    }

    /**
     * All three looks are set on every call, so a recycled holder fully takes on the new model's
     * state; the current-row highlight is applied separately by the adapter.
     */
    public void bindData(EffectNavModel item){
        textView.setText(item.getText());
        textView.setTextColor(context.getResources().getColor(item.isSelected()? R.color.color_00d0e8: R.color.color_9e9e9e));
        imageView.setImageResource(item.isSelected()? item.getOpenImg(): item.getCloseImg());
        navItemView.setBackground(context.getResources().getDrawable(item.isSelected() ? R.drawable.fx_item_selected_bg_selector : R.drawable.fx_item_unselected_bg_selector));
    }
}
