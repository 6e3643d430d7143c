package com.quaranix.android.resources.lyg.ui.member.company;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 选择
 */
public class ComChoosePtUserActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_choose_pt_user);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("选择");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
