/*
 * Stand-in for the RongCloud IM client types (io.rong.imlib.RongIMClient): the connect callback
 * and the error codes.
 */
package io.rong.imlib;

/**
 * 融云 IM 客户端的回调与错误码。
 */
public class RongIMClient {

    /**
     * 连接结果回调（主线程）。
     */
    public abstract static class ConnectCallback {

        /** token 无效 */
        public abstract void onTokenIncorrect();

        /** 连接成功 */
        public abstract void onSuccess(String userId);

        /** 连接失败 */
        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * 错误码。
     */
    public enum ErrorCode {
        UNKNOWN
    }
}
