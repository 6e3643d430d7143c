/*
 * Stand-in for the QQ SDK's result listener (com.tencent.tauth.IUiListener).
 */
package com.tencent.tauth;

/**
 * QQ 授权与接口调用的结果回调（主线程）。
 */
public interface IUiListener {

    /** 成功，value 为 JSONObject */
    void onComplete(Object value);

    /** 出错 */
    void onError(UiError e);

    /** 用户取消 */
    void onCancel();
}
