/*
 * Builds a compound row by inflating a layout that holds a text label and a state image, taking
 * the initial title and on/off flag from XML attributes. The flag is shown only through the
 * image's selected state, so the image's drawable must change its look on selection. setState
 * later keeps the field and the image in step.
 */
package com.lantelor.gtrs.widget.set;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantelor.gtrs.R;

public class GuitarStandbyItemView extends LinearLayout {

    TextView textTv;
    ImageView stateIv;

    String title;
    boolean state;

    public GuitarStandbyItemView(Context context) {
        this(context, null);
    }

    public GuitarStandbyItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuitarStandbyItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the styleable array, so reordering that array changes
        // which value lands in title and which in state. state falls back to false when the
        // attribute is absent, and title is null when none is given.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.GuitarStandbyItemView, defStyleAttr, 0);
        title = a.getString(1);
        state = a.getBoolean(0, false);
        a.recycle();
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_guitar_standby_item_view, this, true);
        textTv = findViewById(R.id.text_tv);
        stateIv = findViewById(R.id.state_iv);

        textTv.setText(title);
        stateIv.setSelected(state);
    }

    public void setState(boolean state) {
        this.state = state;
        stateIv.setSelected(state);
    }

    public String getTitle() {
        return title;
    }
}
