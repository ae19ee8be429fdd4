package com.lantelor.gtrs.mylibrary.util;

import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Shows Toasts on the main thread from any thread; a new one replaces the one showing.
 */
public final class ToastUtils {

    /**
     * Only read and written inside the main-thread runnable, so cancel-then-replace needs no
     * locking.
     */
    private static Toast sToast;

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * Resource ids are resolved through StringUtils, so the text follows the app's current
     * resources.
     */
    public static void showShort(@StringRes int resId) {
        show(StringUtils.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(@StringRes int resId) {
        show(StringUtils.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        ThreadUtils.runOnUiThread(() -> {
            if (sToast != null) sToast.cancel();
            // Null text shows the literal word null; the application context is used, so no
            // activity is needed.
            sToast = Toast.makeText(Utils.getApp(), text == null ? "null" : text, duration);
            sToast.show();
        });
    }
}
