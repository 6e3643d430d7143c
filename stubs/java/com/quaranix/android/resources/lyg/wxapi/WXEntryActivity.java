/*
 * Stand-in for WeChat's sign-in service: the callback activity that the WeChat app would open
 * after the user authorises. Here WxLoginUtils opens it with the open id and access token.
 */
package com.quaranix.android.resources.lyg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaranix.android.resources.lyg.ui.member.personal.PersonalLoginActivity;

/**
 * 微信登录回调
 * Reopens PersonalLoginActivity (CLEAR_TOP, so the login page is created again and reads the
 * extras in initData) with wechat_login=true, access_token and openid, then closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        Intent intent = new Intent(this, PersonalLoginActivity.class);
        intent.putExtra("wechat_login", true);
        intent.putExtra("access_token", data.getStringExtra("access_token"));
        intent.putExtra("openid", data.getStringExtra("openid"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
