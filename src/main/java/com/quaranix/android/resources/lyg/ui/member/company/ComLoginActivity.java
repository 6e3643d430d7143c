package com.quaranix.android.resources.lyg.ui.member.company;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 企业登录
 */
public class ComLoginActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_login);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("企业登录");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
