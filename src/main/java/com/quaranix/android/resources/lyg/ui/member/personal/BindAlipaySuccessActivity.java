package com.quaranix.android.resources.lyg.ui.member.personal;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 绑定支付宝
 */
public class BindAlipaySuccessActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_alipay_success);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("绑定支付宝");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
