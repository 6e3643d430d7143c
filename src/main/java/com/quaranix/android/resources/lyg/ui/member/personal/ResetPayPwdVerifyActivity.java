/*
 * Collects an SMS verification code and an ID card number so the user can reset the payment
 * password, then hands off to the new-password screen. The send-code button posts a request. On
 * ApiState "100" it starts a 60-second countdown that keeps the button disabled and shows the
 * seconds left. The next button checks both inputs locally before posting them for server
 * verification. On success it opens ModifyPayPwdNewActivity with the ID number and a reset flag.
 * Both requests read the user ID and token from the shared AppConfig.mUserModel and show a
 * LoadingDialog that each callback's onFinish dismisses.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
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
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.MyCountDownTimer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 重置支付密码，验证界面
 * 
 */
public class ResetPayPwdVerifyActivity extends TitleBarActivity {

	@BindView(id = R.id.reset_pay_pwd_verify_bound_mobile)
	private TextView mRPPVBoundMobile;// 手机号
	@BindView(id = R.id.reset_pay_pwd_verify_verification_edit)
	private EditText mRPPVVerificationEdit;// 验证码
	/**
	 * click = true routes taps on this button and the next button to widgetClick, which switches
	 * on the view ID.
	 */
	@BindView(id = R.id.reset_pay_pwd_get_verification_btn, click = true)
	private Button mRPPVGetVerification;// 获取验证码
	@BindView(id = R.id.reset_pay_pwd_verify_identity_edit)
	private EditText mRPPVIdentityEdit;// 身份证
	@BindView(id = R.id.reset_pay_pwd_verify_next_btn, click = true)
	private Button mRPPVNextBtn;// 下一步

	/**
	 * Created in initWidget and started only after the server confirms a code was sent. onDestroy
	 * cancels it so tick callbacks stop touching the button once the activity is gone.
	 */
	private MyCountDownTimer myCountDownTimer;

	@Override
	protected void onDestroy() {
		myCountDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_reset_pay_pwd_verify);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(R.string.reset_pay_pwd);
		// The user name is shown as the bound mobile number, formatted by
		// CommonUtils.formatMobileNum. Because this sits in onStart, it is refreshed each time the
		// screen becomes visible.
		mRPPVBoundMobile.setText(CommonUtils
				.formatMobileNum(AppConfig.mUserModel.getUserName()));
	}

	@Override
	public void initWidget() {
		super.initWidget();

		// The countdown lasts 60,000 ms and ticks every 1,000 ms. A tick with 45,300 ms left shows
		// "45s", because integer division drops the remainder.
		myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
		myCountDownTimer
				.setCountListener(new MyCountDownTimer.CountListener() {
					@Override
					public void onTick(Long millisUntilFinished) {
						mRPPVGetVerification.setText(String
								.valueOf(millisUntilFinished / 1000)
								.concat("s"));
						// Disabling on every tick keeps the button unclickable for the whole
						// countdown, so a second code cannot be requested until onFinish
						// re-enables it.
						mRPPVGetVerification.setEnabled(false);
					}

					@Override
					public void onFinish() {
						mRPPVGetVerification
								.setText(getString(R.string.get_verification));
						mRPPVGetVerification.setEnabled(true);
					}
				});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.reset_pay_pwd_get_verification_btn:
			requestGetVerification();
			break;
		case R.id.reset_pay_pwd_verify_next_btn:
			// The code is checked before the ID number. The first failure shows a toast and
			// returns, so no request is sent with input that fails either check.
			String verification = mRPPVVerificationEdit.getText().toString()
					.trim();
			if (!CommonUtils.isVerificationNum(verification)) {
				CommonUtils.showShortToast(this, "请输入正确的短信验证码");
				return;
			}

			String idNum = mRPPVIdentityEdit.getText().toString().trim();
			if (!CommonUtils.validateIDNumber(idNum)) {
				CommonUtils.showShortToast(this, "请输入正确格式的身份证");
				return;
			}

			// Only input that passed both local checks reaches the server call.
			requestVerifyCodeAndID(verification, idNum);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void requestGetVerification() {
		// 检查网络
		if (!SystemTool.checkNet(getApplicationContext())) {
			// The offline check returns before the loading dialog is shown, so there is nothing to
			// dismiss on this path.
			CommonUtils.showShortToast(getApplicationContext(),
					getString(R.string.network_exception_prompt));
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParams.put("DeviceType", "1");
			jsonParams.put("Token", AppConfig.mUserModel.getToken());
			jsonParams.put("ApiKey", "YOUR_API_KEY");
			// The dialog is shown just before the post; the callback's onFinish dismisses it.
			LoadingDialog.show(this);
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils
					.getRequestUrl("SendCodeResetPayPwd"), params,
					new HttpCallback() {

						@Override
						public void onSuccess(String t) {
							KJLoger.debug("=====onSuccess:" + t);
							Map<String, String> mapResult = ParserUtils
									.parseGetVerification(t);
							String apiState = mapResult.get("ApiState");
							// "100" is the success state. The timer starts only here, so a refused
							// send leaves the button enabled for another try. Other states go to
							// dealWithFailureState together with the server's ApiMsg.
							if ("100".equals(apiState)) {
								CommonUtils.showShortToast(
										ResetPayPwdVerifyActivity.this, "验证码已发送");
								myCountDownTimer.start();
							} else {
								CommonUtils
										.dealWithFailureState(
												ResetPayPwdVerifyActivity.this,
												apiState,
												mapResult.get("ApiMsg")
														.toString());
							}
						}

						@Override
						public void onFinish() {
							KJLoger.debug("=====onFinish:");
							LoadingDialog
									.dismiss(ResetPayPwdVerifyActivity.this);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							KJLoger.debug("=====onFailure:" + errorNo + "_"
									+ strMsg);
							// On a transport failure only a generic server-error toast appears,
							// and the countdown is not started.
							CommonUtils.showShortToast(
									ResetPayPwdVerifyActivity.this,
									getString(R.string.server_exception_prompt));
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证验证码和身份证
	 * 
	 * @param code
	 *            验证码
	 * @param cardNum
	 *            身份证号码
	 */
	private void requestVerifyCodeAndID(String code, String cardNum) {
		// 检查网络
		if (!SystemTool.checkNet(getApplicationContext())) {
			CommonUtils.showShortToast(getApplicationContext(),
					getString(R.string.network_exception_prompt));
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParams.put("Code", code);
			jsonParams.put("CardNum", cardNum);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("Token", AppConfig.mUserModel.getToken());
			jsonParams.put("ApiKey", "YOUR_API_KEY");
			LoadingDialog.show(this);
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils
					.getRequestUrl("ValidCodeResetPayPwd"), params,
					new HttpCallback() {

						@Override
						public void onSuccess(String t) {
							KJLoger.debug("=====onSuccess:" + t);
							// The same parser as the send-code request is used, because only
							// ApiState and ApiMsg are read from this response.
							Map<String, String> mapResult = ParserUtils
									.parseGetVerification(t);
							String apiState = mapResult.get("ApiState");
							if ("100".equals(apiState)) {
								Intent intent = new Intent(
										ResetPayPwdVerifyActivity.this,
										ModifyPayPwdNewActivity.class);
								// The next screen receives the flow marker and the ID number that
								// the server just accepted together with the code.
								intent.putExtra("pay_pwd_modify_from",
										"from_reset");
								intent.putExtra("IDNum", cardNum);
								showActivity(ResetPayPwdVerifyActivity.this,
										intent);
							} else {
								CommonUtils
										.dealWithFailureState(
												ResetPayPwdVerifyActivity.this,
												apiState,
												mapResult.get("ApiMsg")
														.toString());
							}
						}

						@Override
						public void onFinish() {
							KJLoger.debug("=====onFinish:");
							LoadingDialog
									.dismiss(ResetPayPwdVerifyActivity.this);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							KJLoger.debug("=====onFailure:" + errorNo + "_"
									+ strMsg);
							CommonUtils.showShortToast(
									ResetPayPwdVerifyActivity.this,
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
