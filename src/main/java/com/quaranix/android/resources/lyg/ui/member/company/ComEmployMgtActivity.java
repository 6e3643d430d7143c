package com.quaranix.android.resources.lyg.ui.member.company;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 录用管理
 */
public class ComEmployMgtActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_employ_mgt);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("录用管理");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
