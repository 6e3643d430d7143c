package com.quaranix.android.resources.lyg.ui.member.personal;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 修改支付宝绑定
 */
public class ModifyBindAlipayPwdActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_bind_alipay_pwd);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("修改支付宝绑定");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
