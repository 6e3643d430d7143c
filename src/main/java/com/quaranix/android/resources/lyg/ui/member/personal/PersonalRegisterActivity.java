package com.quaranix.android.resources.lyg.ui.member.personal;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 注册
 */
public class PersonalRegisterActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_personal_register);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("注册");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
