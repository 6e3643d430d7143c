/*
 * Shows the page for posting job information by inflating its layout; nothing else happens here.
 */
package com.quaranix.android.resources.lyg.ui.home;

import com.quaranix.android.resources.lyg.R;

import org.kymjs.kjframe.KJActivity;

/**
 * 企业端——发在职聘用信息页面
 */
public class JobInfoActivity extends KJActivity{

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_job_info);
    }
}
