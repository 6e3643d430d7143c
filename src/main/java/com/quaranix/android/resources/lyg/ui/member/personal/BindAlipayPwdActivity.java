/*
 * First step of the wallet flow: the user sets a six-character payout password, enters it a second
 * time, and supplies an ID-card number, which are sent to the server together. The "isWithdraw"
 * extra, read in initData, selects one of two modes. In withdraw mode the flow ends on the success
 * screen. Otherwise it continues to BindAlipayInfoActivity to enter the account details. onStart
 * sets the title from the same flag, while widgetClick validates the input and then calls
 * requestSetPayPwd, whose success callback chooses the next screen. page_from is forwarded in both
 * branches so the later screens know where the flow started.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 绑定支付宝-1支付宝密码：
 * 1、传入isWithdraw时作为设置提现密码
 * 2、否则设置密码后进入填写支付宝信息
 */
public class BindAlipayPwdActivity extends TitleBarActivity {

    /**
     * This container changes its background depending on whether the new-password input has focus.
     */
    @BindView(id = R.id.bind_alipay_pwd_new_layout)
    private RelativeLayout mBAPNewPwdLayout;
    @BindView(id = R.id.bind_alipay_pwd_new_view)
    private PwdInputView mBAPNewPwdView;

    @BindView(id = R.id.bind_alipay_pwd_again_layout)
    private RelativeLayout mBAPAgainPwdLayout;
    @BindView(id = R.id.bind_alipay_pwd_again_view)
    private PwdInputView mBAPAgainPwdView;

    @BindView(id = R.id.bind_alipay_pwd_identity_edit)
    private EditText mBAPIdentityEdit;

    @BindView(click = true, id = R.id.bind_alipay_pwd_next_btn)
    private Button mBAPNextBtn;

    @BindView(id = R.id.bind_alipay_pwd_input_prompt)
    private TextView mBAPInputPrompt;
    @BindView(id = R.id.bind_alipay_pwd_set_prompt)
    private TextView mBAPSetPrompt;
    @BindView(id = R.id.bind_alipay_pwd_success_prompt)
    private TextView mBAPSuccessPrompt;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_alipay_pwd);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reads the flag set in initData; it stays false when the screen was launched without an
        // intent.
        if (mIsWithdraw) {
            mTvTitle.setText("设置提现密码");
        } else {
            mTvTitle.setText(getString(R.string.bind_alipay));
        }
    }

    /**
     * True when the screen was launched only to set a withdrawal password, with no account-binding
     * step afterwards.
     */
    private boolean mIsWithdraw;

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            mIsWithdraw = intent.getBooleanExtra("isWithdraw", false);
            // Withdraw mode shows a two-step progress line and hides the third prompt; binding
            // mode shows all three steps and labels the button "next".
            if (mIsWithdraw) {
                mBAPSetPrompt.setText("1.设置提现密码 >");
                mBAPInputPrompt.setText("2.设置成功");
                mBAPSuccessPrompt.setVisibility(View.GONE);
                mBAPNextBtn.setText(getString(R.string.save));
            } else {
                mBAPSetPrompt.setText(getString(R.string.one_set_pwd));
                mBAPInputPrompt.setText(getString(R.string.two_fill_in_info));
                mBAPSuccessPrompt.setVisibility(View.VISIBLE);
                mBAPNextBtn.setText(getString(R.string.next));
            }
        }

        // Each password field highlights its own container while focused and restores the plain
        // background when focus leaves.
        mBAPNewPwdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mBAPNewPwdLayout.setBackgroundResource(R.drawable.rectangle_fe751a_radius5);
                } else {
                    mBAPNewPwdLayout.setBackgroundResource(R.drawable.rectangle_f3f3f3_radius3);
                }
            }
        });

        mBAPAgainPwdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mBAPAgainPwdLayout.setBackgroundResource(R.drawable.rectangle_fe751a_radius5);
                } else {
                    mBAPAgainPwdLayout.setBackgroundResource(R.drawable.rectangle_f3f3f3_radius3);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.bind_alipay_pwd_next_btn: //下一步
                // Unlike the ID number, the passwords are not trimmed, so spaces would count
                // toward the length and the match check.
                String newPwd = mBAPNewPwdView.getText().toString();
                String againPwd = mBAPAgainPwdView.getText().toString();

                // Only a minimum of six characters is checked here; e.g. "12345" is rejected, and
                // the toast asks for a six-digit password.
                if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                    CommonUtils.showShortToast(BindAlipayPwdActivity.this, "请输入6位数字密码");
                    return;
                }
                // The second entry must equal the first exactly; otherwise nothing is sent.
                if (!newPwd.equals(againPwd)) {
                    CommonUtils.showShortToast(BindAlipayPwdActivity.this, "两次密码输入不一致");
                    return;
                }
                String idNum = mBAPIdentityEdit.getText().toString().trim();
                // The trimmed ID number must pass validateIDNumber before the request is made.
                if (!CommonUtils.validateIDNumber(idNum)) {
                    CommonUtils.showShortToast(BindAlipayPwdActivity.this, "请输入正确格式的身份证");
                    return;
                }

                requestSetPayPwd(newPwd, idNum);
                break;
        }
    }

    /**
     * 设置钱包提现密码
     */
    private void requestSetPayPwd(String payPwd, String cardNum) {
        // When offline a toast is shown and nothing is posted.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PayPwd", payPwd);
            jsonParams.put("CardNum", cardNum);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The loading dialog is shown only once all parameters are built; the callback's
            // onFinish hides it on both success and failure.
            LoadingDialog.show(BindAlipayPwdActivity.this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("SettingPayPwd"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState").toString();

                    // ApiState "100" marks success; any other state is passed with ApiMsg to the
                    // shared failure handler.
                    if ("100".equals(apiState)) {
                        if (mIsWithdraw) {
                            Intent intent = new Intent(BindAlipayPwdActivity.this, BindAlipaySuccessActivity.class);
                            // An empty bind source plus isWithdraw=true tells the success screen
                            // that only a password was set.
                            intent.putExtra("alipay_bind_from", "");
                            intent.putExtra("isWithdraw", true);

                            if (getIntent() != null) {
                                intent.putExtra("page_from", getIntent().getStringExtra("page_from"));
                            }

                            showActivity(BindAlipayPwdActivity.this, intent);
                        } else {
                            Intent intent = new Intent(BindAlipayPwdActivity.this, BindAlipayInfoActivity.class);
                            // "from_bind" is not "from_modify_bind", so the info screen opens in
                            // first-binding mode and sends wallet id "0".
                            intent.putExtra("alipay_bind_from", "from_bind");

                            if (getIntent() != null) {
                                intent.putExtra("page_from", getIntent().getStringExtra("page_from"));
                            }

                            showActivity(BindAlipayPwdActivity.this, intent);
                        }
                    } else {
                        CommonUtils.dealWithFailureState(BindAlipayPwdActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(BindAlipayPwdActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(BindAlipayPwdActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        // finish() runs after the base back handling so this step always closes.
        super.onBackClick();

        finish();
    }
}
