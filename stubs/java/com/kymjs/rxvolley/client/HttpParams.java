/*
 * Stand-in for RxVolley's request parameters (com.kymjs.rxvolley.client.HttpParams).
 */
package com.kymjs.rxvolley.client;

/**
 * 请求参数：只带一段 JSON 请求体。
 */
public class HttpParams {

    private String jsonParams = "";

    /** 设置 JSON 请求体 */
    public void putJsonParams(String json) {
        this.jsonParams = json;
    }

    /** JSON 请求体 */
    public String getJsonParams() {
        return jsonParams;
    }
}
