/*
 * Hosts four list fragments (registration, hired, sign-out, settlement) in one container and
 * switches between them with a row of radio-button tabs. initData builds the fragments, picks the
 * starting tab from the launching intent's "status" extra, writes the counts passed in the intent
 * onto the tab labels, and wires the search box. The search keyword lives in mKeyWord, is read
 * through getKeyWords, and is reset by clearKeyWords on some tab switches. currentFragment records
 * the fragment last passed to changeFragment; the search handler and the tab-switch handler both
 * depend on it.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarFragment;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 企业部下注册信息列表
 */
public class ComRegistrationDetailsActivity extends KJActivity {
    /**
     * Bound by KJFrame's BindView annotation; fields with click = true have their clicks routed to
     * widgetClick.
     */
    @BindView(id = R.id.com_pt_manage_details_content)
    private FrameLayout mCRDContent;

    @BindView(id = R.id.com_registration_details_title_search_edit)
    private EditText mCRDSearchEdit;

    @BindView(click = true, id = R.id.com_registration_details_left_back_img)
    private ImageView mCRDBackImg;
    @BindView(click = true, id = R.id.com_registration_details_registration_btn)
    private RadioButton mCRDRegistrationBtn;
    @BindView(click = true, id = R.id.com_registration_details_hired_btn)
    private RadioButton mCRDHiredBtn;
    @BindView(click = true, id = R.id.com_registration_details_signout_btn)
    private RadioButton mCRDSignOutBtn;
    @BindView(click = true, id = R.id.com_registration_details_settlement_btn)
    private RadioButton mCRDSettlementBtn;

    /**
     * The four tab fragments are created once in initData and reused, so switching tabs compares
     * these same instances by reference.
     */
    private TitleBarFragment mRegFragment;//报名信息
    private TitleBarFragment mHiredFragment;//已录用
    private TitleBarFragment mSignOutFragment;//待签退
    private TitleBarFragment mSettleFragment;//待结算

    /**
     * Starts as an empty string rather than null, so getKeyWords never returns null.
     */
    private String mKeyWord = ""; //查询关键字

    /**
     * Stays null until the first changeFragment call in initData.
     */
    private TitleBarFragment currentFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_registration_details);
    }

    @Override
    public void initData() {
        super.initData();
        mRegFragment = new ComRegistrationFragment();
        mHiredFragment = new ComHiredFragment();
        mSignOutFragment = new ComToSignOutFragment();
        mSettleFragment = new ComSettlementFragment();

        // Registration is shown first and stays selected unless the intent's status matches one of
        // the three values checked below.
        changeFragment(mRegFragment);
        mCRDRegistrationBtn.setChecked(true);

        Intent intent = this.getIntent();
        if (null != intent){
            String status = intent.getStringExtra("status");
            if (!TextUtils.isEmpty(status)){
                // The comparisons are exact and case-sensitive: any other status value, or none at
                // all, leaves the registration tab showing.
                if (status.equals("settlement")){
                    changeFragment(mSettleFragment);
                    mCRDSettlementBtn.setChecked(true);
                }
                if (status.equals("hired")){
                    changeFragment(mHiredFragment);
                    mCRDHiredBtn.setChecked(true);
                }
                if (status.equals("signOut")){
                    changeFragment(mSignOutFragment);
                    mCRDSignOutBtn.setChecked(true);
                }
            }

            // Each count arrives as a string extra; a missing or empty extra counts as 0.
            String enrollment = intent.getStringExtra("enrollment"); // 报名人数
            String auditNum = intent.getStringExtra("auditNum"); // 已录用人数
            String signOutNum = intent.getStringExtra("signOutNum");
            String signNum = intent.getStringExtra("mSignNum"); // 签退人数
            Log.d("chh" , "------signNum="+signNum);

            int enrollmentInt = 0;
            int auditNumInt = 0;
            int signOutNumInt = 0;
            int signNumInt = 0;
            if (!TextUtils.isEmpty(enrollment))
                 enrollmentInt = Integer.valueOf(enrollment);
            if (!TextUtils.isEmpty(auditNum))
                 auditNumInt = Integer.valueOf(auditNum);
            if (!TextUtils.isEmpty(signOutNum))
                 signOutNumInt = Integer.valueOf(signOutNum);
            if (!TextUtils.isEmpty(signNum))
                signNumInt = Integer.valueOf(signNum);

            // The arguments map by position onto refreshNum's parameters: signOutNumInt becomes
            // settleNum and labels the settlement tab, and signNumInt labels the sign-out tab. For
            // example, signOutNum "3" and mSignNum "7" give "结算(3)" and "签退(7)".
            refreshNum(enrollmentInt , auditNumInt , signOutNumInt , signNumInt);
        }

        mCRDSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter sends a key down and a key up; only the key down searches.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    SystemTool.hideKeyBoard(ComRegistrationDetailsActivity.this);
                    // The trimmed text is stored before the empty check, so an all-blank entry
                    // still sets mKeyWord to "" before the toast is shown.
                    mKeyWord = mCRDSearchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(mKeyWord)){
                        CommonUtils.showShortToast(getApplicationContext() , "请输入搜索内容");
                        return false;
                    }

                    // Only the visible fragment is told to reload; the others pick up the keyword
                    // only when they next query it.
                    if (currentFragment == mRegFragment)
                        mRegFragment.onChange();
                    else if(currentFragment == mHiredFragment)
                        mHiredFragment.onChange();
                    else if(currentFragment == mSignOutFragment)
                        mSignOutFragment.onChange();
                    else if (currentFragment == mSettleFragment)
                        mSettleFragment.onChange();
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself.
                return false;
            }
        });
    }

    /**
     * 切换布局
     */
    public void changeFragment(TitleBarFragment fragment) {
        // The field is set before the transaction so it always names the last fragment requested,
        // which the search and tab handlers compare against.
        this.currentFragment = fragment;
        super.changeFragment(R.id.com_registration_details_content, fragment);
    }

    /**
     * 获取搜索关键字
     **/
    public String getKeyWords() {
        // Holds the keyword from the last non-empty Enter press; it is reset when some tabs are
        // switched, as described in widgetClick.
        return mKeyWord;
    }

    /**
     * 清空搜索关键字
     **/
    public void clearKeyWords() {
        mKeyWord = "";
    }

    /**
     * 刷新列表数量
     **/
    public void refreshNum(int regNum, int hiredNum, int settleNum ,
                           int signNum) {
        // A negative count leaves that tab's existing label unchanged. Zero is still shown, as in
        // "报名(0)".
        if (regNum >= 0)
            mCRDRegistrationBtn.setText("报名(" + regNum+ ")");
        if (hiredNum >= 0)
            mCRDHiredBtn.setText("录用(" + hiredNum + ")");
        if (signNum >= 0)
            mCRDSignOutBtn.setText("签退(" + signNum + ")");
        if (settleNum >= 0)
            mCRDSettlementBtn.setText("结算(" + settleNum + ")");
    }

    @Override
    public void widgetClick(View v) {
        // The superclass call runs first, before the tab-specific handling below.
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_registration_details_left_back_img://返回
                finish();
                break;
            case R.id.com_registration_details_registration_btn://报名信息
                // The keyword is cleared only when leaving the specific tabs listed. Here, coming
                // from the sign-out tab or re-selecting registration keeps the current search text
                // and keyword.
                if (currentFragment == mHiredFragment || currentFragment == mSettleFragment) {
                    mCRDSearchEdit.setText("");
                    clearKeyWords();
                }
                changeFragment(mRegFragment);
                break;
            case R.id.com_registration_details_hired_btn://已录用
                if (currentFragment == mRegFragment || currentFragment == mSettleFragment) {
                    mCRDSearchEdit.setText("");
                    clearKeyWords();
                }
                changeFragment(mHiredFragment);
                break;
            case R.id.com_registration_details_signout_btn://待签退
                // Clearing here applies whenever the previous tab was any of the other three, so
                // re-selecting sign-out keeps the keyword.
                if (currentFragment == mRegFragment || currentFragment == mHiredFragment || currentFragment == mSettleFragment) {
                    mCRDSearchEdit.setText("");
                    clearKeyWords();
                }
                changeFragment(mSignOutFragment);
                break;
            case R.id.com_registration_details_settlement_btn://待结算
                // Coming from the sign-out tab keeps the keyword; only registration or hired clear
                // it.
                if (currentFragment == mRegFragment || currentFragment == mHiredFragment) {
                    mCRDSearchEdit.setText("");
                    clearKeyWords();
                }
                changeFragment(mSettleFragment);
                break;
        }
    }
}
