/*
 * Shows the logged-in user's cash balance and frozen salary, lets them switch between income,
 * frozen-salary and expenditure detail fragments, and starts withdrawals. Each resume posts a
 * SearchCapital request, and its success callback fills the shared fields (balance, pay-password
 * flag, Alipay account, real name, WeChat openid). The withdraw button and the method dialog read
 * those fields to choose a screen. Until a successful response arrives, hasSetPayPwd stays false,
 * so withdraw leads to pay-password setup.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.home.WelcomeActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComRollOutAlipayActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 描述：  我的钱包
 * 类名：  MyWalletActivity
 * 包名：  com.quaranix.android.resources.lyg.ui.member.personal
 */
public class MyWalletActivity extends TitleBarActivity {

	// 当前余额
	@BindView(id = R.id.my_wallet_current_amount_text)
	private TextView mMWCurAmountText;
	// 冻结工资余额
	@BindView(id = R.id.my_wallet_frozen_salary_text)
	private TextView mMWFrozenSalaryText;
	// 提现
	@BindView(click = true, id = R.id.my_wallet_withdraw_btn)
	private Button mMWWithdrawBtn;
	// 垫付
	@BindView(click = true, id = R.id.my_wallet_advance_btn)
	private Button mMWAdvanceBtn;


	// 冻结工资明细
	@BindView(click = true, id = R.id.my_wallet_frozen_salary_details_btn)
	private RadioButton mMWFrozenSalaryBtn;
	// 收入明细
	@BindView(click = true, id = R.id.my_wallet_income_details_btn)
	private RadioButton mMWIncomeBtn;

	// 明细 content
	@BindView(id = R.id.my_wallet_details_content)
	private FrameLayout mMWDetailsContent;
	// 支出明细
	@BindView(click = true, id = R.id.my_wallet_expenditure_details_btn)
	private RadioButton mMWExpenditureBtn;


	// Fragment - 收入
	private KJFragment mIncomeFragment;
	// Fragment - 冻结工资
	private KJFragment mFrozenFragment;
	// Fragment - 支出
	private KJFragment mExpendFragment;

	/**
	 * Cash balance as returned by CommonUtils.formatPrice; null until the first successful
	 * SearchCapital response, and parsed with BigDecimal by the withdraw check.
	 */
	private String mCurAmount;
	// 冻结工资
	private String mFrozenSalary;
	// 是否已经设置支付密码
	private boolean hasSetPayPwd;
	// 支付宝账号信息存储标致
	private String mPayAccount;
	// 微信标致
	private String mOpenid;
	// 真实姓名
	private String mRealName;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_my_wallet);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(getString(R.string.my_wallet));
		// The right title text acts as a settings entry; onMenuClick opens WalletSettingActivity.
		mRightText.setVisibility(View.VISIBLE);
		mRightText.setText(getString(R.string.setting));
	}



	@Override
	public void initData() {
		super.initData();

		// Without a logged-in user this opens WelcomeActivity in a new task and closes this
		// screen, whose three fragments stay null.
		if ((AppConfig.mUserModel == null)
				|| TextUtils.isEmpty(AppConfig.mUserModel.getUserID())) {
			Intent intent = new Intent(MyWalletActivity.this, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			// Each fragment is created once per initData, and the detail buttons switch between
			// these same instances rather than making new ones.
			mIncomeFragment = new PerIncomeFragment();
			mFrozenFragment = new PerFrozenFragment();
			mExpendFragment = new PerExpendFragment();

			// Income details are shown first, although no radio button is checked here.
			changeFragment(mIncomeFragment);
		}
	}


	/**
	 * Refreshes the balance on every resume, so values changed on the withdraw or bind screens
	 * show up on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 实时获取余额
		requestWalletAmount();
	}


	public void changeFragment(KJFragment targetFragment) {
		// All detail fragments go into the same FrameLayout, replacing whatever it holds.
		super.changeFragment(R.id.my_wallet_details_content, targetFragment);
	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()){

			case R.id.my_wallet_advance_btn:

				CommonUtils.showShortToast(getApplicationContext(), "敬请期待中");

				break;

			case R.id.my_wallet_expenditure_details_btn:

				changeFragment(mExpendFragment);

				break;

			case R.id.my_wallet_frozen_salary_details_btn:

				changeFragment(mFrozenFragment);

				break;

			case R.id.my_wallet_income_details_btn:

				changeFragment(mIncomeFragment);

				break;

			// 提现
			case R.id.my_wallet_withdraw_btn:

				// Withdrawing needs a pay password and a positive balance: "0.00" compares equal
				// to zero and gives the toast, while "12.50" is greater and opens the method
				// dialog.
				if (hasSetPayPwd){
					// 检测当前可提现金额是否大于0
					if (!TextUtils.isEmpty(mCurAmount)
							&& (new BigDecimal(mCurAmount).compareTo(BigDecimal.ZERO) > 0)){
						alertMethodDialog();
					} else {
						CommonUtils.showShortToast(getApplicationContext(), "提现金额需大于0");
						return;
					}
				} else {
					// Without a pay password the user is sent to set one first; isWithdraw and
					// page_from tell that screen where the request came from.
					Intent intent = new Intent(MyWalletActivity.this, BindAlipayPwdActivity.class);
					intent.putExtra("isWithdraw", true);
					intent.putExtra("page_from", MyWalletActivity.class.getSimpleName());
					showActivity(MyWalletActivity.this, intent);
				}

				break;

			default:

				break;
		}

	}

	/**
	 * Description: 提现方式
	 */
	private void alertMethodDialog() {
		// Builds the method picker each time it is called; the three checkboxes are driven by the
		// row click handlers below.
		final Dialog dialog = new Dialog(MyWalletActivity.this, R.style.dialog_cancel_confirm);
		dialog.setContentView(R.layout.dialog_layout_withdraw_select);
		LinearLayout methodLayout = (LinearLayout) dialog.findViewById(R.id.dialog_withdraw_method_layout);
		RelativeLayout alipayLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_withdraw_alipay_layout);
		ImageView alipayImg = (ImageView) dialog.findViewById(R.id.dialog_withdraw_alipay_img);

		RelativeLayout wechatLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_withdraw_wechat_pay_layout);
		ImageView wechatImg = (ImageView) dialog.findViewById(R.id.dialog_withdraw_wechat_pay_img);

		RelativeLayout bankcardLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_withdraw_bankcard_layout);
		ImageView bankcardImg = (ImageView) dialog.findViewById(R.id.dialog_withdraw_bankcard_pay_img);

		final CheckBox alipayCheck = (CheckBox) dialog.findViewById(R.id.dialog_withdraw_alipay_check);
		final CheckBox wechatCheck = (CheckBox) dialog.findViewById(R.id.dialog_withdraw_wechat_pay_check);
		final CheckBox bankcardCheck = (CheckBox) dialog.findViewById(R.id.dialog_withdraw_bankcard_pay_check);
		Button withDrawBtn = (Button) dialog.findViewById(R.id.dialog_withdraw_btn);

		// 默认选择支付宝
		alipayCheck.setChecked(true);
		// Alipay starts selected, so pressing withdraw at once takes the Alipay branch.
		alipayImg.setImageResource(R.drawable.wd_alipay_prompt_selected);
		alipayCheck.setBackgroundResource(R.drawable.wd_checked);

		// Tapping the outer layout closes the dialog without choosing anything.
		methodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Each row handler checks its own box and unchecks the other two, swapping the background
		// between the checked drawable and plain white.
		alipayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alipayCheck.setChecked(true);
				alipayCheck.setBackgroundResource(R.drawable.wd_checked);

				wechatCheck.setChecked(false);
				wechatCheck.setBackgroundResource(R.color.colorFFFFFF);

				bankcardCheck.setChecked(false);
				bankcardCheck.setBackgroundResource(R.color.colorFFFFFF);
			}
		});

		wechatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alipayCheck.setChecked(false);
				alipayCheck.setBackgroundResource(R.color.colorFFFFFF);

				wechatCheck.setChecked(true);
				wechatCheck.setBackgroundResource(R.drawable.wd_checked);

				bankcardCheck.setChecked(false);
				bankcardCheck.setBackgroundResource(R.color.colorFFFFFF);
			}
		});

		bankcardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alipayCheck.setChecked(false);
				alipayCheck.setBackgroundResource(R.color.colorFFFFFF);

				wechatCheck.setChecked(false);
				wechatCheck.setBackgroundResource(R.color.colorFFFFFF);

				bankcardCheck.setChecked(true);
				bankcardCheck.setBackgroundResource(R.drawable.wd_checked);
			}
		});

		withDrawBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Alipay is checked first, then WeChat; if neither is checked the bank-card screen
				// opens.
				if (alipayCheck.isChecked()){

					// 已经绑定支付宝
					if (!TextUtils.isEmpty(mPayAccount)){

						// With a stored Alipay account, the balance, account and real name go
						// straight to the transfer screen with operate "withdraw".
						Intent alipayIntent = new Intent(MyWalletActivity.this, ComRollOutAlipayActivity.class);
						alipayIntent.putExtra("operate", "withdraw");
						alipayIntent.putExtra("balance", mCurAmount);
						alipayIntent.putExtra("payAccount", mPayAccount);
						alipayIntent.putExtra("realName", mRealName);
						showActivity(MyWalletActivity.this, alipayIntent);

					} else {
						// Without an account the user binds one first; operate
						// "bind_before_withdraw" marks that a withdrawal follows.
						Intent intent = new Intent(MyWalletActivity.this, BindAlipayInfoActivity.class);
						intent.putExtra("operate", "bind_before_withdraw");
						intent.putExtra("balance", mCurAmount);
						intent.putExtra("payAccount", mPayAccount);
						intent.putExtra("realName", mRealName);
						showActivity(MyWalletActivity.this, intent);
					}

				} else {
					if (wechatCheck.isChecked()){

						// 已经绑定微信
						if (!TextUtils.isEmpty(mOpenid)){

							// A non-empty openid means WeChat is bound, so only the balance is
							// passed on.
							Intent wechatWDIntent = new Intent(MyWalletActivity.this, WechatWithdrawActivity.class);
							wechatWDIntent.putExtra("operate", "withdraw");
							wechatWDIntent.putExtra("balance", mCurAmount);
							showActivity(MyWalletActivity.this, wechatWDIntent);

						} else {
							Intent intent = new Intent(MyWalletActivity.this, BindWechatActivity.class);
							intent.putExtra("operate", "withdraw");
							intent.putExtra("balance", mCurAmount);
							showActivity(MyWalletActivity.this, intent);
						}

					} else {
						// The bank-card path always receives only the balance, with no account
						// check here.
						Intent intent = new Intent(MyWalletActivity.this, BankCardWithdrawActivity.class);
						intent.putExtra("balance", mCurAmount);
						showActivity(MyWalletActivity.this, intent);
					}
				}

			}
		});

		dialog.show();
	}

	/**
	 * requestWalletAmount
	 * 描述：  实时获取余额
	 *
	 */
	private void requestWalletAmount() {
		// Without a network the request is skipped, and the fields keep their last values.
		if (!SystemTool.checkNet(getApplicationContext())) {
			CommonUtils.showShortToast(getApplicationContext(),
					getString(R.string.network_exception_prompt));
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			// Reads AppConfig.mUserModel directly, so it relies on the login check in initData.
			jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParams.put("DeviceType", "1");
			jsonParams.put("Token", AppConfig.mUserModel.getToken());
			jsonParams.put("ApiKey", "YOUR_API_KEY");
			// The loading dialog is shown only after the JSON has been built, and onFinish closes
			// it.
			LoadingDialog.show(this);
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());

			RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCapital"),
					params, new HttpCallback() {


						@Override
						public void onSuccess(String t) {
							// The map's values are read with toString, so each key used below must
							// be present.
							Map<String, Object> mapResult = ParserUtils.parseWalletAccountInfo(t);
							String apiState = mapResult.get("ApiState").toString();
							// Only ApiState "100" updates the fields and labels; any other state
							// is handed to dealWithFailureState with ApiMsg.
							if ("100".equals(apiState)) {
								mCurAmount = CommonUtils.formatPrice(mapResult.get("Cash_Amount").toString());
								mFrozenSalary = CommonUtils.formatPrice(mapResult.get("Freeze_Cash_Amount").toString());
								// PayPwd is only tested for emptiness, so formatting it as a price
								// does not affect the flag.
								String payPwd = CommonUtils.formatPrice(mapResult.get("PayPwd").toString());
								mOpenid = mapResult.get("Openid").toString();

								mMWCurAmountText.setText(" ¥ " + mCurAmount);
								mMWFrozenSalaryText.setText(" ¥ " + mFrozenSalary);

								if (!TextUtils.isEmpty(payPwd)){
									hasSetPayPwd = true;
								} else {
									hasSetPayPwd = false;
								}

								// Stored for the dialog, which uses an empty PayAccount to choose
								// binding over transfer.
								mPayAccount = mapResult.get("PayAccount").toString();
								mRealName = mapResult.get("RealName").toString();
							} else {
								CommonUtils.dealWithFailureState(MyWalletActivity.this, apiState, mapResult.get("ApiMsg").toString());
							}
						}

						@Override
						public void onFinish() {
							// Runs after either outcome and closes the loading dialog opened
							// before the post.
							KJLoger.debug("=====onFinish:");
							LoadingDialog.dismiss(MyWalletActivity.this);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							// A transport failure leaves the stored amounts untouched and only
							// shows a server error toast.
							KJLoger.debug("=====onFailure:" + errorNo + "_"
									+ strMsg);
							CommonUtils
									.showShortToast(MyWalletActivity.this, getString(R.string.server_exception_prompt));
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onBackClick() {
		// Finishes explicitly after the base back handling.
		super.onBackClick();

		finish();

	}

	@Override
	protected void onMenuClick() {
		super.onMenuClick();

		showActivity(MyWalletActivity.this, WalletSettingActivity.class);
	}
}
