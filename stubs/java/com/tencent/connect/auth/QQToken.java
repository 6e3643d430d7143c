/*
 * Stand-in for the QQ SDK's token holder (com.tencent.connect.auth.QQToken).
 */
package com.tencent.connect.auth;

/**
 * QQ 授权信息：openId 与 accessToken。
 */
public class QQToken {

    private String openId;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** 保存 accessToken（有效期由服务端管理，此处不用） */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }
}
