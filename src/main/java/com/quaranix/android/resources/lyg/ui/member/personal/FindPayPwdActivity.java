package com.quaranix.android.resources.lyg.ui.member.personal;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 忘记支付密码
 */
public class FindPayPwdActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_find_pay_pwd);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("忘记支付密码");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
