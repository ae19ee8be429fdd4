package com.lantelor.gtrs.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name; getInstance() is the app's default file "spUtils".
 */
public final class SPUtils {

    private final String name;

    private SPUtils(String name) {
        this.name = name;
    }

    /**
     * Looked up on each use, so it always belongs to the current Application.
     */
    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }
}
