/*
 * Converts dp to whole pixels using the display density, adding 0.5 before truncating to round. A
 * null context or 0 dp gives 0.
 */
package com.lantelor.gtrs.widget.sb;

import android.content.Context;

/**
 * Size helpers for the seek-bar views.
 */
public class RangeSeekBarUtils {

    public static int dp2px(Context context, float dpValue) {
        if (context == null || dpValue == 0) return 0;
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
