package com.quaranix.android.resources.lyg.ui.member.company;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 推广支付
 */
public class ComPublishPtPayActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_publish_pt_pay);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("推广支付");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
