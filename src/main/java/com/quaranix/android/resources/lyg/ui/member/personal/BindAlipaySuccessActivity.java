/*
 * Final page of three wallet setup flows. Title, step prompts and result text are picked from the
 * intent extras once, in initData. isWithdraw is checked first, so it wins over alipay_bind_from
 * when both are present. Every way out goes through skipToPageFrom.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComMyWalletActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 绑定支付宝-3成功：
 * 1、isWithdraw 时为设置提现密码成功（两步）
 * 2、alipay_bind_from 为 from_modify_bind 时为修改绑定成功，否则为绑定成功
 * "完成" and back lead to the wallet named by page_from (MyWalletActivity or ComMyWalletActivity),
 * or else to the wallet settings, dropping the steps above it.
 */
public class BindAlipaySuccessActivity extends TitleBarActivity {

    @BindView(id = R.id.bind_alipay_success_first_prompt)
    private TextView mBASFirstPrompt;
    @BindView(id = R.id.bind_alipay_success_second_prompt)
    private TextView mBASSecondPrompt;
    @BindView(id = R.id.bind_alipay_success_third_prompt)
    private TextView mBASThirdPrompt;
    @BindView(id = R.id.bind_alipay_success_text)
    private TextView mBASText;
    @BindView(id = R.id.bind_alipay_success_done_btn, click = true)
    private View mBASDoneBtn;

    /**
     * Chosen in initData and applied in onStart, so the title is set again each time the page
     * returns to the front.
     */
    private String mTitle;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_alipay_success);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isWithdraw", false)) {
            mTitle = "设置提现密码";
            mBASFirstPrompt.setText("1.设置提现密码 >");
            mBASSecondPrompt.setText("2.设置成功");
            // The withdraw-password flow has only two steps, so the third prompt is hidden. The
            // plain bind case keeps the layout's default prompts and sets only the result text.
            mBASThirdPrompt.setVisibility(View.GONE);
            mBASText.setText("设置提现密码成功");
        } else if ("from_modify_bind".equals(intent.getStringExtra("alipay_bind_from"))) {
            mTitle = getString(R.string.modify_alipay_bind);
            mBASFirstPrompt.setText(getString(R.string.one_confirm_pwd));
            mBASThirdPrompt.setText(getString(R.string.three_modify_bind_success));
            mBASText.setText("修改支付宝绑定成功");
        } else {
            mTitle = getString(R.string.bind_alipay);
            mBASText.setText("绑定支付宝成功");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(mTitle);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.bind_alipay_success_done_btn) {
            skipToPageFrom();
        }
    }

    /**
     * 返回来源页面：钱包，或钱包设置
     */
    private void skipToPageFrom() {
        String pageFrom = getIntent().getStringExtra("page_from");
        // page_from is compared with the simple class names of the two wallets. Anything else,
        // including a missing extra, falls back to WalletSettingActivity. FLAG_ACTIVITY_CLEAR_TOP
        // then drops the screens above that page if it is already in the task.
        Class<?> target = WalletSettingActivity.class;
        if (ComMyWalletActivity.class.getSimpleName().equals(pageFrom)) {
            target = ComMyWalletActivity.class;
        } else if (MyWalletActivity.class.getSimpleName().equals(pageFrom)) {
            target = MyWalletActivity.class;
        }
        Intent intent = new Intent(this, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showActivity(this, intent);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        skipToPageFrom();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is consumed and goes to the same target as the done button and the
        // title-bar back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            skipToPageFrom();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
