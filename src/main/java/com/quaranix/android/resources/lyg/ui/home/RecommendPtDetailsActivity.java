package com.quaranix.android.resources.lyg.ui.home;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 兼职详情
 */
public class RecommendPtDetailsActivity extends TitleBarActivity {

    /**
     * 发布该兼职的企业用户ID, read by RecComInfoFragment when the intent has no userId.
     */
    public String mUserId;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_recommend_pt_details);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("兼职详情");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
