/*
 * Stand-in for the QQ SDK's entry point (com.tencent.tauth.Tencent). No QQ app or server is
 * used: login signs in at once with an open id kept for this device.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * QQ 登录：login 直接回调 onComplete，结果含 ret、openid、access_token、expires_in。
 */
public class Tencent {

    private final QQToken mToken = new QQToken();

    private Tencent() {
    }

    /** 创建实例 */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * 登录授权，在主线程回调 listener.onComplete(JSONObject)。
     * The open id is made once per device and kept; the access token is new on every login.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            result.put("openid", getDeviceOpenId(activity));
            result.put("access_token", newId());
            result.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
        return 0;
    }

    /**
     * 处理授权界面的返回结果。此处登录不打开界面，因此没有要处理的结果。
     *
     * @return false：结果不属于 QQ 登录
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    /** 本设备的 openid：第一次生成后保存在偏好文件里 */
    private static String getDeviceOpenId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("qq_login", Context.MODE_PRIVATE);
        String openId = sp.getString("openid", null);
        if (openId == null) {
            openId = newId();
            sp.edit().putString("openid", openId).apply();
        }
        return openId;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }
}
