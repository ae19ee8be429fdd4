package com.lantelor.gtrs.util.common;

import android.text.TextUtils;

import com.lantelor.gtrs.mylibrary.util.SPUtils;

/**
 * Local files of downloaded cloud presets, by preset id, kept in SharedPreferences.
 */
public class DownloadUtils {

    private static final String KEY_PREFIX = "sp_download_preset_";

    /**
     * The local path of the preset's file, or "" when it was not downloaded.
     */
    public static String get(String id) {
        String path = SPUtils.getInstance().getString(KEY_PREFIX + id);
        return TextUtils.isEmpty(path) ? "" : path;
    }

    public static void put(String id, String path) {
        SPUtils.getInstance().put(KEY_PREFIX + id, path);
    }
}
