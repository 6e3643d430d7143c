/*
 * Withdraws part of the account balance after the user confirms with a six-digit payment password.
 * The balance arrives as the "balance" intent extra. The confirm button checks the typed amount
 * for format, two-decimal precision, a positive value and the balance limit, and stores the
 * normalised amount in mAmount. A password dialog then collects the PIN and posts it with that
 * amount. On ApiState "100" the server message is passed to ComWithdrawSuccessActivity.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComWithdrawSuccessActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.PwdInputView;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 微信提现页面
 * 
 */
public class WechatWithdrawActivity extends TitleBarActivity {

	@BindView(id = R.id.wechat_withdraw_account_balance)
	private TextView mWWAccountBalance;// 账户余额
	@BindView(id = R.id.wechat_withdraw_amount_edit)
	private EditText mWWAmountEdit;// 提现金额
	@BindView(id = R.id.wechat_withdraw_confirm_btn, click = true)
	private Button mWWConfirmBtn;// 确认

	/**
	 * Read from the intent in initData. When it is empty the balance limit check is skipped.
	 */
	private String mBalance;// 账户余额
	/**
	 * Rewritten on each confirm tap and read later by the dialog's confirm handler, so the posted
	 * amount is the one validated by the latest tap.
	 */
	private String mAmount;// 提现金额

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_wechat_withdraw);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			mBalance = intent.getStringExtra("balance");
			mWWAccountBalance.setText(mBalance + getString(R.string.unit_rmb));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("微信提现");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.wechat_withdraw_confirm_btn:
			mAmount = mWWAmountEdit.getText().toString().trim();

			if (TextUtils.isEmpty(mAmount)) {
				CommonUtils.showShortToast(getApplicationContext(), "请输入提现金额");
				return;
			}

			// Dots are removed before the digit check, so "12.50" is tested as "1250".
			if (!CommonUtils.isNumeric(mAmount.replace(".", ""))) {
				CommonUtils
						.showShortToast(getApplicationContext(), "请输入正确格式的提现金额");
				return;
			}

			// A trailing dot is padded, so "12." becomes "12.00" before the precision check and
			// BigDecimal parsing see it.
			if (mAmount.endsWith(".")) {
				mAmount = mAmount.concat("00");
			}

			if (!CommonUtils.isAmountDecimal(mAmount)) {
				CommonUtils.showShortToast(getApplicationContext(), "提现金额精确到分");
				return;
			}

			// BigDecimal compares money exactly, with no binary floating-point error; "0.10" stays
			// exactly one tenth.
			BigDecimal amountD = new BigDecimal(mAmount);

			// compareTo ignores scale, so "0.00" equals ZERO and is rejected. Only strictly
			// positive amounts pass.
			if (amountD.compareTo(BigDecimal.ZERO) <= 0) {// amountD<=0提现金额不能小于0
				CommonUtils.showShortToast(getApplicationContext(), "提现金额不能小于0");
				return;
			}

			// With a balance of "50.00", an amount of "50.01" compares below zero and is rejected.
			// An amount equal to the balance is allowed.
			if (!TextUtils.isEmpty(mBalance)
					&& new BigDecimal(mBalance).compareTo(amountD) < 0) {// mBalance<amountD提现金额不能大于账户余额
				CommonUtils.showShortToast(getApplicationContext(), "提现金额不能大于账户余额");
				return;
			}

			alertPayDialog();

			break;
		default:
			break;
		}
	}

	private void alertPayDialog() {
		// A new dialog is built on each confirm tap, so no PIN from an earlier attempt is carried
		// over.
		final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
		dialog.setContentView(R.layout.dialog_layout_input_pwd);

		final PwdInputView pwdInputView = (PwdInputView) dialog
				.findViewById(R.id.dialog_input_pwd_view);
		pwdInputView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				// Reaching six characters only hides the keyboard. Submitting still needs the
				// confirm button.
				if (input.length() == 6) {
					SystemTool.hideKeyBoard(WechatWithdrawActivity.this);
				}
			}
		});

		Button cancelBtn = (Button) dialog
				.findViewById(R.id.dialog_input_pwd_cancel_btn);
		Button confirmBtn = (Button) dialog
				.findViewById(R.id.dialog_input_pwd_confirm_btn);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the PIN length is checked. A short PIN shows a toast,
				// and the user must tap the page's confirm button again to get a fresh dialog.
				dialog.dismiss();

				String payPwd = pwdInputView.getText().toString();

				if (TextUtils.isEmpty(payPwd) || payPwd.length() < 6) {
					CommonUtils.showShortToast(WechatWithdrawActivity.this,
							"请输入6位数字密码");
					return;
				}

				// The amount sent is the value validated and normalised in widgetClick, such as
				// "12.00" for the input "12.".
				requestWithdrawWX(payPwd, mAmount);
			}
		});

		dialog.show();
	}

	private void requestWithdrawWX(String payPwd, String amount) {
		// 检查网络
		if (!SystemTool.checkNet(getApplicationContext())) {
			CommonUtils.showShortToast(getApplicationContext(),
					getString(R.string.network_exception_prompt));
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParams.put("PayPwd", payPwd);
			jsonParams.put("Amount", amount);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("Token", AppConfig.mUserModel.getToken());
			jsonParams.put("ApiKey", "YOUR_API_KEY");
			LoadingDialog.show(this);
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("UserWithdrawWX"),
					params, new HttpCallback() {
						@Override
						public void onSuccess(String t) {
							KJLoger.debug("=====onSuccess:" + t);
							Map<String, String> mapResult = ParserUtils
									.parseStateMsg(t);
							String apiState = mapResult.get("ApiState");
							// Success opens the withdrawal success screen from the company section
							// and passes the server's ApiMsg for display.
							if ("100".equals(apiState)) {
								Intent intent = new Intent(
										WechatWithdrawActivity.this,
										ComWithdrawSuccessActivity.class);
								intent.putExtra("ApiMsg",
										mapResult.get("ApiMsg")
												.toString());
								showActivity(WechatWithdrawActivity.this,
										intent);
							} else {
								CommonUtils.dealWithFailureState(
										WechatWithdrawActivity.this, apiState,
										mapResult.get("ApiMsg")
												.toString());
							}
						}

						@Override
						public void onFinish() {
							KJLoger.debug("=====onFinish:");
							LoadingDialog.dismiss(WechatWithdrawActivity.this);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							KJLoger.debug("=====onFailure:" + errorNo + "_"
									+ strMsg);
							// On a transport failure a generic server-error toast appears, and the
							// user stays on this screen to retry.
							CommonUtils.showShortToast(
									WechatWithdrawActivity.this,
									getString(R.string.server_exception_prompt));
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		// The back button closes this screen after the base class handles the click.
		finish();
	}

}
