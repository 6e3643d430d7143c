/*
 * Stand-in for the QQ SDK's error object (com.tencent.tauth.UiError).
 */
package com.tencent.tauth;

/**
 * QQ 接口错误。
 */
public class UiError {

    /** 错误详情 */
    public String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
