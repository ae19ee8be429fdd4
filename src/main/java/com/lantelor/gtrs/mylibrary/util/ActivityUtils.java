package com.lantelor.gtrs.mylibrary.util;

import android.app.Activity;

import java.util.List;

public final class ActivityUtils {

    /**
     * Open activities, the top (most recently resumed) one at index 0.
     */
    public static List<Activity> getActivityList() {
        return Utils.getActivityList();
    }

    /**
     * The most recently resumed activity that is not finishing, or null when none is open.
     */
    public static Activity getTopActivity() {
        for (Activity activity : Utils.getActivityList()) {
            if (!activity.isFinishing() && !activity.isDestroyed()) return activity;
        }
        return null;
    }
}
