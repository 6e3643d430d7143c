/*
 * Stand-in for the QQ SDK's user-info request (com.tencent.connect.UserInfo). The profile is made
 * from the open id: nickname "QQ用户" plus its first six characters, no avatar.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 QQ 用户资料。
 */
public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * 获取资料，在主线程回调 listener.onComplete(JSONObject)：ret、nickname、figureurl_qq_2
     */
    public void getUserInfo(final IUiListener listener) {
        String openId = mToken.getOpenId() == null ? "" : mToken.getOpenId();
        final JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
            result.put("nickname", "QQ用户" + openId.substring(0, Math.min(6, openId.length())));
            result.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result);
            }
        });
    }
}
