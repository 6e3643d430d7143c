/*
 * Last step of password recovery: takes the verification code, phone number and personal/company
 * flag from the launching intent, then checks the two typed passwords. A valid pair is posted as a
 * RetrievePwd request. On success a Timer opens the matching login screen after three seconds.
 * That Timer is shared with onDestroy, which cancels it.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComLoginActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class NewPwdActivity extends TitleBarActivity {

	@BindView(id = R.id.new_pwd_new_pwd_edit)
	private EditText mNewPwdNewEdit;
	@BindView(id = R.id.new_pwd_again_pwd_edit)
	private EditText mNewPwdAgainEdit;


	@BindView(click = true, id = R.id.new_pwd_btn_submit)
	private Button mNewPwdSubmitBtn;

	/**
	 * Filled only from intent extras in initData; each stays null if its extra is missing.
	 */
	private String mCode;
	private String mPhoneNum;
	private String mPerOrComFlag;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_new_pwd);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(R.string.new_pwd);
	}

	@Override
	public void initData() {
		super.initData();

		Intent intent = getIntent();
		if (intent != null) {
			mCode = intent.getStringExtra("Code");
			mPhoneNum = intent.getStringExtra("PhoneNum");
			mPerOrComFlag = intent.getStringExtra("per_or_company");
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

		switch (v.getId()) {

			case R.id.new_pwd_btn_submit:

				// 校验新登录密码
				String newPwd = mNewPwdNewEdit.getText().toString().trim();
				// 验证新登录密码
				String againPwd = mNewPwdAgainEdit.getText().toString().trim();
				// Checks run in order and stop at the first failure: empty, length, allowed
				// characters, then match.
				if (TextUtils.isEmpty(newPwd)){
					CommonUtils.showShortToast(NewPwdActivity.this, "请输入密码");
					return;
				}
				// 校验密码长度是否正确
				if ((newPwd.length() < 6) || (newPwd.length() > 20)){
					CommonUtils.showShortToast(NewPwdActivity.this, "密码长度错误");
					return;
				}
				// 判断密码是否6-20位数字或者英文
				if (!CommonUtils.isLetterOrDigit(newPwd)){
					CommonUtils.showShortToast(NewPwdActivity.this, "请输入6-20位数字或字母");
					return;
				}
				// 判断登录密码和再次新输入的登录密码是否一致
				if (!newPwd.equals(againPwd)){
					CommonUtils.showShortToast(NewPwdActivity.this, "两次输入的密码不一致");
					return;
				}

				// 找回密码
				requestFindPwd(newPwd, mPhoneNum, mCode);

				break;

			default:

				break;
		}
	}

	/**
	 * requestFindPwd
	 * 描述：  重置登录密码
	 *
	 * @param newPwd
	 * @param phoneNum
	 * @param code
	 */
	private void requestFindPwd(String newPwd, String phoneNum, String code) {

		if (!SystemTool.checkNet(getApplicationContext())) {
			CommonUtils.showShortToast(getApplicationContext(),
					getString(R.string.network_exception_prompt));
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			// The phone number is sent as the user name, along with the new password and code.
			jsonParams.put("UserName", phoneNum);
			jsonParams.put("UserPwd", newPwd);
			jsonParams.put("Code", code);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("ApiKey", "YOUR_API_KEY");
			LoadingDialog.show(this);
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());

			RxVolley.jsonPost(CommonUtils.getRequestUrl("RetrievePwd"),
					params, new HttpCallback() {

						@Override
						public void onSuccess(String t) {
							KJLoger.debug("=====onSuccess:" + t);
							Map<String, String> mapResult = ParserUtils
									.parseStateMsg(t);
							String apiState = mapResult.get("ApiState");
							// On ApiState "100" the server message is shown, then navigation is
							// delayed; any other state only shows ApiMsg.
							if ("100".equals(apiState)) {

								CommonUtils.showShortToast(NewPwdActivity.this, mapResult.get("ApiMsg"));

								// 3秒后跳转登录界面
								if (mTimer != null) {
									mTimer.cancel();
								}
								mTimer = new Timer();
								mTimer.schedule(taskToLoginPage(), 3000);


							} else {
								CommonUtils.showShortToast(NewPwdActivity.this, mapResult.get("ApiMsg"));
							}
						}

						@Override
						public void onFinish() {
							KJLoger.debug("=====onFinish:");
							LoadingDialog.dismiss(NewPwdActivity.this);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							KJLoger.debug("=====onFailure:" + errorNo + "_"
									+ strMsg);
							CommonUtils
									.showShortToast(NewPwdActivity.this, getString(R.string.server_exception_prompt));
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Created on success and cancelled in onDestroy.
	 */
	private Timer mTimer;

	/**
	 * Made anew for each schedule, as a TimerTask runs only once. The Timer runs it off the main thread.
	 */
	private TimerTask taskToLoginPage() {
		// Made anew for each schedule, as a TimerTask runs only once. The Timer runs it off the
		// main thread.
		return new TimerTask() {
			@Override
			public void run() {

				// 回到登录界面
				Intent intent = new Intent(NewPwdActivity.this, PersonalLoginActivity.class);
				// Only the exact flag "company" picks the company login; null, empty or any other
				// value opens the personal login.
				if (!TextUtils.isEmpty(mPerOrComFlag)
						&& mPerOrComFlag.equals("company")) {
					intent = new Intent(NewPwdActivity.this, ComLoginActivity.class);
				}
				// 清空activity
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				showActivity(NewPwdActivity.this, intent);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// 取消定时器
		if (mTimer != null) {
			// Cancelling here stops the delayed navigation from firing after the activity is
			// destroyed.
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}


	@Override
	protected void onBackClick() {
		super.onBackClick();

		// Finishes explicitly after the base back handling.
		finish();

	}
}
