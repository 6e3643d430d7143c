/*
 * Settlement page that shows the amount due and offers three payment-method rows. widgetClick
 * handles only the pay button, which opens ComSalaryPaySuccessActivity with no extras. That page
 * therefore receives no page_from, so its timer does nothing, and leaving it goes to
 * ComPtManageActivity.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 推广工资结算页面
 */
public class ComSalarySettleActivity extends TitleBarActivity {

	@BindView(id = R.id.com_recharge_settle_pay_btn, click = true)
	private Button mCSSPayBtn;

	@BindView(id = R.id.com_salary_settle_balance_layout, click = true)
	private RelativeLayout mCSSBalanceLayout;

	@BindView(id = R.id.com_salary_settle_alipay_layout, click = true)
	private RelativeLayout mCSSAlipayLayout;

	@BindView(id = R.id.com_salary_settle_wechat_layout, click = true)
	private RelativeLayout mCSSWechatPayLayout;

	@BindView(id = R.id.com_salary_settle_balance_check)
	private CheckBox mCSSBalanceCheck;

	@BindView(id = R.id.com_salary_settle_alipay_check)
	private CheckBox mCSSAlipayCheck;

	@BindView(id = R.id.com_salary_settle_wechat_pay_check)
	private CheckBox mCSSWechatPayCheck;

	@BindView(id = R.id.com_salary_settle_amount_text)
	private TextView mCSSAmountText;// 工资数额
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_com_salary_settle);
	}

	@Override
	public void initData() {
		super.initData();
		// 待支付金额，由生成订单的页面（如 ComRechargeActivity）传入
		if (getIntent().getStringExtra("amount") != null) {
			mCSSAmountText.setText(getIntent().getStringExtra("amount") + getString(R.string.unit_rmb));
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(getString(R.string.settlement));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.com_recharge_settle_pay_btn://支付成功
			// No Intent extras are passed, so the success page gets no page_from or job context.
			showActivity(this, ComSalaryPaySuccessActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		// Back from the title bar closes this page.
		finish();
	}
}
