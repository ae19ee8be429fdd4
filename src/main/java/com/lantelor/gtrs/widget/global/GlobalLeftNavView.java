/*
 * Inflates a four-entry side navigation, each entry an icon with a label, and keeps one entry
 * highlighted: a selected icon and an 18sp label, with 15sp labels for the others. A tap on an
 * icon is mapped to position 0..3; all entries are reset, the tapped one is highlighted, and the
 * position is passed to the optional listener. The first entry is highlighted at construction
 * without any callback, since no listener can be set yet.
 */
package com.lantelor.gtrs.widget.global;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantelor.gtrs.R;

/**
 * Acts as the click listener itself, so one handler serves all four icons.
 */
public class GlobalLeftNavView extends LinearLayout implements View.OnClickListener {
    ImageView output_device_iv;
    ImageView global_equilibrium_iv;
    ImageView output_gain_iv;
    ImageView rotation_function_switch_iv;
    TextView output_device_tv;
    TextView global_equilibrium_tv;
    TextView output_gain_tv;
    TextView rotation_function_switch_tv;

    OnGlobalLeftNavItemListener listener;

    public GlobalLeftNavView(Context context) {
        this(context, null);
    }

    public GlobalLeftNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalLeftNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Attaching to this layout puts the inflated views inside it, so the findViewById calls
        // below find them as descendants.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_global_left_nav,this,true);
        output_device_iv = findViewById(R.id.output_device_iv);
        global_equilibrium_iv = findViewById(R.id.global_equilibrium_iv);
        output_gain_iv = findViewById(R.id.output_gain_iv);
        rotation_function_switch_iv = findViewById(R.id.rotation_function_switch_iv);
        output_device_tv = findViewById(R.id.output_device_tv);
        global_equilibrium_tv = findViewById(R.id.global_equilibrium_tv);
        output_gain_tv = findViewById(R.id.output_gain_tv);
        rotation_function_switch_tv = findViewById(R.id.rotation_function_switch_tv);
        output_device_iv.setSelected(true);
        output_device_tv.setTextSize(18f);
        initListener();
    }

    /**
     * Only the icons get click listeners; tapping a label does nothing.
     */
    private void initListener(){
        output_device_iv.setOnClickListener(this);
        global_equilibrium_iv.setOnClickListener(this);
        output_gain_iv.setOnClickListener(this);
        rotation_function_switch_iv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Maps each icon id to a position 0..3. Other ids are ignored.
        switch (v.getId()){
            case R.id.output_device_iv:
                switchModule(0);
                break;
            case R.id.global_equilibrium_iv:
                switchModule(1);
                break;
            case R.id.output_gain_iv:
                switchModule(2);
                break;
            case R.id.rotation_function_switch_iv:
                switchModule(3);
                break;
        }
    }

    /**
     * Clears every entry before highlighting one, so only one stays selected. The listener is
     * notified even when the tapped entry was already selected.
     */
    private void switchModule(int index){
        resetViews();
        switch (index){
            case 0:
                output_device_iv.setSelected(true);
                output_device_tv.setTextSize(18f);
                break;
            case 1:
                global_equilibrium_iv.setSelected(true);
                global_equilibrium_tv.setTextSize(18f);
                break;
            case 2:
                output_gain_iv.setSelected(true);
                output_gain_tv.setTextSize(18f);
                break;
            case 3:
                rotation_function_switch_iv.setSelected(true);
                rotation_function_switch_tv.setTextSize(18f);
                break;
        }
        if(listener != null)
            listener.onClickItem(index);
    }

    private void resetViews(){
        output_device_iv.setSelected(false);
        global_equilibrium_iv.setSelected(false);
        output_gain_iv.setSelected(false);
        rotation_function_switch_iv.setSelected(false);
        output_device_tv.setTextSize(15f);
        global_equilibrium_tv.setTextSize(15f);
        output_gain_tv.setTextSize(15f);
        rotation_function_switch_tv.setTextSize(15f);
    }

    /**
     * A null listener turns notifications off, since switchModule checks for null.
     */
    public void setOnGlobalLeftNavItemListener(OnGlobalLeftNavItemListener listener){
        this.listener = listener;
    }

    public interface OnGlobalLeftNavItemListener{
        void onClickItem(int position);
    }
}
