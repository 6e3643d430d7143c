package com.quaranix.android.resources.lyg.ui.member.company;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 发布兼职
 */
public class ComPublishPtNewActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_publish_pt_new);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("发布兼职");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
