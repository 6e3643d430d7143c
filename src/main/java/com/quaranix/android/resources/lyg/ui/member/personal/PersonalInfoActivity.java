package com.quaranix.android.resources.lyg.ui.member.personal;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 个人简历
 */
public class PersonalInfoActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("个人简历");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
