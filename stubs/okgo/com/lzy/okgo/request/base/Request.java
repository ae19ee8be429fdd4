// Stand-in replacement of OkGo for this project, a small client written over OkHttp 3.14.9.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * A request being set up: url, params and headers. execute runs it asynchronously with the
 * lifecycle described on Callback. HTTP 404 and 5xx fail without converting the body.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        if (params != null) {
            this.params.urlParamsMap.putAll(params.urlParamsMap);
            this.params.fileParamsMap.putAll(params.fileParamsMap);
        }
        return (R) this;
    }

    /** A null value is skipped, so no header is sent. */
    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
        return (R) this;
    }

    /** Sets the method, body and, where needed, the url of the OkHttp request. */
    protected abstract okhttp3.Request.Builder generateRequest(okhttp3.Request.Builder builder);

    public void execute(final Callback<T> callback) {
        runOnUiThread(() -> callback.onStart(this));
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            request = generateRequest(builder).build();
        } catch (RuntimeException e) {
            // A malformed url still ends in onError and onFinish.
            deliverError(callback, e);
            return;
        }
        final int retryCount = OkGo.getInstance().getRetryCount();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException && retried < retryCount) {
                    retried++;
                    call.clone().enqueue(this);
                    return;
                }
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                int code = raw.code();
                // As in OkGo, a 404 or 5xx response fails without converting the body, but onError
                // here receives an IOException that names the status and the url, not OkGo's
                // HttpException.
                if (code == 404 || code >= 500) {
                    raw.close();
                    deliverError(callback, new IOException("HTTP " + code + " " + raw.message() + " " + url));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(raw);
                } catch (Throwable t) {
                    deliverError(callback, t);
                    return;
                } finally {
                    raw.close();
                }
                runOnUiThread(() -> {
                    callback.onSuccess(Response.success(body));
                    callback.onFinish();
                });
            }
        });
    }

    private static <T> void deliverError(Callback<T> callback, Throwable t) {
        runOnUiThread(() -> {
            callback.onError(Response.error(t));
            callback.onFinish();
        });
    }

    private static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
