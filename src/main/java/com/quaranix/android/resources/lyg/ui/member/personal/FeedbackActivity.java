package com.quaranix.android.resources.lyg.ui.member.personal;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 投诉建议
 */
public class FeedbackActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("投诉建议");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
