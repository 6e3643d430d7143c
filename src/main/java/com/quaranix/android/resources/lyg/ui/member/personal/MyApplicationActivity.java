/*
 * Shows the user's job applications filtered by status. Five radio buttons (all, registered, on
 * site, hired, settled) are each paired with a KJFragment shown in the
 * my_application_status_content container. initData first requires a logged-in user, then creates
 * all five fragments once and picks the starting tab from the "my_application_status_flag" extra.
 * Later taps in widgetClick check the matching button and swap in its fragment through
 * changeFragment, which records the choice and delegates to the base class.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.home.WelcomeActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 我的应聘
 */
public class MyApplicationActivity extends TitleBarActivity {

    // 全部
    @BindView(id = R.id.my_application_all_btn, click = true)
    private RadioButton mMAAllBtn;
    // 已报名
    @BindView(id = R.id.my_application_has_registration_btn, click = true)
    private RadioButton mMAHasRegistrationBtn;
    // 到场
    @BindView(id = R.id.my_application_has_to_position_btn, click = true)
    private RadioButton mMAHasToPositionBtn;
    // 已录用
    @BindView(id = R.id.my_application_has_employment_btn, click = true)
    private RadioButton mMAHasEmploymentBtn;
    // 已结算
    @BindView(id = R.id.my_application_has_settled_btn, click = true)
    private RadioButton mMAHasSettledBtn;

    // 排列不同Fragment内容的布局
    @BindView(id = R.id.my_application_status_content)
    private FrameLayout mMAStatusContent;

    /**
     * Created once in initData and reused on every tab switch. They stay null when the login check
     * sends the user to the welcome page.
     */
    private KJFragment mMAAllFragment;
    private KJFragment mMAHasRegFragment;
    private KJFragment mMAToPositionFragment;
    private KJFragment mMAHiredFragment;
    private KJFragment mMASettledFragment;
    /**
     * Last fragment handed to changeFragment.
     */
    private KJFragment currentFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my_application);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.my_application));
    }

    @Override
    public void initData() {
        super.initData();

        // A null user model or an empty UserID opens the welcome page and closes this one. In
        // that case the tab fragments are never created.
        if (AppConfig.mUserModel == null || TextUtils.isEmpty(AppConfig.mUserModel.getUserID())) {
            // 未登录 跳转至欢迎页面
            Intent intent = new Intent(MyApplicationActivity.this, WelcomeActivity.class);
            // The welcome page is started with FLAG_ACTIVITY_NEW_TASK and this page is finished,
            // so back cannot return here without a login.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        } else {
            mMAAllFragment = new MAAllFragment();
            mMAHasRegFragment = new MAHasRegFragment();
            mMAHiredFragment = new MAHiredFragment();
            mMAToPositionFragment = new MAToPoFragment();
            mMASettledFragment = new MASettledFragment();

            // Maps the extra to a starting tab: "registration", "employment", "to_position" and
            // "settled" pick their own tabs. A missing or unknown value, e.g. "pending", falls
            // through to the All tab.
            Intent intent = getIntent();
            if (intent != null) {
                String status = intent.getStringExtra("my_application_status_flag");
                if ("registration".equals(status)) {
                    // 已报名
                    mMAHasRegistrationBtn.setChecked(true);
                    changeFragment(mMAHasRegFragment);
                } else if ("employment".equals(status)) {
                    // 已录用
                    mMAHasEmploymentBtn.setChecked(true);
                    changeFragment(mMAHiredFragment);
                } else if ("to_position".equals(status)){
                    // 到场
                    mMAHasToPositionBtn.setChecked(true);
                    changeFragment(mMAToPositionFragment);
                }else if ("settled".equals(status)) {
                    // 已结算
                    mMAHasSettledBtn.setChecked(true);
                    changeFragment(mMASettledFragment);
                } else {
                    // 全部
                    mMAAllBtn.setChecked(true);
                    changeFragment(mMAAllFragment);
                }
            } else {
                // Without an intent the All tab is also the default.
                mMAAllBtn.setChecked(true);
                changeFragment(mMAAllFragment);
            }
        }

    }

    /**
     * Fragment切换
     *
     * @param targetFragment 目标Fragment
     */
    public void changeFragment(KJFragment targetFragment) {
        // Records the target, then delegates to the base changeFragment with the content container
        // id so the fragment is shown there.
        currentFragment = targetFragment;
        super.changeFragment(R.id.my_application_status_content, targetFragment);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Each button sets its checked state and swaps in its fragment, using the same
        // button-to-fragment pairs as the initial selection in initData.
        switch (v.getId()) {
            case R.id.my_application_all_btn:
                // 全部
                mMAAllBtn.setChecked(true);
                changeFragment(mMAAllFragment);
                break;
            case R.id.my_application_has_employment_btn:
                // 已录用
                mMAHasEmploymentBtn.setChecked(true);
                changeFragment(mMAHiredFragment);
                break;
            case R.id.my_application_has_registration_btn:
                // 已报名
                mMAHasRegistrationBtn.setChecked(true);
                changeFragment(mMAHasRegFragment);
                break;
            case R.id.my_application_has_settled_btn:
                // 已结算
                mMAHasSettledBtn.setChecked(true);
                changeFragment(mMASettledFragment);
                break;
            case R.id.my_application_has_to_position_btn:
                // 到场
                mMAHasToPositionBtn.setChecked(true);
                changeFragment(mMAToPositionFragment);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackClick() {
        // Title-bar back runs the base handling, then closes this page.
        super.onBackClick();
        finish();
    }
}
