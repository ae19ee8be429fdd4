package com.lantelor.gtrs.mylibrary.util;

import android.util.DisplayMetrics;

public final class AdaptScreenUtils {

    /**
     * Design height in pt: the short side of the (landscape) screen is 375pt.
     */
    private static final float DESIGN_HEIGHT = 375f;

    public static int pt2Px(float ptValue) {
        DisplayMetrics dm = Utils.getApp().getResources().getDisplayMetrics();
        return (int) (ptValue * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT + 0.5f);
    }
}
