/*
 * Converts dp to pixels with the display density; adding 0.5 before truncating rounds, so 10dp at
 * density 2.75 gives 28.
 */
package com.lantelor.gtrs.mylibrary.util;

public final class SizeUtils {

    public static int dp2px(float dpValue) {
        float density = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
