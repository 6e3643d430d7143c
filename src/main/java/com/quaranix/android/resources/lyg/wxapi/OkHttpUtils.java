/*
 * Performs HTTP GETs and hands the JSON result, parsed with Gson, to a callback on the main
 * thread. get enqueues the request on one shared OkHttpClient. OkHttp's callback thread checks the
 * status and parses the body into the type that ResultCallback captured. It then posts onSuccess,
 * or onFailure through postFailure, to a main-looper Handler.
 */
package com.quaranix.android.resources.lyg.wxapi;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求工具（OkHttp）
 * get() runs the GET on OkHttp's thread, parses the JSON body with Gson into the callback's type
 * argument and calls back on the main thread.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * GET 请求
     *
     * @param url      地址
     * @param callback 结果回调，类型参数即 JSON 解析成的类型
     */
    public static <T> void get(String url, final ResultCallback<T> callback) {
        // A main-looper Handler lets get be called from any thread while the callbacks still run
        // on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(mainHandler, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status such as 404 becomes an IOException with the message
                        // "HTTP 404" and is reported through onFailure.
                        throw new IOException("HTTP " + response.code());
                    }
                    final T result = GSON.fromJson(response.body().string(), callback.mType);
                    // Gson returns null for an empty body, which would otherwise reach onSuccess.
                    if (result == null) {
                        throw new IOException("empty body");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // One catch covers HTTP errors, JSON parse errors and the null result alike.
                    postFailure(mainHandler, callback, e);
                } finally {
                    // Runs on every path, including failures, so the response is always closed.
                    response.close();
                }
            }
        });
    }

    private static <T> void postFailure(Handler mainHandler, final ResultCallback<T> callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 请求结果回调，在主线程执行
     *
     * @param <T> JSON 解析成的类型
     */
    public abstract static class ResultCallback<T> {

        /** 匿名子类声明的类型参数 */
        final Type mType;

        public ResultCallback() {
            // Reads the type argument of the direct superclass, so callers must subclass with a
            // concrete type: new ResultCallback<WeChatInfo>() {} yields WeChatInfo.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }
}
