package com.lantelor.gtrs.util.net;

import android.util.Log;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Request callback whose reply is read by JsonConvert into the type argument the caller wrote,
 * e.g. new JsonCallback<LoginEntity>() {...} or new DialogCallback<List<String>>(ctx) {...}. A raw
 * subclass has no type, so only the reply's code is checked and the body is null.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    public JsonCallback() {
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type superType = getClass().getGenericSuperclass();
        Type type = (superType instanceof ParameterizedType) ? ((ParameterizedType) superType).getActualTypeArguments()[0] : null;
        return new JsonConvert<T>(type).convertResponse(response);
    }

    /**
     * Only logs: JsonConvert has already shown the server's error, and callers add their own.
     */
    @Override
    public void onError(Response<T> response) {
        Log.e("gtrs", "request failed", response.getException());
    }
}
