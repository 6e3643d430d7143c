/*
 * Shows the applicants page by inflating its layout; it has no data or behavior of its own.
 */
package com.quaranix.android.resources.lyg.ui.home;

import com.quaranix.android.resources.lyg.R;

import org.kymjs.kjframe.KJActivity;

/**
 * 在职聘用申请人页面
 */
public class ApplicantsPageActivity extends KJActivity{

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_applicants_page);
    }
}
