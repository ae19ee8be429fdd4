// Stand-in replacement of OkGo for this project, a small client written over OkHttp 3.14.9.
package com.lzy.okgo.cache;

/** Cache policies; the app uses only NO_CACHE, which every request follows. */
public enum CacheMode {
    NO_CACHE
}
