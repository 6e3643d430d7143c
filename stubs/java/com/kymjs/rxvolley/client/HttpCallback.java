/*
 * Stand-in for RxVolley's callback (com.kymjs.rxvolley.client.HttpCallback).
 */
package com.kymjs.rxvolley.client;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 请求回调，都在主线程调用：服务器有应答（任何 HTTP 状态）走 onSuccess，
 * 连不上走 onFailure，二者之后都调用 onFinish。
 */
public abstract class HttpCallback {

    /** 服务器应答的文本 */
    public void onSuccess(String t) {
    }

    /** 图片加载成功（BitmapCore 使用） */
    public void onSuccess(Map<String, String> headers, Bitmap t) {
    }

    /** 没有应答或加载失败 */
    public void onFailure(int errorNo, String strMsg) {
    }

    /** 请求结束 */
    public void onFinish() {
    }
}
