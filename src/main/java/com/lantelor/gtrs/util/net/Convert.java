/*
 * Wraps one shared Gson so replies can be parsed from a whole JSON string or from a streaming
 * reader into a Type the caller supplies.
 */
package com.lantelor.gtrs.util.net;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * The Gson instance JsonConvert reads replies with.
 */
public class Convert {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(JsonReader reader, Type type) {
        return GSON.fromJson(reader, type);
    }
}
