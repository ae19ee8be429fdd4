package com.lantelor.gtrs.mylibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app language: applied to the app's and every open screen's resources and kept in
 * SharedPreferences, so each later screen (see Utils) and the next start use it too.
 */
public final class LanguageUtils {

    private static final String KEY_LOCALE = "KEY_LOCALE";

    public static void applyLanguage(Locale locale) {
        applyLanguage(locale, false);
    }

    /**
     * Stores the locale, applies it to the app resources and recreates the open screens so they
     * show it. The app is never restarted, so isRelaunchApp only exists for the callers' form.
     */
    public static void applyLanguage(Locale locale, boolean isRelaunchApp) {
        Locale normalized = new Locale(locale.getLanguage(), locale.getCountry());
        SPUtils.getInstance().put(KEY_LOCALE, normalized.getLanguage() + "$" + normalized.getCountry());
        updateResources(Utils.getApp(), normalized);
        ThreadUtils.runOnUiThread(() -> {
            for (Activity activity : ActivityUtils.getActivityList()) {
                if (activity.isFinishing() || activity.isDestroyed()) continue;
                activity.recreate();
            }
        });
    }

    public static boolean isAppliedLanguage() {
        return getAppliedLanguage() != null;
    }

    /**
     * The locale stored by applyLanguage, or null when none was applied.
     */
    public static Locale getAppliedLanguage() {
        String value = SPUtils.getInstance().getString(KEY_LOCALE);
        if (TextUtils.isEmpty(value) || !value.contains("$")) return null;
        String[] parts = value.split("\\$", -1);
        return new Locale(parts[0], parts[1]);
    }

    public static Locale getAppContextLanguage() {
        return getLocale(Utils.getApp().getResources().getConfiguration());
    }

    public static Locale getSystemLanguage() {
        return getLocale(Resources.getSystem().getConfiguration());
    }

    /**
     * Applies the stored locale, if any, to the context's resources.
     */
    static void applySavedLanguage(Context context) {
        Locale locale = getAppliedLanguage();
        if (locale != null) updateResources(context, locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocales(new LocaleList(locale));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale getLocale(Configuration config) {
        return config.getLocales().get(0);
    }
}
