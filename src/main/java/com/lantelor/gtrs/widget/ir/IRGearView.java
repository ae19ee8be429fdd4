/*
 * Shows up to five gear entries and highlights one of them. refreshView rebuilds the list of shown
 * entries from the active device: all five, or only the third to fifth when the active entity's
 * type has a config with num 3. setModel clears every listed entry and then selects one by its
 * position in that list. refreshView therefore has to run again whenever the active device
 * changes, or positions still map to the old list.
 */
package com.lantelor.gtrs.widget.ir;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class IRGearView extends LinearLayout {
    IRGearItemView firstIRGearItemView, secondIRGearItemView, thirdIRGearItemView, fourthIRGearItemView, fifthIRGearItemView;
    /**
     * Holds the entries that are shown, in order; setModel indexes into this list, not into the
     * five fields.
     */
    List<IRGearItemView> irGearItemViews = new ArrayList<>();

    public IRGearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public IRGearView(@NonNull Context context) {
        this(context, null);
    }

    public IRGearView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ir_gear_view, this, true);
        firstIRGearItemView = findViewById(R.id.first_igi);
        secondIRGearItemView = findViewById(R.id.second_igi);
        thirdIRGearItemView = findViewById(R.id.third_igi);
        fourthIRGearItemView = findViewById(R.id.fourth_igi);
        fifthIRGearItemView = findViewById(R.id.fifth_igi);
        refreshView();
    }

    public void refreshView(){
        // Every entry is hidden first, and only those left in the list are shown again at the end.
        irGearItemViews.clear();
        irGearItemViews.add(firstIRGearItemView);
        irGearItemViews.add(secondIRGearItemView);
        irGearItemViews.add(thirdIRGearItemView);
        irGearItemViews.add(fourthIRGearItemView);
        irGearItemViews.add(fifthIRGearItemView);
        for (IRGearItemView irGearItemView : irGearItemViews) {
            irGearItemView.setVisibility(GONE);
        }
        if(ActiveManager.getInstance().getActiveEntity() != null){
            String pType = ActiveManager.getInstance().getActiveEntity().getP_type();
            // The config returned for a non-empty pType is read directly, so getConfigByType must
            // not return null for it.
            if(!TextUtils.isEmpty(pType) && DeviceManager.getInstance().getConfigByType(pType).num == 3){
                // With num 3, setModel position 0 selects the third view and position 2 selects
                // the fifth.
                irGearItemViews.clear();
                irGearItemViews.add(thirdIRGearItemView);
                irGearItemViews.add(fourthIRGearItemView);
                irGearItemViews.add(fifthIRGearItemView);
            }
        }
        for (IRGearItemView irGearItemView : irGearItemViews) {
            irGearItemView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only listed entries are cleared, so an entry that refreshView hid keeps whatever state it
     * had.
     */
    private void resetAllView(){
        for (int i = 0; i < irGearItemViews.size(); i++) {
            irGearItemViews.get(i).setState(false);
        }
    }

    public void setModel(int model){
        resetAllView();
        // A model past the end is clamped to the last entry: with three entries, model 5 selects
        // position 2, the fifth view. A negative model is not clamped, so get throws.
        irGearItemViews.get(Math.min(model, irGearItemViews.size() - 1)).setState(true);
    }
}
