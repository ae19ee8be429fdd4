/*
 * Binds one preset row: the title is the tag and name joined as "tag. name". The row is marked
 * with a circle and cyan text when the preset's index equals GlobalParamsManager's current index,
 * and has white text otherwise.
 */
package com.lantelor.gtrs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.manager.GlobalParamsManager;

class PresetViewHolder extends RecyclerView.ViewHolder{

    TextView preset_title_tv;
    ImageView preset_circle_iv;
    /**
     * Used only to resolve color resources in bindData.
     */
    Context context;

    public PresetViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        findView(itemView);
    }

    private void findView(View itemView){
        preset_title_tv = itemView.findViewById(R.id.preset_title_tv);
        preset_circle_iv = itemView.findViewById(R.id.preset_circle_iv);
    }

    public void bindData(PresetItemModel presetItem){
        // The current index is read from the singleton only during binding, so a change to it
        // shows up only after the adapter rebinds.
        boolean select = presetItem.getPresetIndex() == GlobalParamsManager.getInstance().getCurrentIndex();
        String title =
                String.format("%s. %s", presetItem.getTag(), presetItem.getName());

        preset_title_tv.setText(title);

        // GONE removes the circle from the layout on rows that are not current.
        preset_circle_iv.setVisibility(select ? View.VISIBLE : View.GONE);

        preset_title_tv.setTextColor(select ? context.getResources().getColor(R.color.color_00e5ff)
                : context.getResources().getColor(R.color.white));
    }
}
