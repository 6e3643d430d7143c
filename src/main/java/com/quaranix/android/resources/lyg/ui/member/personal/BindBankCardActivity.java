package com.quaranix.android.resources.lyg.ui.member.personal;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 绑定银行卡
 */
public class BindBankCardActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_bank_card);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("绑定银行卡");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
