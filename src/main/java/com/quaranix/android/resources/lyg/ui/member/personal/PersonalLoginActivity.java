/*
 * Runs the personal login screen, which offers four ways in: account and password, phone number
 * with an SMS code, QQ authorization and WeChat authorization. Every tap goes through widgetClick,
 * which checks the input and calls one of the request methods. Each request method builds a JSON
 * body with the same device fields, shows a loading dialog, posts the body and routes on the
 * ApiState string in the parsed reply. QQ authorization returns through onActivityResult into
 * loginListener, while WeChat credentials arrive as intent extras read in initData, and both then
 * go to requestThirdLogin. A reply of state 201 fetches a nickname and avatar and then opens
 * BindAccountActivity, using the open id and token that mTencent holds between these steps.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.MyCountDownTimer;
import com.quaranix.android.resources.lyg.wxapi.OkHttpUtils;
import com.quaranix.android.resources.lyg.wxapi.WeChatInfo;
import com.quaranix.android.resources.lyg.wxapi.WxLoginUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * Description：个人登录页面
 */
public class PersonalLoginActivity extends KJActivity {
    /**
     * Read only when the account layout is visible, and its trimmed text must pass the
     * mobile-number check, so the account entered here is a phone number.
     */
    @BindView(id = R.id.login_account_edit)
    private EditText mLoginAccountEdit;

    /**
     * Read at the start of every click, before the switch, so the send-code case and the SMS-login
     * branch both see the current trimmed value in mMobileNum.
     */
    @BindView(id = R.id.login_mobile_edit)
    private EditText mLoginMobileEdit;

    /**
     * After trimming, the password must be 6 to 20 characters and must pass
     * CommonUtils.isLetterOrDigit before it is sent.
     */
    @BindView(id = R.id.login_pwd_edit)
    private EditText mLoginPwdEdit;

    /**
     * The trimmed code is checked with CommonUtils.isVerificationNum before
     * requestMobileVerifyLogin runs.
     */
    @BindView(id = R.id.login_verify_edit)
    private EditText mLoginVerifyEdit;

    /**
     * Its visibility alone decides which mode the login button uses: visible means account login,
     * and anything else means SMS-code login.
     */
    @BindView(id = R.id.login_account_pwd_layout)
    private LinearLayout mLoginAccountLayout;

    @BindView(id = R.id.login_mobile_verify_layout)
    private LinearLayout mLoginMobileLayout;

    /**
     * This switch and mLoginMobileSwitch are shown one at a time; tapping one hides it, shows the
     * other and swaps the two input layouts.
     */
    @BindView(id = R.id.login_account_login_text, click = true)
    private TextView mLoginAccountSwitch;

    @BindView(id = R.id.login_mobile_login_text, click = true)
    private TextView mLoginMobileSwitch;

    @BindView(id = R.id.login_btn_login, click = true)
    private Button mBtnLogin;

    @BindView(id = R.id.login_forget_pwd_text, click = true)
    private TextView mForgetPwdText;

    @BindView(id = R.id.login_register_text, click = true)
    private TextView mLoginRegister;

    @BindView(id = R.id.login_authorize_login_qq_btn, click = true)
    private ImageView mLoginByQQ;

    @BindView(id = R.id.login_authorize_login_wx_btn, click = true)
    private ImageView mLoginByWX;

    @BindView(id = R.id.login_title_back_img, click = true)
    private ImageView mLoginBackImg;

    /**
     * Disabled and labelled with the remaining seconds while myCountDownTimer ticks, then restored
     * when the timer finishes.
     */
    @BindView(id = R.id.login_get_verification_text, click = true)
    private Button mGetVerification;

    /**
     * Created once in initWidget and started only after the server accepts a send-code request, so
     * a rejected request does not lock the button.
     */
    private MyCountDownTimer myCountDownTimer;

    private boolean isLoading = false;

    /**
     * Last values read from the input fields; each is overwritten the next time a click reads that
     * field.
     */
    private String mAccount;
    private String mPassword;
    private String mMobileNum;
    private String mVerification;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_personal_login);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // 重置CountDownTimer，第一个参数表示总时间，第二个参数表示间隔时间。
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
        // 实现CountListener接口，作用：输出当前时间正在计时和计时完成时的状态
        myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long millisUntilFinished) {
                // Integer division drops the remainder, so 45 300 ms left shows as "45s".
                // Disabling on every tick keeps the button unusable for the whole countdown.
                mGetVerification.setText(String.valueOf(millisUntilFinished / 1000).concat("s"));
                mGetVerification.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mGetVerification.setText(getString(R.string.get_verification));
                // Re-enabling here lets the user ask for another code once the minute has run out.
                mGetVerification.setEnabled(true);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // 微信登录回调进入
            boolean isWeChatLogin = intent.getBooleanExtra("wechat_login", false);
            if (isWeChatLogin) {
                String accessToken = intent.getStringExtra("access_token");
                String openId = intent.getStringExtra("openid");
                // The openid and access_token extras go to the server as LoginName and ThirdToken;
                // getStringExtra gives null for any extra that is absent.
                requestThirdLogin(true, openId, accessToken);
            }
        }
    }

    /**
     * Description：跳转到身份选择页面
     */
    private void skipToSelectActivity() {
        Intent intent = new Intent(this, SelectActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP means that if a SelectActivity is already in the task, the
        // activities above it, this one included, are cleared rather than a new screen being
        // stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Read for every click so the send-code and SMS-login cases share one value; for the other
        // buttons the value goes unused.
        mMobileNum = mLoginMobileEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login_title_back_img:
                skipToSelectActivity();
                break;
            case R.id.login_get_verification_text:// 获取验证码
                // No request is sent for an invalid number, so the countdown cannot start either.
                if (!CommonUtils.isMobileNum(mMobileNum)) {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }

                requestGetVerification(mMobileNum);
                break;
            case R.id.login_forget_pwd_text:// 忘记密码
                showActivity(this, FindPwdActivity.class);
                break;
            case R.id.login_register_text:// 注册
                showActivity(this, PersonalRegisterActivity.class);
                break;
            case R.id.login_authorize_login_qq_btn:// qq授权登录
                CommonUtils.showLongToast(getApplicationContext(), "正在进入QQ登录授权页面");
                // A fresh Tencent instance and a fresh listener are made on every tap.
                // onActivityResult and initQQUserListener later use whichever instance mTencent
                // holds at that time.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                initQQLoginListener();
                // The outcome does not come back through this call; it returns through
                // onActivityResult, which hands it to loginListener.
                mTencent.login(this, "all", loginListener);
                break;
            case R.id.login_authorize_login_wx_btn:// 微信授权登录
                CommonUtils.showLongToast(getApplicationContext(), "正在进入微信登录授权页面");
                // This call only starts authorization. The WeChat login request itself is sent
                // from initData when this activity is started with wechat_login set to true.
                WxLoginUtils.WxLogin(getApplicationContext());
                break;
            case R.id.login_btn_login:// 登录
                // The account layout's visibility picks the mode, so the two switch cases below
                // must keep the two layouts in step.
                if (mLoginAccountLayout.getVisibility() == View.VISIBLE) {// 账号登录
                    mAccount = mLoginAccountEdit.getText().toString().trim();
                    mPassword = mLoginPwdEdit.getText().toString().trim();

                    // The checks run in a fixed order and stop at the first failure, each with its
                    // own toast: empty account, empty password, phone format, password length,
                    // then characters.
                    if (TextUtils.isEmpty(mAccount)) {
                        CommonUtils.showShortToast(this, "请输入手机号");
                        return;
                    }
                    if (TextUtils.isEmpty(mPassword)) {
                        CommonUtils.showShortToast(this, "请输入密码");
                        return;
                    }

                    if (!CommonUtils.isMobileNum(mAccount)) {
                        CommonUtils.showShortToast(this, "请输入正确的手机号");
                        return;
                    }

                    // Length is checked before characters: a 5-character or a 21-character
                    // password gets the length message and never reaches isLetterOrDigit.
                    if (mPassword.length() >= 6 && mPassword.length() <= 20) {
                        if (!CommonUtils.isLetterOrDigit(mPassword)) {
                            CommonUtils.showShortToast(this, "请输入6-20位数字或字母");
                            return;
                        }
                    } else {
                        CommonUtils.showShortToast(this, "密码长度错误");
                        return;
                    }

                    // 网络请求
                    requestAccountLogin(mAccount, mPassword);
                } else {// 短信验证码登录
                    // mMobileNum was already read at the top of the method, so only the code is
                    // read here.
                    mVerification = mLoginVerifyEdit.getText().toString().trim();
                    if (!CommonUtils.isMobileNum(mMobileNum)) {
                        CommonUtils.showShortToast(this, "请输入正确的手机号");
                        return;
                    }

                    if (!CommonUtils.isVerificationNum(mVerification)) {
                        CommonUtils.showShortToast(this, "请输入正确的短信验证码");
                        return;
                    }

                    // 网络请求
                    requestMobileVerifyLogin(mMobileNum, mVerification);
                }
                break;
            case R.id.login_account_login_text:
                // Switching modes only changes visibility; text typed into the hidden fields is
                // kept.
                mLoginMobileSwitch.setVisibility(View.VISIBLE);
                mLoginAccountSwitch.setVisibility(View.GONE);
                mLoginAccountLayout.setVisibility(View.VISIBLE);
                mLoginMobileLayout.setVisibility(View.GONE);
                break;
            case R.id.login_mobile_login_text:
                mLoginMobileSwitch.setVisibility(View.GONE);
                mLoginAccountSwitch.setVisibility(View.VISIBLE);
                mLoginAccountLayout.setVisibility(View.GONE);
                mLoginMobileLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onStop() {
        // Only logs; nothing is released when the screen stops.
        KJLoger.debug("===========onStop:");
        super.onStop();
    }

    /**
     * Description：获取短信验证码
     *
     * @param mobileNum 手机号
     */
    private void requestGetVerification(String mobileNum) {
        // The network is checked first, so no loading dialog appears when the request cannot go
        // out.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("PhoneNum", mobileNum);
            jsonParams.put("DeviceType", "1");

            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog opens only after the JSON is built, so a JSONException from put leaves no
            // dialog open. The callback's onFinish closes it.
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            // The whole JSON object is sent as the request body rather than as separate form
            // fields.
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendValiCodeForLogin"), params, new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            KJLoger.debug("=====onSuccess:" + result);
                            // 解析返回结果
                            Map<String, String> mapResult = ParserUtils.parseGetVerification(result);
                            // Only the string "100" counts as sent; any other state, including a
                            // missing one, shows the server's ApiMsg instead.
                            String apiState = mapResult.get("ApiState");
                            if ("100".equals(apiState)) {
                                CommonUtils.showShortToast(PersonalLoginActivity.this, "验证码已发送");
                                // The countdown starts only here, after the server confirms, and
                                // it disables the button for 60 seconds.
                                myCountDownTimer.start();
                            } else {
                                CommonUtils.showShortToast(PersonalLoginActivity.this, mapResult.get("ApiMsg"));
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            // 隐藏提示框
                            LoadingDialog.dismiss(PersonalLoginActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            // Transport failures show a generic server-error message, and strMsg
                            // only goes to the log.
                            CommonUtils.showShortToast(PersonalLoginActivity.this, getString(R.string.server_exception_prompt));
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Description：账号登录
     *
     * @param account 账号
     * @param pwd     密码
     */
    private void requestAccountLogin(String account, String pwd) {
        // 检查网络
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserName", account);
            jsonParams.put("UserPwd", pwd);
            // The same device fields (UserType, DeviceType, ClientId, an empty IToken, the device
            // id as AToken, and ApiKey) are sent by all three login requests, so keep them in step
            // when changing one.
            jsonParams.put("UserType", "0");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserLogin"), params, new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            KJLoger.debug("=====onSuccess:" + result);
                            // 解析返回结果
                            Map<String, String> mapResult = ParserUtils.parseUserLogin(getApplicationContext(), result);
                            String apiState = mapResult.get("ApiState");
                            // Routing by state: 202 opens PerfectInfoActivity, 100 opens
                            // MainActivity, and anything else shows ApiMsg. The SMS-login and
                            // third-party callbacks repeat these branches.
                            if ("202".equals(apiState)) {// 未完善信息提示（登录成功）
                                showActivity(PersonalLoginActivity.this, PerfectInfoActivity.class);
                            } else if ("100".equals(apiState)) {// 正常登录
                                Intent intent = new Intent(PersonalLoginActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // pageFlag "member" is the extra MainActivity receives from every
                                // successful login path on this screen.
                                intent.putExtra("pageFlag", "member");
                                showActivity(PersonalLoginActivity.this, intent);
                            } else {
                                CommonUtils.showShortToast(PersonalLoginActivity.this, mapResult.get("ApiMsg"));
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            // 隐藏提示框
                            LoadingDialog.dismiss(PersonalLoginActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            CommonUtils.showShortToast(PersonalLoginActivity.this, getString(R.string.server_exception_prompt));
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Description：短信验证码登录
     *
     * @param mobileNum    手机号
     * @param verification 验证码
     */
    private void requestMobileVerifyLogin(String mobileNum, String verification) {
        // 检查网络
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            // The phone number travels as UserName, the same key the password login uses for the
            // account.
            jsonParams.put("UserName", mobileNum);
            jsonParams.put("Code", verification);
            jsonParams.put("UserType", "0");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserCodeLogin"), params, new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            KJLoger.debug("=====onSuccess:" + result);
                            // 解析返回结果
                            Map<String, String> mapResult = ParserUtils.parseUserLogin(getApplicationContext(), result);
                            String apiState = mapResult.get("ApiState");
                            // Same routing as in requestAccountLogin, here for the UserCodeLogin
                            // endpoint.
                            if ("202".equals(apiState)) {// 未完善信息提示（登录成功）
                                showActivity(PersonalLoginActivity.this, PerfectInfoActivity.class);
                            } else if ("100".equals(apiState)) {// 正常登录
                                Intent intent = new Intent(PersonalLoginActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("pageFlag", "member");
                                showActivity(PersonalLoginActivity.this, intent);
                            } else {
                                CommonUtils.showShortToast(PersonalLoginActivity.this, mapResult.get("ApiMsg"));
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            // 隐藏提示框
                            LoadingDialog.dismiss(PersonalLoginActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            CommonUtils.showShortToast(PersonalLoginActivity.this, getString(R.string.server_exception_prompt));
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Description：第三方登录
     *
     * @param isWeChatLogin 是否微信
     * @param openID        openId
     * @param thirdToken    thirdToken
     */
    private void requestThirdLogin(boolean isWeChatLogin, String openID, String thirdToken) {
        // 检查网络
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            // The provider's open id goes as LoginName and its token as ThirdToken. isWeChatLogin
            // is not sent; it only picks the follow-up step.
            jsonParams.put("LoginName", openID);
            jsonParams.put("ThirdToken", thirdToken);
            jsonParams.put("UserType", "0");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("ThirdLoginVerification"), params, new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            KJLoger.debug("=====onSuccess:" + result);
                            // 解析返回结果
                            Map<String, String> mapResult = ParserUtils.parseUserLogin(getApplicationContext(), result);
                            String apiState = mapResult.get("ApiState");
                            // Third-party login adds state 201 to the routing used by the other
                            // logins.
                            if ("202".equals(apiState)) {// 未完善信息提示（登录成功）
                                showActivity(PersonalLoginActivity.this, PerfectInfoActivity.class);
                            } else if ("201".equals(apiState)) {// 未注册跳转到第三方获取个人信息后进行注册
                                // The dialog is shown again for the profile fetch;
                                // gotoRegisterAfterAuth dismisses it before opening
                                // BindAccountActivity.
                                LoadingDialog.show(PersonalLoginActivity.this);
                                // WeChat fetches the profile over HTTP with the token and open id
                                // from this call. QQ relies on the open id and token that
                                // loginListener already stored in mTencent.
                                if (isWeChatLogin) {
                                    // Token first, then open id, which matches the order of
                                    // getWeChatUserInfo's parameters.
                                    getWeChatUserInfo(thirdToken, openID);
                                } else {
                                    initQQUserListener();
                                }
                            } else if ("100".equals(apiState)) {// 正常登录
                                Intent intent = new Intent(PersonalLoginActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("pageFlag", "member");
                                showActivity(PersonalLoginActivity.this, intent);
                            } else {
                                CommonUtils.showShortToast(PersonalLoginActivity.this, mapResult.get("ApiMsg"));
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            // 隐藏提示框
                            LoadingDialog.dismiss(PersonalLoginActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            CommonUtils.showShortToast(PersonalLoginActivity.this, getString(R.string.server_exception_prompt));
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the click handler, loginListener and initQQUserListener; it carries the open id
     * and token needed to build the UserInfo request.
     */
    private Tencent mTencent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        KJLoger.debug("-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // QQ登录授权回调的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Assigned by initQQLoginListener on each QQ tap, and used both for the login call and for
     * onActivityResultData.
     */
    private IUiListener loginListener;


    /**
     * Description：构建QQ登录授权事件
     */
    private void initQQLoginListener() {
        loginListener = new IUiListener() {

            @Override
            public void onError(UiError e) {
                KJLoger.debug("onError:" + e.errorDetail);
            }

            @Override
            public void onComplete(Object value) {
                // A null result is ignored without a toast, and so is any ret other than 0.
                if (value == null) {
                    return;
                }
                try {
                    // The cast and getInt can throw; the catch below only logs, so a malformed
                    // reply ends the flow quietly.
                    JSONObject jsonResult = (JSONObject) value;
                    int ret = jsonResult.getInt("ret");
                    if (ret == 0) {
                        KJLoger.debug("-->登录成功 ");
                        String openID = jsonResult.optString("openid");
                        String accessToken = jsonResult.optString("access_token");
                        String expires = jsonResult.optString("expires_in");
                        // Storing the open id and token here lets initQQUserListener build
                        // UserInfo from getQQToken later, if the server answers 201.
                        mTencent.setOpenId(openID);
                        mTencent.setAccessToken(accessToken, expires);

                        // false marks the QQ path, so a 201 reply continues in initQQUserListener.
                        requestThirdLogin(false, openID, accessToken);
                    }
                } catch (Exception e) {
                    KJLoger.debug("onComplete_Exception:" + e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                KJLoger.debug("onCancel:");
                CommonUtils.showShortToast(getApplicationContext(), "您已取消登录");
            }
        };
    }

    /**
     * Final step of third-party registration. It receives the provider tag ("QQ" or "WX") along
     * with the ids and profile fields, and forwards them all as extras under fixed keys.
     */
    private void gotoRegisterAfterAuth(String openId, String accessToken, String loginType,
                                       String nickName, String avatar) {
        // Closes the dialog opened in the 201 branch of requestThirdLogin before handing over.
        LoadingDialog.dismiss(this);
        // Nickname and avatar arrive as empty strings whenever the profile could not be fetched,
        // so BindAccountActivity receives every extra in either case.
        Intent intent = new Intent(this, BindAccountActivity.class);
        intent.putExtra("OpenId", openId);
        intent.putExtra("ThirdToken", accessToken);
        intent.putExtra("LoginType", loginType);
        intent.putExtra("NickName", nickName);
        intent.putExtra("Avatar", avatar);
        showActivity(this, intent);
    }


    /**
     * Description：构建QQ用户信息获取事件
     */
    private void initQQUserListener() {
        // mTencent must already hold the open id and token set in loginListener, because the QQ
        // token is read from it here.
        UserInfo userInfo = new UserInfo(this, mTencent.getQQToken());
        IUiListener userInfoListener = new IUiListener() {
            @Override
            public void onError(UiError error) {
                // An error or a cancel does not stop registration; both continue with an empty
                // nickname and avatar.
                gotoRegisterAfterAuth(
                        mTencent.getOpenId(),
                        mTencent.getAccessToken(),
                        "QQ",
                        "",
                        ""
                );
            }

            @Override
            public void onCancel() {
                gotoRegisterAfterAuth(
                        mTencent.getOpenId(),
                        mTencent.getAccessToken(),
                        "QQ",
                        "",
                        ""
                );
            }

            @Override
            public void onComplete(Object value) {
                // A null value, or a ret other than 0, returns without opening the bind screen.
                if (value == null) {
                    return;
                }
                try {
                    JSONObject jsonResult = (JSONObject) value;
                    int result = jsonResult.getInt("ret");
                    if (result == 0) {
                        KJLoger.debug("-->获取QQ用户信息成功 ");
                        String nickname = jsonResult.optString("nickname"); //  昵称
                        String avatar = jsonResult.optString("figureurl_qq_2"); // 头像
                        // 进入注册页面
                        gotoRegisterAfterAuth(
                                mTencent.getOpenId(),
                                mTencent.getAccessToken(),
                                "QQ",
                                nickname,
                                avatar
                        );
                    }
                } catch (Exception e) {
                    KJLoger.debug("onComplete_Exception:" + e.getMessage());
                }
            }
        };
        userInfo.getUserInfo(userInfoListener);
    }

    /**
     * 获取微信的个人信息
     *
     * @param accessToken 获取到的accessToken
     * @param openId 获取到的openId
     */
    private void getWeChatUserInfo(final String accessToken, final String openId) {
        // The token and open id are appended as query parameters to AppConfig.WX_API_URL, which
        // has to end with a slash for the sns/userinfo path to join correctly.
        String userInfoUrl = AppConfig.WX_API_URL + "sns/userinfo?access_token=" + accessToken +
                "&openid=" + openId;
        OkHttpUtils.ResultCallback<WeChatInfo> resultCallback = new OkHttpUtils.ResultCallback<WeChatInfo>() {
            @Override
            public void onSuccess(WeChatInfo response) {
                KJLoger.debug("response==============" + response.toString());
                // The profile's nickname and head-image URL are passed on as the bind screen's
                // starting values.
                gotoRegisterAfterAuth(
                        openId,
                        accessToken,
                        "WX",
                        response.getNickname(),
                        response.getHeadimgurl()
                );
            }

            @Override
            public void onFailure(Exception e) {
                // A failed fetch still goes on to registration with an empty nickname and avatar,
                // as the QQ path does.
                gotoRegisterAfterAuth(
                        openId,
                        accessToken,
                        "WX",
                        "",
                        ""
                );
            }
        };

        // 开始请求
        OkHttpUtils.get(userInfoUrl, resultCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press is consumed, not the release. Returning true stops the default back
        // handling, so the screen goes to SelectActivity instead of just closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            skipToSelectActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
