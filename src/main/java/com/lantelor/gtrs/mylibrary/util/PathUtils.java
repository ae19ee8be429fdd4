package com.lantelor.gtrs.mylibrary.util;

import java.io.File;

public final class PathUtils {

    /**
     * The app's external files folder, or its internal files folder when external storage is not
     * mounted.
     */
    public static String getExternalAppFilesPath() {
        File dir = Utils.getApp().getExternalFilesDir(null);
        if (dir == null) dir = Utils.getApp().getFilesDir();
        return dir.getAbsolutePath();
    }
}
