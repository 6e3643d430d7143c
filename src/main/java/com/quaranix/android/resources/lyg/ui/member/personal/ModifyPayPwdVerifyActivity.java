/*
 * First step of the payment password change: the user enters the current password, which is
 * checked for length locally and then verified by the server through the "VerifPayPwd" request. On
 * ApiState "100" it opens ModifyPayPwdNewActivity with "from_modify" and the verified password.
 * That page later sends the password as PayPwd alongside the new one. The forgot-password link
 * instead opens FindPayPwdActivity without any request.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.quaranix.android.resources.lyg.widget.PwdInputView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 修改支付密码验证原密码页面
 */
public class ModifyPayPwdVerifyActivity extends TitleBarActivity {
    // 原密码布局
    @BindView(id = R.id.modify_pay_pwd_verify_check_layout)
    private RelativeLayout mMPPVCheckLayout;
    // 原密码
    @BindView(id = R.id.modify_pay_pwd_verify_check_view)
    private PwdInputView mMPPVCheckView;
    // 忘记密码
    @BindView(id = R.id.modify_pay_pwd_verify_forget_pwd, click = true)
    private TextView mMPPVForgetPwd;
    // 下一步按钮
    @BindView(id = R.id.modify_pay_pwd_verify_confirm_btn, click = true)
    private Button mMPPVNextBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_pay_pwd_verify);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The title is fixed here; unlike the new-password page, this page has no reset variant.
        mTvTitle.setText(getString(R.string.modify_pay_pwd));
    }

    @Override
    public void initData() {
        super.initData();

        // 设置原密码焦点切换布局背景
        mMPPVCheckView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Highlights the surrounding layout while the password entry has focus and
                // restores the grey background when it loses focus.
                if (hasFocus) {
                    mMPPVCheckLayout.setBackgroundResource(R.drawable.rectangle_fe751a_radius5);
                } else {
                    mMPPVCheckLayout.setBackgroundResource(R.drawable.rectangle_f3f3f3_radius3);
                }
            }
        });

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.modify_pay_pwd_verify_confirm_btn: {
                // 判断原密码
                final String payPwd = mMPPVCheckView.getText().toString();
                // Empty entries and those shorter than six characters are rejected before any
                // request, e.g. "1234" shows the toast and nothing is sent.
                if (TextUtils.isEmpty(payPwd) || payPwd.length() < 6) {
                    CommonUtils.showShortToast(this, "请输入6位数字密码");
                    return;
                }

                // 验证原支付密码
                requestValidatePayPwd(payPwd);

                break;
            }
            // Opens the recovery page without reading or checking the password entry.
            case R.id.modify_pay_pwd_verify_forget_pwd: {
                // 忘记支付密码
                // 跳转到忘记支付密码页面
                showActivity(this, FindPayPwdActivity.class);

                break;
            }
            default:
                break;
        }
    }

    /**
     * 发送验证支付密码的请求
     *
     * @param payPwd  原支付密码
     */
    private void requestValidatePayPwd(final String payPwd) {
        // With no connection only a toast appears; the dialog and the request are skipped.
        if(!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(),getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            // The body holds the user ID and token from AppConfig.mUserModel plus the entered
            // password. payPwd is final so the callback below can pass it on to the next page.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PayPwd", payPwd);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // 发送请求显示进度框
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            // 添加json的参数
            params.putJsonParams(jsonParams.toString());
            // 请求的方式为post,参数为json数据的
            RxVolley.jsonPost(CommonUtils.getRequestUrl("VerifPayPwd"), params, new HttpCallback() {

                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(response);
                    String apiState = mapResult.get("ApiState").toString();
                    // Only "100" counts as verified; any other state is passed with ApiMsg to
                    // CommonUtils.dealWithFailureState.
                    if ("100".equals(apiState)) {
                        // 进入设置新支付密码页面
                        Intent intent = new Intent(ModifyPayPwdVerifyActivity.this, ModifyPayPwdNewActivity.class);
                        // "from_modify" is not "from_reset", so the next page takes its change
                        // path and keeps this password to send as PayPwd next to NewPayPwd.
                        intent.putExtra("pay_pwd_modify_from", "from_modify");
                        intent.putExtra("PayPwd", payPwd);
                        showActivity(ModifyPayPwdVerifyActivity.this, intent);
                    } else {
                        // 验证支付密码失败
                        CommonUtils.dealWithFailureState(ModifyPayPwdVerifyActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    // Dismisses the dialog shown before the post; the success and failure handlers
                    // leave that to this method.
                    KJLoger.debug("=====onFinish:");
                    // 请求结束，关闭对话框
                    LoadingDialog.dismiss(ModifyPayPwdVerifyActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // The error number and message only go to the log; the user sees a generic
                    // server-error toast.
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ModifyPayPwdVerifyActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            // A JSONException from the puts happens before LoadingDialog.show, so no dialog is
            // left open; only the stack trace is printed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Title-bar back runs the base handling, then closes this page.
        finish();
    }
}
