/*
 * Collects a phone number, SMS code and password, checks them locally, and then either registers a
 * job seeker account or forwards the three values to the next step of company sign-up. initData
 * reads the mode and any third-party sign-in identity from the launching intent. isCompany then
 * sets the button text in initWidget and the title in onStart. The get-code button calls
 * SendValiCodeForRegister, and only on success starts a 60-second MyCountDownTimer that keeps the
 * button disabled until it ends. A successful UserRegister saves user type "0" and moves on to
 * PerfectInfoActivity with skipActivity.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComRegisterNextActivity;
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
 * 注册页面：手机号、短信验证码、登录密码
 * Job seeker sign-up (SendValiCodeForRegister, then UserRegister with UserType "0") → PerfectInfoActivity.
 * After a QQ or WeChat sign-in (BindAccountActivity) the OpenId, ThirdToken, LoginType, NickName and
 * Avatar extras go with it and bind that id to the new account. With per_or_company = "company" this
 * is step 1 of the company sign-up: number, code and password go on to ComRegisterNextActivity.
 */
public class PersonalRegisterActivity extends TitleBarActivity {

    @BindView(id = R.id.register_mobile_edit)
    private EditText mMobileEdit;
    @BindView(id = R.id.register_verification_edit)
    private EditText mVerifyEdit;
    @BindView(id = R.id.register_get_verification_btn, click = true)
    private Button mGetVerification;
    @BindView(id = R.id.register_pwd_edit)
    private EditText mPwdEdit;
    @BindView(id = R.id.register_btn_submit, click = true)
    private Button mSubmitBtn;

    /**
     * The timer is built in initWidget but started only after the server confirms that a code was
     * sent.
     */
    private MyCountDownTimer myCountDownTimer;
    /** 企业注册第一步 */
    private boolean isCompany;
    private String mOpenId;
    private String mThirdToken;
    private String mLoginType;
    private String mNickName;
    private String mAvatar;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_personal_register);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(isCompany ? getString(R.string.company_register) : "注册");
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // The constant is on the left, so a null extra compares false instead of throwing.
        isCompany = "company".equals(intent.getStringExtra("per_or_company"));
        // 第三方登录后注册（没有时为 null，请求里不带这些字段）
        mOpenId = intent.getStringExtra("OpenId");
        mThirdToken = intent.getStringExtra("ThirdToken");
        mLoginType = intent.getStringExtra("LoginType");
        mNickName = intent.getStringExtra("NickName");
        mAvatar = intent.getStringExtra("Avatar");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        if (isCompany) {
            mSubmitBtn.setText("下一步");
        }
        // The timer runs 60 seconds in 1-second ticks. Each tick disables the button and shows the
        // remaining seconds, and onFinish restores the label and enables the button again.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long millisUntilFinished) {
                // Integer division drops the remainder, so 59999 ms left shows "59s".
                mGetVerification.setText(String.valueOf(millisUntilFinished / 1000).concat("s"));
                mGetVerification.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mGetVerification.setText(getString(R.string.get_verification));
                mGetVerification.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The number is read and trimmed once here and used by both buttons.
        String mobile = mMobileEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.register_get_verification_btn:// 获取验证码
                // Bad numbers are rejected here, before any network call is made.
                if (!CommonUtils.isMobileNum(mobile)) {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                requestGetVerification(mobile);
                break;
            case R.id.register_btn_submit:// 注册 / 下一步
                // The checks run in order and the first failure shows its toast and stops; "abc12"
                // fails the length check (5 < 6) before the letter-or-digit check is reached.
                String code = mVerifyEdit.getText().toString().trim();
                String pwd = mPwdEdit.getText().toString().trim();
                if (!CommonUtils.isMobileNum(mobile)) {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                if (!CommonUtils.isVerificationNum(code)) {
                    CommonUtils.showShortToast(this, "请输入正确的短信验证码");
                    return;
                }
                // Accepted lengths are 6 to 20 characters inclusive, counted after trimming.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    CommonUtils.showShortToast(this, "密码长度错误");
                    return;
                }
                if (!CommonUtils.isLetterOrDigit(pwd)) {
                    CommonUtils.showShortToast(this, "请输入6-20位数字或字母");
                    return;
                }
                // In company mode nothing is sent to the server from this screen; number, password
                // and code only pass the local format checks before ComRegisterNextActivity
                // receives them.
                if (isCompany) {
                    Intent intent = new Intent(this, ComRegisterNextActivity.class);
                    intent.putExtra("UserName", mobile);
                    intent.putExtra("UserPwd", pwd);
                    intent.putExtra("Code", code);
                    showActivity(this, intent);
                } else {
                    requestRegister(mobile, code, pwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取注册短信验证码
     */
    private void requestGetVerification(String mobileNum) {
        // Being offline is detected before the dialog is shown, so the dialog never appears for a
        // request that is not made.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("PhoneNum", mobileNum);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The dialog is shown only after the parameters are built and is closed in onFinish
            // whatever the outcome.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendValiCodeForRegister"), params, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    KJLoger.debug("=====onSuccess:" + result);
                    Map<String, String> mapResult = ParserUtils.parseGetVerification(result);
                    // Only ApiState "100" starts the countdown; any other answer shows the
                    // server's ApiMsg and leaves the button enabled for another try.
                    if ("100".equals(mapResult.get("ApiState"))) {
                        CommonUtils.showShortToast(PersonalRegisterActivity.this, "验证码已发送");
                        myCountDownTimer.start();
                    } else {
                        CommonUtils.showShortToast(PersonalRegisterActivity.this, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(PersonalRegisterActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(PersonalRegisterActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 个人注册，成功后已登录，去完善资料
     */
    private void requestRegister(String mobile, String code, String pwd) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserName", mobile);
            jsonParams.put("UserPwd", pwd);
            jsonParams.put("Code", code);
            // The third-party OpenId is sent under the key LoginName, and the other sign-in extras
            // keep their own names.
            jsonParams.put("LoginName", mOpenId);
            jsonParams.put("LoginType", mLoginType);
            jsonParams.put("NickName", mNickName);
            jsonParams.put("Avatar", mAvatar);
            jsonParams.put("ThirdToken", mThirdToken);
            // UserType "0" marks a job seeker and matches the type saved locally after success.
            jsonParams.put("UserType", "0");
            jsonParams.put("DeviceType", "1");
            // The device identifiers go out with the request: ClientId and AToken come from
            // CommonUtils, and IToken is always an empty string.
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserRegister"), params, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    KJLoger.debug("=====onSuccess:" + result);
                    // The parser also receives the context and mOpenId, and its ApiMsg is shown on
                    // both success and failure.
                    Map<String, String> mapResult = ParserUtils.parseUserRegister(getApplicationContext(), mOpenId, result);
                    CommonUtils.showShortToast(PersonalRegisterActivity.this, mapResult.get("ApiMsg"));
                    if ("100".equals(mapResult.get("ApiState"))) {
                        // The local user type is saved only when ApiState is "100", so a failed
                        // registration leaves the stored type unchanged.
                        CommonUtils.saveUserType(getApplicationContext(), "0");
                        skipActivity(PersonalRegisterActivity.this,
                                new Intent(PersonalRegisterActivity.this, PerfectInfoActivity.class));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(PersonalRegisterActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(PersonalRegisterActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Back simply closes the screen; a countdown that is still running is not cancelled here.
        finish();
    }
}
