/*
 * First step of changing the bound Alipay account: the user enters the pay password, the server
 * verifies it, and only then does the account form open. widgetClick checks the length and starts
 * requestValidatePayPwd, which checks the network, shows a loading dialog and posts the password.
 * On success, BindAlipayInfoActivity opens with this screen's walletId extra passed on unchanged.
 * The forgot link goes to FindPayPwdActivity.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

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
 * 修改支付宝绑定-1确认支付密码：
 * the pay password is checked (VerifPayPwd), then BindAlipayInfoActivity takes the new account in
 * "from_modify_bind" mode with the walletId of the bound account (extra from WalletSettingActivity).
 */
public class ModifyBindAlipayPwdActivity extends TitleBarActivity {

    /**
     * Its background shows whether the password view has focus.
     */
    @BindView(id = R.id.modify_bind_alipay_pwd_layout)
    private RelativeLayout mMBAPLayout;
    @BindView(id = R.id.modify_bind_alipay_pwd_view)
    private PwdInputView mMBAPView;
    @BindView(id = R.id.modify_bind_alipay_pwd_forget, click = true)
    private View mMBAPForget;
    @BindView(id = R.id.modify_bind_alipay_pwd_next_btn, click = true)
    private View mMBAPNextBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_bind_alipay_pwd);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.modify_alipay_bind));
    }

    @Override
    public void initData() {
        super.initData();
        mMBAPView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focused shows the fe751a radius-5 drawable, unfocused the f3f3f3 radius-3 one.
                mMBAPLayout.setBackgroundResource(hasFocus ? R.drawable.rectangle_fe751a_radius5
                        : R.drawable.rectangle_f3f3f3_radius3);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.modify_bind_alipay_pwd_next_btn:
                String payPwd = mMBAPView.getText().toString();
                // Only the length is checked here: "12345" is rejected, and six or more characters
                // pass on to the server.
                if (TextUtils.isEmpty(payPwd) || payPwd.length() < 6) {
                    CommonUtils.showShortToast(this, "请输入6位数字密码");
                    return;
                }
                requestValidatePayPwd(payPwd);
                break;
            case R.id.modify_bind_alipay_pwd_forget:// 忘记支付密码
                // FindPayPwdActivity forwards straight to the reset verification page.
                showActivity(this, FindPayPwdActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 验证支付密码
     */
    private void requestValidatePayPwd(String payPwd) {
        // Checked before the dialog, so offline no dialog appears.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            // The password is sent as entered for the server to verify.
            jsonParams.put("PayPwd", payPwd);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("VerifPayPwd"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        // 2.填写新的支付宝信息
                        Intent intent = new Intent(ModifyBindAlipayPwdActivity.this, BindAlipayInfoActivity.class);
                        // Puts the account form into modify mode rather than first binding.
                        intent.putExtra("alipay_bind_from", "from_modify_bind");
                        // Passed on as received; it is null if this screen was started without the
                        // extra.
                        intent.putExtra("walletId", getIntent().getStringExtra("walletId"));
                        // No finish() is called here, so this screen is still open beneath the
                        // next one.
                        showActivity(ModifyBindAlipayPwdActivity.this, intent);
                    } else {
                        // A wrong password or any other non-100 state goes to the shared failure
                        // handler.
                        CommonUtils.dealWithFailureState(ModifyBindAlipayPwdActivity.this, apiState, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    // Dismissed in onFinish, whatever the outcome.
                    LoadingDialog.dismiss(ModifyBindAlipayPwdActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ModifyBindAlipayPwdActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            // Nothing is sent and no dialog is shown, since it opens only after the puts succeed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
