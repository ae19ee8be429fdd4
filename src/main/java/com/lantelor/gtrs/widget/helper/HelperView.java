/*
 * Places each child at the pixel position given by its "x,y" string tag as a 45dp square, and
 * lifts it just enough to stay above the bottom edge. Every child needs such a tag.
 */
package com.lantelor.gtrs.widget.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lantelor.gtrs.mylibrary.util.SizeUtils;

/**
 * 按子视图 tag 中的 "x,y" 坐标放置子视图
 */
public class HelperView extends ViewGroup {

    public HelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int WIDTH = SizeUtils.dp2px(45);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for(int i = 0;i < getChildCount();i++) {
            View child = getChildAt(i);
            String tag = (String) child.getTag();
            String[] pos = tag.split(",");
            l = Integer.parseInt(pos[0]);
            t = Integer.parseInt(pos[1]);
            // e.g. with a height of 500, y 480 and WIDTH 135px, the bottom is 615, so the child is
            // lifted by 115.
            int b1 = t + WIDTH;
            int exceed = b1 > getHeight() ? b1 - getHeight() : 0;
            child.layout(l,t - exceed,l + WIDTH,b1 - exceed);
        }
    }

}
