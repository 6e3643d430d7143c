/*
 * Confirms a finished payment password change or reset and routes every exit back to
 * WalletSettingActivity. onStart switches the title and prompt to reset wording when the
 * "pay_pwd_modify_from" extra is "from_reset". The button, the title-bar back and the hardware
 * back key all call skipToWalletSetting.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 *  修改支付密码成功页面
 */
public class ModifyPayPwdSuccessActivity extends TitleBarActivity {
    // 修改来源
    private String mModifyFrom;

    // 修改支付密码成功的提示
    @BindView(id = R.id.modify_pay_pwd_success_first_prompt)
    private TextView mMPPSFirstPrompt;

    // 返回按钮
    @BindView(id = R.id.modify_pay_pwd_success_back_btn, click = true)
    private Button mMPPSBackBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_pay_pwd_success);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mTvTitle.setText(getString(R.string.modify_pay_pwd));

        Intent intent = getIntent();
        // 修改来源
        mModifyFrom = intent.getStringExtra("pay_pwd_modify_from");
        if (mModifyFrom.equals("from_reset")){
            // 忘记支付密码 重置
            mTvTitle.setText(getString(R.string.reset_pay_pwd));
            mMPPSFirstPrompt.setText(R.string.one_account_verify);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        if (v.getId() == R.id.modify_pay_pwd_success_back_btn) {
            // 返回钱包设置主页
            skipToWalletSetting();
        }
    }

    /**
     *  返回钱包设置主页
     */
    private void skipToWalletSetting() {
        Intent intent = new Intent(this, WalletSettingActivity.class);
        // If a WalletSettingActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
        // activities above it, such as the password pages, so they are not left behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showActivity(ModifyPayPwdSuccessActivity.this,intent);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // 返回钱包设置主页
        skipToWalletSetting();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on ACTION_DOWN so the system does not simply finish this page and
        // fall back to the password pages; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回钱包设置主页
            skipToWalletSetting();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
