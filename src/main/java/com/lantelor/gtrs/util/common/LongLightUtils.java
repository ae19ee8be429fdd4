package com.lantelor.gtrs.util.common;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 屏幕常亮: keeps the screen of an activity on, or lets it sleep again.
 */
public class LongLightUtils {

    public static void keepScreenLongLight(Activity activity, boolean isOpenLight) {
        if (isOpenLight) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
