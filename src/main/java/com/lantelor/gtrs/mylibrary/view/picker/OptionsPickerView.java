/*
 * Wraps a single WheelView built in code and centred in this LinearLayout. Data and styling calls
 * pass straight to that wheel. Listeners and the selected position are reached through the wheel
 * returned by getOptionsWv1.
 */
package com.lantelor.gtrs.mylibrary.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;

import com.lantelor.gtrs.mylibrary.view.wheel.WheelView;

import java.util.List;

/**
 * Options picker holding one wheel (getOptionsWv1), which fills the view; the setters style it.
 */
public class OptionsPickerView<T> extends LinearLayout {

    private final WheelView<T> optionsWv1;

    /**
     * Two-argument constructor used when the picker is inflated from XML; the attributes go only
     * to LinearLayout and none are read here.
     */
    public OptionsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        optionsWv1 = new WheelView<>(context);
        // MATCH_PARENT on both axes stretches the wheel over the picker's whole area.
        addView(optionsWv1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<T> data) {
        optionsWv1.setData(data);
    }

    public WheelView<T> getOptionsWv1() {
        return optionsWv1;
    }

    public void setTextSize(float textSize, boolean isSp) {
        optionsWv1.setTextSize(textSize, isSp);
    }

    public void setLineSpacing(float lineSpacing, boolean isDp) {
        optionsWv1.setLineSpacing(lineSpacing, isDp);
    }

    public void setCurved(boolean curved) {
        optionsWv1.setCurved(curved);
    }

    /**
     * Only matters for an arc leaning left or right; this wheel's arc is always centred.
     */
    public void setCurvedArcDirectionFactor(float factor) {
    }

    public void setNormalItemTextColorRes(@ColorRes int resId) {
        optionsWv1.setNormalItemTextColorRes(resId);
    }

    public void setSelectedItemTextColorRes(@ColorRes int resId) {
        optionsWv1.setSelectedItemTextColorRes(resId);
    }

    /**
     * The wheel rounds an even count up to the next odd one, so 4 shows 5 rows.
     */
    public void setVisibleItems(int visibleItems) {
        optionsWv1.setVisibleItems(visibleItems);
    }
}
