package com.quaranix.android.resources.lyg.ui.home;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 详情
 */
public class WebViewActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("详情");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
