/*
 * Sets up the shared OkGo client and sends the app's requests through it. init must run once,
 * before any request, to register the application with OkGo, attach a basic logging interceptor,
 * turn caching off and allow three retries. request and uploadSingleFile join a relative path to
 * domain() and add the token header from AccountUtils. download takes a full URL and adds no
 * header.
 */
package com.lantelor.gtrs.util.net;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.lantelor.gtrs.util.common.AccountUtils;

import java.io.File;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class HttpConfig {

    private static final String TAG = "HttpUtil";
    private static final String DOMAIN = "https://presets-api.example/";

    /** The server address: the system property gtrs.domain, read at each request, else DOMAIN. */
    private static String domain() {
        return System.getProperty("gtrs.domain", DOMAIN);
    }

    public static void init(Application application) {
        //必须调用初始化
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BASIC);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        //okgo 请求
        OkGo.getInstance()
                .init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setRetryCount(3);
    }

    /**
     * 普通网络请求 post
     */
    public static <T> void request(String url, HttpParams params, Callback callback) {
        // The path is joined to the base by plain concatenation, with no slash added or removed;
        // the raw cast only fixes the generic type.
        PostRequest<T> post = (PostRequest) OkGo.post(domain() + url).params(params);
        // The token is read at each call, so a newly stored token is used from the next request
        // on.
        post.headers("token", AccountUtils.getToken());
        post.execute(callback);
    }


    /**
     * 文件下载
     */
    public static void download(String url, FileCallback fileCallback) {
        // The url is used exactly as given: no base address and no token header.
        OkGo.<File>get(url).execute(fileCallback);
    }

    /**
     * 文件上传
     */
    public static void uploadSingleFile(String url, File file, Callback callback) {
        // Same base address and token header as request, but the body is the single file rather
        // than form parameters.
        PostRequest<File> fileRequest = (PostRequest)OkGo.post(domain() + url).upFile(file);
        fileRequest.headers("token", AccountUtils.getToken());
        fileRequest.execute(callback);
    }
}
