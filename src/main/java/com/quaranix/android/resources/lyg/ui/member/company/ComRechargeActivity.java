package com.quaranix.android.resources.lyg.ui.member.company;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 充值
 */
public class ComRechargeActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_recharge);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("充值");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
