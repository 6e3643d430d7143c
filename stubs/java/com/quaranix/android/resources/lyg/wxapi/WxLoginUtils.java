/*
 * Stand-in for WeChat's sign-in service: no WeChat app or server is used. WxLogin signs in at
 * once, with an open id kept for this device and a new access token, by opening the WeChat
 * callback activity (WXEntryActivity) as the WeChat app would.
 */
package com.quaranix.android.resources.lyg.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

/**
 * 微信登录
 */
public class WxLoginUtils {

    /**
     * 发起微信授权登录，结果由 WXEntryActivity 带回登录页面
     *
     * @param context 可为 Application
     */
    public static void WxLogin(Context context) {
        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.putExtra("openid", getDeviceOpenId(context));
        intent.putExtra("access_token", newId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 本设备的 openid：第一次生成后保存在偏好文件里 */
    private static String getDeviceOpenId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("wx_login", Context.MODE_PRIVATE);
        String openId = sp.getString("openid", null);
        if (openId == null) {
            openId = "wx" + newId();
            sp.edit().putString("openid", openId).apply();
        }
        return openId;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }
}
