// Stand-in replacement of OkGo for this project, a small client written over OkHttp 3.14.9.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

/** Request parameters in the order they were put; a null key or value is skipped. */
public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) urlParamsMap.put(key, value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        if (key != null && file != null) fileParamsMap.put(key, file);
    }
}
