package com.lantelor.gtrs.mylibrary.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenUtils {

    /**
     * Full screen height in px, system bars included.
     */
    public static int getScreenHeight() {
        Point point = new Point();
        display().getRealSize(point);
        return point.y;
    }

    /**
     * Width in px of the area the app can draw in.
     */
    public static int getAppScreenWidth() {
        Point point = new Point();
        display().getSize(point);
        return point.x;
    }

    public static int getAppScreenHeight() {
        Point point = new Point();
        display().getSize(point);
        return point.y;
    }

    @SuppressWarnings("deprecation")
    private static Display display() {
        return ((WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
