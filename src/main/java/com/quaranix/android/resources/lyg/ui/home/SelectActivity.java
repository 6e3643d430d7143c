/*
 * Lets the user pick the job-seeker or company side and opens that side's login screen, recording
 * the choice first.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.view.View;
import android.widget.Button;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.member.company.ComLoginActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.PersonalLoginActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 身份选择页面：求职者或企业。
 * The choice is saved as the user type ("0" personal, "1" company) that CommonUtils.getUserType
 * reads, then the login screen of that side opens.
 */
public class SelectActivity extends KJActivity {

    @BindView(id = R.id.select_personal_btn, click = true)
    private Button mBtnPersonal;

    @BindView(id = R.id.select_company_btn, click = true)
    private Button mBtnCompany;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_select);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.select_personal_btn:
                // The type is saved before the login screen opens, so it stays set even if that
                // login is left unfinished.
                CommonUtils.saveUserType(getApplicationContext(), "0");
                showActivity(this, PersonalLoginActivity.class);
                break;
            case R.id.select_company_btn:
                // Saved as "1" here; RecommendPtDetailsActivity reads it together with the login
                // state to hide the favourite and apply bar.
                CommonUtils.saveUserType(getApplicationContext(), "1");
                showActivity(this, ComLoginActivity.class);
                break;
            default:
                break;
        }
    }
}
