package com.quaranix.android.resources.lyg.ui.member.personal;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 实名认证
 */
public class RealNameActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_real_name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("实名认证");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
