/*
 * Looks up string resources and formats strings.
 */
package com.lantelor.gtrs.mylibrary.util;

import androidx.annotation.StringRes;

public final class StringUtils {

    /**
     * The string in the app's current language.
     */
    public static String getString(@StringRes int id) {
        return Utils.getApp().getResources().getString(id);
    }

    public static String format(String str, Object... args) {
        // A null format string yields an empty string instead of throwing; formatting uses the
        // default locale.
        return str == null ? "" : String.format(str, args);
    }
}
