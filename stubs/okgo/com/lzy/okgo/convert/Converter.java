// Stand-in replacement of OkGo for this project, a small client written over OkHttp 3.14.9.
package com.lzy.okgo.convert;

/** Turns the raw OkHttp response into the body handed to onSuccess; runs on OkHttp's thread. */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
