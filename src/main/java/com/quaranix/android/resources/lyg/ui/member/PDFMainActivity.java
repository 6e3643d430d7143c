package com.quaranix.android.resources.lyg.ui.member;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

/**
 * 合同
 */
public class PDFMainActivity extends TitleBarActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pdf_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("合同");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
