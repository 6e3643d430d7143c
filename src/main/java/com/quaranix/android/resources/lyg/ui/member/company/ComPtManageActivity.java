package com.quaranix.android.resources.lyg.ui.member.company;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * PT管理
 */
public class ComPtManageActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_pt_manage);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("PT管理");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
