/*
 * Shows the message passed as the ApiMsg extra and leaves only through skipToWallet. The done
 * button, the title-bar back and the hardware back key all call it.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.MyWalletActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;

import org.kymjs.kjframe.ui.BindView;

/**
 * 提现成功：显示服务器返回的提示 (ApiMsg)，"完成" 或返回回到钱包
 * Shared by both sides' withdrawals (Alipay, WeChat, bank card): the way back is the wallet of the
 * saved user type, company "1" or job seeker, with the withdraw steps above it dropped.
 */
public class ComWithdrawSuccessActivity extends TitleBarActivity {

    @BindView(id = R.id.com_withdraw_success_msg_text)
    private TextView mCWSMsgText;
    @BindView(id = R.id.com_withdraw_success_done_btn, click = true)
    private View mCWSDoneBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_withdraw_success);
    }

    @Override
    public void initData() {
        super.initData();
        // A missing ApiMsg extra gives null, which leaves the text view empty.
        mCWSMsgText.setText(getIntent().getStringExtra("ApiMsg"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.withdraw));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.com_withdraw_success_done_btn) {
            skipToWallet();
        }
    }

    /**
     * 返回钱包，钱包打开时重新加载余额与明细
     */
    private void skipToWallet() {
        // User type "1" picks the company wallet; any other value, including null, picks
        // MyWalletActivity. FLAG_ACTIVITY_CLEAR_TOP finishes the activities above a wallet already
        // in the task.
        Intent intent = new Intent(this, "1".equals(CommonUtils.getUserType(this))
                ? ComMyWalletActivity.class : MyWalletActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showActivity(this, intent);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        skipToWallet();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's down event is consumed and leads to the wallet instead of the default
        // back handling. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            skipToWallet();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
