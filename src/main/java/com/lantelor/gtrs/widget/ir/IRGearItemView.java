/*
 * Shows one gear entry with a title and description taken from XML attributes, and switches
 * between a selected and a plain look. The constructor reads the attributes, inflates the layout
 * and applies the stored state, after which setState can change the selection at any time.
 */
package com.lantelor.gtrs.widget.ir;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantelor.gtrs.R;

public class IRGearItemView extends LinearLayout {

    LinearLayout itemView;
    TextView titleTv, descTv;
    int index;
    String text, desc;
    boolean state;
    public IRGearItemView(@NonNull Context context) {
        this(context, null);
    }

    public IRGearItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRGearItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IRGearItemView);
        // Attributes are read by position within the IRGearItemView styleable, so the declared
        // attribute order decides which value goes into which field.
        index = typedArray.getInt(1, 0);
        text = typedArray.getString(3);
        desc = typedArray.getString(0);
        state = typedArray.getBoolean(2, false);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the children become part of this view and findViewById on this
        // view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ir_gear_item_view, this, true);
        itemView = findViewById(R.id.gear_view);
        titleTv = findViewById(R.id.title_tv);
        descTv = findViewById(R.id.desc_tv);
        titleTv.setText(text);
        descTv.setText(desc);
        setState(state);
    }

    public void setState(boolean state){
        this.state = state;
        // Selected means the select background with white text; unselected removes the background
        // and uses color_666666 for both texts.
        itemView.setBackground(state ? getContext().getResources().getDrawable(R.mipmap.ir_gear_select_bg) : null);
        titleTv.setTextColor(getContext().getResources().getColor(state ? R.color.white : R.color.color_666666));
        descTv.setTextColor(getContext().getResources().getColor(state ? R.color.white : R.color.color_666666));
    }
}
