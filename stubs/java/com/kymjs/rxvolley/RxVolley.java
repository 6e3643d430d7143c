/*
 * Stand-in for RxVolley (com.kymjs.rxvolley.RxVolley): a plain HttpURLConnection client.
 */
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：在工作线程 POST JSON，结果回到主线程。
 */
public final class RxVolley {

    private RxVolley() {
    }

    /**
     * POST 一段 JSON（Content-Type: application/json; charset=utf-8）。
     * Any answer of the server goes to onSuccess(body), no answer to onFailure(-1, msg);
     * onFinish follows either.
     */
    public static void jsonPost(final String url, final HttpParams params,
                                final HttpCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(url, params.getJsonParams());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                            callback.onFinish();
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(-1, String.valueOf(e.getMessage()));
                            callback.onFinish();
                        }
                    });
                }
            }
        }, "RxVolley").start();
    }

    private static String post(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Reads the error body for status 400 and above, so error answers also go to
            // onSuccess, whereas RxVolley, like Volley, reports such statuses through onFailure.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return in == null ? "" : read(in);
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
