/*
 * Checks the typed phone number and password locally, then posts them to UserLogin. Only a reply
 * with ApiState "100" stores both values and opens ComMainActivity. initData fills the fields from
 * the same preference keys the success path writes, so the last successful login is offered again.
 * The title-bar back and the system back both end in onBackPressed, which starts SelectActivity
 * instead of finishing.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.home.ComMainActivity;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.FindPwdActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.PersonalRegisterActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 企业登录页面
 * Company login with mobile number and password (UserLogin with UserType "1") → ComMainActivity on
 * its member tab. The account and password are remembered in pto_sp com_account/com_pwd, which
 * ComRegisterNextActivity clears. Forgotten password opens FindPwdActivity in company mode, sign-up
 * opens step 1 (PersonalRegisterActivity in company mode), back returns to SelectActivity.
 */
public class ComLoginActivity extends TitleBarActivity {

    @BindView(id = R.id.com_login_account_edit)
    private EditText mAccountEdit;
    @BindView(id = R.id.com_login_pwd_edit)
    private EditText mPwdEdit;
    @BindView(id = R.id.com_login_btn_login, click = true)
    private Button mBtnLogin;
    @BindView(id = R.id.com_login_forget_pwd_text, click = true)
    private TextView mForgetPwdText;
    @BindView(id = R.id.com_login_register_text, click = true)
    private TextView mRegisterText;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_login);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("企业登录");
    }

    @Override
    public void initData() {
        super.initData();
        // 记住的账号和密码
        mAccountEdit.setText(PreferenceHelper.readString(this, "pto_sp", "com_account", ""));
        mPwdEdit.setText(PreferenceHelper.readString(this, "pto_sp", "com_pwd", ""));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_login_btn_login:// 登录
                // Both values are trimmed, so the checked, sent and remembered password is the
                // trimmed one.
                String account = mAccountEdit.getText().toString().trim();
                String pwd = mPwdEdit.getText().toString().trim();
                // The checks run in this order: empty account, empty password, phone format,
                // length, then letters or digits. The first failure shows its toast and stops. A
                // valid phone with password "abc12" fails at the length check with "密码长度错误".
                if (TextUtils.isEmpty(account)) {
                    CommonUtils.showShortToast(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    CommonUtils.showShortToast(this, "请输入密码");
                    return;
                }
                if (!CommonUtils.isMobileNum(account)) {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                // Both bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    CommonUtils.showShortToast(this, "密码长度错误");
                    return;
                }
                if (!CommonUtils.isLetterOrDigit(pwd)) {
                    CommonUtils.showShortToast(this, "请输入6-20位数字或字母");
                    return;
                }
                requestLogin(account, pwd);
                break;
            case R.id.com_login_forget_pwd_text:// 忘记密码
                Intent intentF = new Intent(this, FindPwdActivity.class);
                // The same "per_or_company" = "company" extra switches both shared personal
                // screens, password recovery and sign-up, into company mode.
                intentF.putExtra("per_or_company", "company");
                showActivity(this, intentF);
                break;
            case R.id.com_login_register_text:// 注册第一步
                Intent intentR = new Intent(this, PersonalRegisterActivity.class);
                intentR.putExtra("per_or_company", "company");
                showActivity(this, intentR);
                break;
            default:
                break;
        }
    }

    /**
     * 企业账号登录
     */
    private void requestLogin(final String account, final String pwd) {
        // When offline it shows a toast and returns before building the request or showing the
        // dialog.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserName", account);
            jsonParams.put("UserPwd", pwd);
            jsonParams.put("UserType", "1");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog opens after the body is built, and onFinish closes it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserLogin"), params, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    KJLoger.debug("=====onSuccess:" + result);
                    Map<String, String> mapResult = ParserUtils.parseUserLogin(getApplicationContext(), result);
                    if ("100".equals(mapResult.get("ApiState"))) {
                        // Credentials are written only here, so a failed attempt keeps the
                        // previously remembered pair.
                        PreferenceHelper.write(aty, "pto_sp", "com_account", account);
                        PreferenceHelper.write(aty, "pto_sp", "com_pwd", pwd);
                        Intent intent = new Intent(ComLoginActivity.this, ComMainActivity.class);
                        // With CLEAR_TOP, an existing ComMainActivity in the task has the
                        // activities above it closed, including this one. Otherwise a new instance
                        // starts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("pageFlag", "member");
                        showActivity(ComLoginActivity.this, intent);
                    } else {
                        // Failure states show ApiMsg directly as a toast, not through
                        // dealWithFailureState as the other company screens do.
                        CommonUtils.showShortToast(ComLoginActivity.this, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(ComLoginActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ComLoginActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Sends the title-bar back button to the same SelectActivity navigation as the hardware
        // back key.
        onBackPressed();
    }

    /**
     * 返回身份选择页面
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this screen is closed only by CLEAR_TOP, and only
        // when SelectActivity is below it in the task.
        Intent intent = new Intent(this, SelectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
