/*
 * Shows a row of effect images and marks one of them with a large background image. Which one is
 * marked comes from an XML attribute read once when the view is built. Values 0 to 5 select odds,
 * ng, mod, delay, reverb and eq in that order, and any other value leaves all images unchanged.
 */
package com.lantelor.gtrs.widget.effector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantelor.gtrs.R;

public class FiveEffectorBgView extends LinearLayout {

    private ImageView oddsImg, ngImg, modImg, delayImg, reverbImg, eqImg;

    private int viewType;

    public FiveEffectorBgView(Context context) {
        this(context, null);
    }

    public FiveEffectorBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveEffectorBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FiveEffectorBgView, defStyleAttr, 0);
        // Index 0 is the first attribute of the FiveEffectorBgView styleable; when it is absent
        // the default 0 selects the odds image.
        viewType = typedArray.getInt(0, 0);
        typedArray.recycle();

        // viewType has to be read before initView, because initView ends by calling setView, which
        // reads it.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_five_effector_bg_view, this, true);
        oddsImg = findViewById(R.id.odds_img);
        ngImg = findViewById(R.id.ng_img);
        modImg = findViewById(R.id.mod_img);
        delayImg = findViewById(R.id.delay_img);
        reverbImg = findViewById(R.id.reverb_img);
        eqImg = findViewById(R.id.eq_img);
        setView();
    }

    private void setView() {
        // Example: a viewType of 3 gives delayImg the delay_big_img background; a value such as 7
        // matches no case, so no background is set.
        switch (viewType) {
            case 0:
                oddsImg.setBackgroundResource(R.mipmap.od_big_img);
                break;
            case 1:
                ngImg.setBackgroundResource(R.mipmap.ng_big_img);
                break;
            case 2:
                modImg.setBackgroundResource(R.mipmap.mod_big_img);
                break;
            case 3:
                delayImg.setBackgroundResource(R.mipmap.delay_big_img);
                break;
            case 4:
                reverbImg.setBackgroundResource(R.mipmap.reverb_big_img);
                break;
            case 5:
                eqImg.setBackgroundResource(R.mipmap.eq_big_img);
                break;
        }
    }
}
