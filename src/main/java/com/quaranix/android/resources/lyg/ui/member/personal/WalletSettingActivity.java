/*
 * Shows payment-password options and the state of the linked withdrawal account for the signed-in
 * user. initData hides both account layouts and then queries the wallet. The response decides
 * which layout appears and sets hasSetPayPwd and mWalletId, which widgetClick reads later to
 * choose the next screen. Those fields are filled only by the asynchronous response, so a tap
 * before it arrives sees the defaults: hasSetPayPwd false and mWalletId null. The change-password
 * and forgot-password rows open their screens without any check.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.WalletSetInfoModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 钱包设置界面
 * 
 */
public class WalletSettingActivity extends TitleBarActivity {

	@BindView(id = R.id.wallet_setting_modify_pay_pwd, click = true)
	private RelativeLayout mMWModifyPayPwd;// 修改支付密码
	@BindView(id = R.id.wallet_setting_forget_pay_pwd, click = true)
	private RelativeLayout mMWForgetPayPwd;// 忘记支付密码
	/**
	 * After a handled response, exactly one of this layout and the bound-account layout below is
	 * visible.
	 */
	@BindView(id = R.id.wallet_setting_no_alipay_layout)
	private LinearLayout mWSNoBindAlipay;// 未绑定支付宝
	@BindView(id = R.id.wallet_setting_to_bind_alipay_btn, click = true)
	private Button mMWToBindAlipayBtn;// 去绑定支付宝按钮
	@BindView(id = R.id.wallet_setting_alipay_bound_layout)
	private LinearLayout mWSBoundAlipay;// 已绑定支付宝
	@BindView(id = R.id.wallet_setting_alipay_account_text)
	private TextView mMWAlipayAccount;// 支付宝账户
	@BindView(id = R.id.wallet_setting_alipay_real_name_text)
	private TextView mMWAlipayRealName;// 支付宝实名
	@BindView(id = R.id.wallet_setting_alipay_modify_bind_btn, click = true)
	private Button mMWModifyAlipayBind;// 修改绑定按钮

	/**
	 * Set to false for state "102" and to true for state "100" without an account model. The bound
	 * branch leaves it unchanged.
	 */
	private boolean hasSetPayPwd;// 是否设置过支付密码
	/**
	 * Set only when an account is bound, and passed as the "walletId" extra to the modify-binding
	 * screen.
	 */
	private String mWalletId;// 钱包Id
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_wallet_setting);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(getString(R.string.wallet_setting));
	}

	@Override
	public void initData() {
		super.initData();
		// Both layouts stay hidden until the server answers, so neither state is shown before it
		// is known.
		mWSNoBindAlipay.setVisibility(View.GONE);
		mWSBoundAlipay.setVisibility(View.GONE);

		requestGetWalletSetting();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.wallet_setting_modify_pay_pwd:// 修改支付密码
			showActivity(this, ModifyPayPwdVerifyActivity.class);
			break;
		case R.id.wallet_setting_forget_pay_pwd:// 忘记支付密码
			showActivity(this, FindPayPwdActivity.class);
			break;
		case R.id.wallet_setting_to_bind_alipay_btn:// 绑定支付宝
			// 如果设置过支付密码，跳到下个绑定信息页面，否则先设置支付密码
			if (hasSetPayPwd) {
				Intent intent = new Intent(this, BindAlipayInfoActivity.class);
				intent.putExtra("alipay_bind_from", "from_bind");
				showActivity(this, intent);
			} else {
				showActivity(this, BindAlipayPwdActivity.class);
			}
			break;
		case R.id.wallet_setting_alipay_modify_bind_btn:// 修改支付宝绑定
			Intent intent = new Intent(this, ModifyBindAlipayPwdActivity.class);
			intent.putExtra("walletId", mWalletId);
			showActivity(this, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取钱包设置
	 */
	private void requestGetWalletSetting() {
		// 检查网络
		if (!SystemTool.checkNet(getApplicationContext())) {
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
			LoadingDialog.show(this);
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchWallet"),
					params, new HttpCallback() {
						@Override
						public void onSuccess(String t) {
							KJLoger.debug("=====onSuccess:" + t);
							Map<String, Object> mapResult = ParserUtils
									.parseGetPerWalletSet(t);
							// The parser returns a map of Object values, so ApiState is turned
							// into a string before it is compared.
							String apiState = mapResult.get("ApiState")
									.toString();
							// "102" means no payment password yet: the unbound layout is shown and
							// a bind tap is routed to password setup.
							if ("102".equals(apiState)) {
								hasSetPayPwd = false;
								mWSNoBindAlipay.setVisibility(View.VISIBLE);
								mWSBoundAlipay.setVisibility(View.GONE);
							} else if ("100"
									.equals(apiState)) {
								// "100" with an account model means an account is bound; its
								// account name and real name are displayed and its wallet ID is
								// kept.
								if (mapResult.get("walletSetInfoModel") != null) {// 绑定
									mWSNoBindAlipay.setVisibility(View.GONE);
									mWSBoundAlipay.setVisibility(View.VISIBLE);
									WalletSetInfoModel walletSetInfoModel = (WalletSetInfoModel) mapResult
											.get("walletSetInfoModel");
									mMWAlipayAccount.setText(walletSetInfoModel
											.getPayAccount());
									mMWAlipayRealName.setText(walletSetInfoModel
											.getRealName());
									// The ID is stored as a string so it travels as a string
									// extra, for example 42 becomes "42".
									mWalletId = String.valueOf(walletSetInfoModel.getWalletId());
									
								} else {// 设置过支付密码
									// "100" without a model means a password exists but no account
									// is bound, so a bind tap goes straight to the account details
									// screen.
									hasSetPayPwd = true;
									mWSNoBindAlipay.setVisibility(View.VISIBLE);
									mWSBoundAlipay.setVisibility(View.GONE);
								}
							} else {
								// Any other state is handed to the shared failure handler with the
								// server message.
								CommonUtils
										.dealWithFailureState(
												WalletSettingActivity.this,
												apiState,
												mapResult.get("ApiMsg")
														.toString());
							}
						}

						@Override
						public void onFinish() {
							KJLoger.debug("=====onFinish:");
							LoadingDialog.dismiss(WalletSettingActivity.this);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							KJLoger.debug("=====onFailure:" + errorNo + "_"
									+ strMsg);
							// On a transport failure both layouts remain hidden, because they were
							// hidden in initData.
							CommonUtils
									.showShortToast(
											WalletSettingActivity.this,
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
		// The back button closes this screen.
		finish();
	}

}
