/*
 * Links an existing phone-number account to a third-party login, whose identity arrives as intent
 * extras, and then signs the user in. initData copies those extras into fields. widgetClick
 * validates the typed phone number and password and calls requestBindAndLogin, which posts one
 * JSON body to the "UserAccountThridLogin" endpoint while a loading dialog is shown. The parsed
 * ApiState decides whether the user is sent to MainActivity, sent to PerfectInfoActivity or just
 * shown the server message. The first two cases also connect RongIM with the token read from
 * AppConfig.mUserModel.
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
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.AppContext;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 绑定已有账号界面
 */
public class BindOldAccountActivity extends TitleBarActivity {

    @BindView(id = R.id.bind_old_account_account_edit)
    private EditText mBOAAccountEdit;

    @BindView(id = R.id.bind_old_account_pwd_edit)
    private EditText mBOAPwdEdit;

    @BindView(id = R.id.bind_old_account_confirm_btn, click = true)
    private Button mBOAConfirmBtn;

    private String mAccount;

    private String mPassword;

    /**
     * The third-party fields start as "" rather than null, so the JSON puts in requestBindAndLogin
     * still send empty strings when the activity was started without an intent.
     */
    private String mOpenId = "";

    private String mThirdToken = "";

    private String mLoginType = "";

    private String mNickName = "";

    private String mAvatar = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_old_account);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty extra is stored as "", so every third-party field ends up a
            // non-null string.
            mOpenId = TextUtils.isEmpty(intent.getStringExtra("OpenId")) ? "" : intent.getStringExtra("OpenId");
            mThirdToken = TextUtils.isEmpty(intent.getStringExtra("ThirdToken")) ? "" : intent.getStringExtra("ThirdToken");
            mLoginType = TextUtils.isEmpty(intent.getStringExtra("LoginType")) ? "" : intent.getStringExtra("LoginType");
            mNickName = TextUtils.isEmpty(intent.getStringExtra("NickName")) ? "" : intent.getStringExtra("NickName");
            mAvatar = TextUtils.isEmpty(intent.getStringExtra("Avatar")) ? "" : intent.getStringExtra("Avatar");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("绑定已有账号");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.bind_old_account_confirm_btn) {
            // Both inputs are trimmed first, so input made only of spaces fails the emptiness
            // checks below.
            mAccount = mBOAAccountEdit.getText().toString().trim();
            mPassword = mBOAPwdEdit.getText().toString().trim();
            // Each check shows a toast and returns at the first failure, so a request goes out
            // only when every check passes; for example "abc12" passes the phone checks but stops
            // at the length check with five characters.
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

            // The bounds are inclusive: 6 and 20 characters pass, 5 or 21 are rejected.
            if (mPassword.length() < 6 || mPassword.length() > 20) {
                CommonUtils.showShortToast(this, "密码长度错误");
                return;
            }
            if (!CommonUtils.isLetterOrDigit(mPassword)) {
                CommonUtils.showShortToast(this, "请输入6-20位数字或字母");
                return;
            }
            requestBindAndLogin(mAccount, mPassword);
        }
    }

    /**
     * 绑定已有账号,并登录
     *
     * @param account
     */
    private void requestBindAndLogin(String account, String pwd) {
        // Without a network, nothing is built and no loading dialog appears.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserName", account);//用户名
            jsonParams.put("UserPwd", pwd);
            // The third-party open id is sent as LoginName, next to the typed UserName and
            // UserPwd.
            jsonParams.put("LoginName", mOpenId);
            jsonParams.put("LoginType", mLoginType);
            jsonParams.put("ThirdToken", mThirdToken);
            jsonParams.put("UserType", "0");
            jsonParams.put("DeviceType", "1");//设备类型：0-WAP；1-Android；2-IOS
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));//推送prod
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog is shown only once the JSON body is complete; if a put throws, the catch
            // only logs and neither the dialog nor the request happens.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserAccountThridLogin"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseUserLogin(getApplicationContext(), t);
                    String apiState = mapResult.get("ApiState");
                    String rongToken;
                    // The Rong token is read after the response has been parsed, and a null or
                    // empty token becomes "".
                    if (TextUtils.isEmpty(AppConfig.mUserModel.getRongToken())) {
                        rongToken = "";
                    } else {
                        rongToken = AppConfig.mUserModel.getRongToken();
                    }
                    // For "100", CLEAR_TOP with pageFlag "member" returns to MainActivity, and if
                    // MainActivity is already in the task the activities above it, including this
                    // one, are removed.
                    if ("100".equals(apiState)) {
                        connectRongIM(rongToken);
                        Intent intent = new Intent(BindOldAccountActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("pageFlag", "member");
                        showActivity(BindOldAccountActivity.this, intent);
                    } else if ("202".equals(apiState)) {//未完善资料，跳转到完善资料页
                        // This branch also connects RongIM, but it leaves this activity in the
                        // back stack beneath PerfectInfoActivity.
                        connectRongIM(rongToken);
                        CommonUtils.showShortToast(BindOldAccountActivity.this, mapResult.get("ApiMsg"));
                        showActivity(BindOldAccountActivity.this, PerfectInfoActivity.class);
                    } else {
                        // For any other state only the server's ApiMsg is shown, so the user stays
                        // on this page and can retry.
                        CommonUtils.showShortToast(BindOldAccountActivity.this, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // onFinish dismisses the dialog that requestBindAndLogin showed, whether the
                    // request succeeded or failed.
                    LoadingDialog.dismiss(BindOldAccountActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(BindOldAccountActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void connectRongIM(String token) {
        // RongIM connects only when the current process name equals the package name, so other
        // processes of the app skip the connection.
        if (getApplicationInfo().packageName.equals(AppContext.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                }

                @Override
                public void onSuccess(String userid) {
                    KJLoger.debug("connectRongIM", "--onSuccess" + userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish() closes this page after the base back handling.
        finish();
    }

}
