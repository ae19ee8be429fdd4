/*
 * Wraps one shared Gson instance for converting objects to and from JSON.
 */
package com.lantelor.gtrs.mylibrary.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class GsonUtils {

    /**
     * HTML escaping is off, so characters such as < > & = ' are written as they are instead of as
     * unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for a null or empty json.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
