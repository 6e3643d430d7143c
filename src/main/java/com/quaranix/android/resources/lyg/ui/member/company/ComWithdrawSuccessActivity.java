package com.quaranix.android.resources.lyg.ui.member.company;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 提现
 */
public class ComWithdrawSuccessActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_withdraw_success);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("提现");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
