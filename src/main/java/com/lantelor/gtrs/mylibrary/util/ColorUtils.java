/*
 * Resolves a color resource id to its color int through the application context.
 */
package com.lantelor.gtrs.mylibrary.util;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public final class ColorUtils {

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(Utils.getApp(), id);
    }
}
