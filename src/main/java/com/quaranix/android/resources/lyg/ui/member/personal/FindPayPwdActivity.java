package com.quaranix.android.resources.lyg.ui.member.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 忘记支付密码
 * The forgotten pay password is reset after an identity check (SMS code and ID number), which is
 * ResetPayPwdVerifyActivity's page: this entry hands over to it and closes.
 */
public class FindPayPwdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ResetPayPwdVerifyActivity.class));
        finish();
    }
}
