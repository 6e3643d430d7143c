/*
 * Hosts the company-side main screen, where four bottom-bar radio buttons switch the home, social,
 * member and more fragments in one container. initData first requires a logged-in user with a user
 * ID; otherwise it opens the welcome screen and finishes. It then creates the four fragments once
 * and picks the first tab from the "pageFlag" extra. Tab taps go through widgetClick and other
 * code can select a tab by number, and every switch passes through changeFragment so that
 * currentFragment tracks what is shown. A second back press within two seconds exits the app.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.member.company.ComMemberFragment;
import com.quaranix.android.resources.lyg.ui.more.MoreFragment;
import com.quaranix.android.resources.lyg.ui.sociality.SocialityFragment;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import org.kymjs.kjframe.SupportActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 企业端主页面
 */
public class ComMainActivity extends SupportActivity {

    /**
     * 首页
     */
    @BindView(id = R.id.com_bottom_bar_content_home, click = true)
    private RadioButton mRbHome;

    /**
     * 社交
     */
    @BindView(id = R.id.com_bottom_bar_content_sociality, click = true)
    private RadioButton mRbSociality;

    /**
     * 会员
     */
    @BindView(id = R.id.com_bottom_bar_content_member, click = true)
    private RadioButton mRbMember;

    /**
     * 更多
     */
    @BindView(id = R.id.com_bottom_bar_content_more, click = true)
    private RadioButton mRbMore;

    /**
     * The fragments are created once in initData and reused on every tab switch. They stay null
     * when the screen closes early for a missing login.
     */
    private SupportFragment mHomeFragment;
    private SupportFragment mSocialityFragment;
    private SupportFragment mMemberFragment;
    private SupportFragment mMoreFragment;
    /**
     * 当前显示的fragment
     */
    private SupportFragment currentFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_main);
    }

    @Override
    public void initData() {
        super.initData();
        // Without a user ID the welcome screen is started and this screen closes, so no fragment
        // is created or shown.
        if ((AppConfig.mUserModel == null) ||
                TextUtils.isEmpty(AppConfig.mUserModel.getUserID())) {
            Intent loginIntent = new Intent(this, WelcomeActivity.class);
            // NEW_TASK lets the welcome screen start in its own task while this screen finishes.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginIntent);
            finish();
            return;
        }
        mHomeFragment = new HomeFragment();
        mSocialityFragment = new SocialityFragment();
        mMemberFragment = new ComMemberFragment();
        mMoreFragment = new MoreFragment();
        // 获取传过来的参数值
        Intent intent = getIntent();
        if (intent != null) {
            String pageFlag = intent.getStringExtra("pageFlag");
            // "member" and "sociality" open those tabs and check their buttons; any other value,
            // or none, shows the home fragment.
            if ("member".equals(pageFlag)) {
                changeFragment(mMemberFragment);
                mRbMember.setChecked(true);
            } else if ("sociality".equals(pageFlag)) {
                changeFragment(mSocialityFragment);
                mRbSociality.setChecked(true);
            } else {
                // 默认显示首页
                changeFragment(mHomeFragment);
            }
        } else {
            // 默认显示首页
            changeFragment(mHomeFragment);
        }
    }

    /**
     * 设置选择内容
     *
     * @param id 页面 （1：首页；2：社交；3；我的：4：设置）
     */
    public void changeFragmentByPageID(int id) {
        // Each id is tested separately; only 1 to 4 change anything, and any other value leaves
        // the fragment and buttons as they are. Tabs chosen here skip the login check that
        // widgetClick applies.
        if (id == 1) {
            changeFragment(mHomeFragment);
            mRbHome.setChecked(true);
        }
        if (id == 2) {
            changeFragment(mSocialityFragment);
            mRbSociality.setChecked(true);
        }
        if (id == 3) {
            changeFragment(mMemberFragment);
            mRbMember.setChecked(true);
        }
        if (id == 4) {
            changeFragment(mMoreFragment);
            mRbMore.setChecked(true);
        }
    }

    /**
     * Records the target first, so currentFragment always names the last fragment passed in, then
     * swaps it into com_main_content.
     */
    public void changeFragment(SupportFragment targetFragment) {
        currentFragment = targetFragment;
        super.changeFragment(R.id.com_main_content, targetFragment);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_bottom_bar_content_home:
                changeFragment(mHomeFragment);
                break;
            case R.id.com_bottom_bar_content_sociality:
                changeFragment(mSocialityFragment);
                break;
            case R.id.com_bottom_bar_content_member:
                // Member and more need a login; without one the selection screen opens and the
                // shown fragment stays. Home and social switch freely.
                if (AppConfig.isLogin()) {
                    changeFragment(mMemberFragment);
                } else {
                    showActivity(this, SelectActivity.class);
                }
                break;
            case R.id.com_bottom_bar_content_more:
                if (AppConfig.isLogin()) {
                    changeFragment(mMoreFragment);
                } else {
                    showActivity(this, SelectActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit prompt; starting at 0 means the first press
     * always prompts.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Example: a press at time t shows the toast and stores t. A second press at t + 1500
            // ms is within 2000 ms and exits, while one at t + 2500 ms prompts again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                CommonUtils.showShortToast(getApplicationContext(), getString(R.string
                        .click_again_exit_prompt));
                exitTime = System.currentTimeMillis();
            } else {
                KJActivityStack.create().appExit(this);
            }
            // The back press is consumed in both branches, so a single press never closes this
            // screen through the default handling.
            return true;
        } else {
            // Other keys, and the key-up of back, fall through to the normal handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
