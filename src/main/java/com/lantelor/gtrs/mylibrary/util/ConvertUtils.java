/*
 * Converts dp to pixels by handing the value straight to SizeUtils.
 */
package com.lantelor.gtrs.mylibrary.util;

public final class ConvertUtils {

    public static int dp2px(float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }
}
