/*
 * Collects a verification code, a wallet account and the holder's real name, then registers them
 * as the user's payout wallet with the server. onStart reads the launch extras to choose between
 * first-time binding and modifying an existing binding, which changes the prompts and the wallet
 * id sent. widgetClick validates the fields, then opens a confirmation dialog whose confirm button
 * calls requestSetWallet. requestGetVerification asks the server to send a code and starts the
 * shared countdown timer, which initWidget creates and onDestroy cancels. After a successful save
 * the screen routes either to the withdrawal page or to the bind-success page, depending on the
 * "operate" extra.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComRollOutAlipayActivity;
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
 * 绑定支付宝-2支付宝信息：
 * 1、传入operate为bind_before_withdraw及余额时，绑定成功后进入提现
 * 2、传入from_modify_bind时作为修改支付宝绑定
 */
public class BindAlipayInfoActivity extends TitleBarActivity {

    @BindView(id = R.id.bind_alipay_info_bind_mobile_text)
    private TextView mBAIBindMobile;

    @BindView(click = true, id = R.id.bind_alipay_info_get_verification_btn)
    private Button mBAIGetVerifyBtn;
    @BindView(id = R.id.bind_alipay_info_verification_edit)
    private EditText mBAIVerification;

    @BindView(click = true, id = R.id.bind_alipay_info_account_img)
    private ImageView mBAIAccountRImg;
    @BindView(id = R.id.bind_alipay_info_account_edit)
    private EditText mBAIAccountEdit;

    @BindView(click = true, id = R.id.bind_alipay_info_real_name_img)
    private ImageView mBAIRealNameRImg;
    @BindView(id = R.id.bind_alipay_info_real_name_edit)
    private EditText mBAIRealNameEdit;

    @BindView(click = true, id = R.id.bind_alipay_info_bind_btn)
    private Button mBAIBindBtn;

    @BindView(id = R.id.bind_alipay_info_first_prompt_text)
    private TextView mBAIFirstPrompt;
    @BindView(id = R.id.bind_alipay_info_third_prompt_text)
    private TextView mBAIThirdPrompt;

    /**
     * Launch extra "operate"; only "bind_before_withdraw" changes where a successful bind leads.
     */
    private String mOperate;
    /**
     * Balance passed through unchanged to the withdrawal screen when binding precedes a
     * withdrawal.
     */
    private String mCurAmount;
    /**
     * Sent as WalletID; it stays "0" unless the screen was opened in modify mode, where the launch
     * extra "walletId" replaces it.
     */
    private String mWalletId = "0";

    /**
     * Normalised to "" when the extra is absent, so the equals check below never runs on null;
     * forwarded to the success page.
     */
    private String mBindFrom;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_alipay_info);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mTvTitle.setText(getString(R.string.bind_alipay));

        // This runs on every start, not just on creation, so the title and prompts are set again
        // each time the screen returns to the foreground.
        Intent intent = getIntent();
        if (intent != null) {
            mOperate = intent.getStringExtra("operate");
            mCurAmount = intent.getStringExtra("balance");

            mBindFrom = TextUtils.isEmpty(intent.getStringExtra("alipay_bind_from")) ? "" : intent.getStringExtra("alipay_bind_from");
            // Only "from_modify_bind" switches to modify mode; the value "from_bind" sent by
            // BindAlipayPwdActivity keeps the plain binding texts and wallet id "0".
            if (mBindFrom.equals("from_modify_bind")) {
                mTvTitle.setText(getResources().getString(R.string.modify_alipay_bind));
                mBAIFirstPrompt.setText(getResources().getString(R.string.one_confirm_pwd));
                mBAIThirdPrompt.setText(getResources().getString(R.string.three_modify_bind_success));
                mWalletId = intent.getStringExtra("walletId");
            }
        }

        // The number shown is the logged-in user's name, formatted by formatMobileNum, so it must
        // already be a mobile number.
        mBAIBindMobile.setText(CommonUtils.formatMobileNum(AppConfig.mUserModel.getUserName()));
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // A 60-second countdown ticking once per second; it throttles repeated code requests and
        // is only started after the server confirms a code was sent.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long millisUntilFinished) {
                // Shows whole seconds left, e.g. 59000 ms becomes "59s", and keeps the button
                // disabled until onFinish re-enables it.
                mBAIGetVerifyBtn.setText(String.valueOf(millisUntilFinished / 1000).concat("s"));
                mBAIGetVerifyBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mBAIGetVerifyBtn.setText(getString(R.string.get_verification));
                mBAIGetVerifyBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.bind_alipay_info_get_verification_btn: //获取验证码
                requestGetVerification();
                break;
            // Both the account and real-name help icons open the same explanatory dialog.
            case R.id.bind_alipay_info_account_img:
                alertAlipayPromptDialog();
                break;
            case R.id.bind_alipay_info_real_name_img:
                alertAlipayPromptDialog();
                break;
            case R.id.bind_alipay_info_bind_btn: //绑定
                // The fields are checked in order (code, account, name), and the first failure
                // shows a toast and stops; nothing is sent until all three pass and the user
                // confirms.
                String verification = mBAIVerification.getText().toString().trim();
                if (!CommonUtils.isVerificationNum(verification)) {
                    CommonUtils.showShortToast(BindAlipayInfoActivity.this, "请输入正确的短信验证码");
                    return;
                }
                final String alipayAccount = mBAIAccountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(alipayAccount)) {
                    CommonUtils.showShortToast(BindAlipayInfoActivity.this, "请输入支付宝账号");
                    return;
                }
                final String alipayRealName = mBAIRealNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(alipayRealName)) {
                    CommonUtils.showShortToast(BindAlipayInfoActivity.this, "请输入支付宝实名");
                    return;
                }
                alertConfirmDialog(verification, alipayAccount, alipayRealName);
                break;
        }
    }

    /**
     * 弹出支付宝提示框
     */
    private void alertAlipayPromptDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_alipay_prompt);

        Button knowBtn = (Button) dialog.findViewById(R.id.dialog_alipay_prompt_know_btn);
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 弹出确认绑定支付宝框
     */
    private void alertConfirmDialog(final String verification, final String alipayAccount, final String alipayRealName) {
        // The user sees the account and name again before anything is submitted; only the confirm
        // button triggers the network request.
        final Dialog dialog = new Dialog(BindAlipayInfoActivity.this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_bind);

        TextView accountText = (TextView) dialog.findViewById(R.id.dialog_cb_alipay_account_text);
        TextView realNameText = (TextView) dialog.findViewById(R.id.dialog_cb_alipay_real_name_text);
        TextView checkInfoPromptText = (TextView) dialog.findViewById(R.id.dialog_cb_alipay_prompt_text);
        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cb_cancel_btn);
        Button confirmBindBtn = (Button) dialog.findViewById(R.id.dialog_cb_confirm_bind_btn);

        accountText.setText(alipayAccount);
        realNameText.setText(alipayRealName);
        checkInfoPromptText.setText(Html.fromHtml(getResources().getString(R.string.check_info_desc)));


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request, so the loading dialog shown by
                // requestSetWallet is not stacked on top of it.
                dialog.dismiss();
                // Wallet type "1" is the only type this screen sends; the wallet id is "0" for a
                // new binding or the id from the launch extras when modifying.
                requestSetWallet(mWalletId, verification, alipayAccount, alipayRealName, "1");
            }
        });

        dialog.show();
    }


    /**
     * 获取设置钱包的验证码
     */
    private void requestGetVerification() {
        // With no network a toast is shown and nothing is posted, so the countdown never starts.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The loading dialog is shown only after all parameters have been added; onFinish
            // dismisses it whether the request succeeds or fails.
            LoadingDialog.show(BindAlipayInfoActivity.this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendWalletSettings"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    Map<String, String> mapResult = ParserUtils.parseGetVerification(t);
                    String apiState = mapResult.get("ApiState");
                    // ApiState "100" marks success; any other state is passed with ApiMsg to the
                    // shared failure handler.
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(BindAlipayInfoActivity.this, "验证码已发送");
                        // The timer starts only on a confirmed send, so a failed request leaves
                        // the button usable for an immediate retry.
                        myCountDownTimer.start();
                    } else {
                        CommonUtils.dealWithFailureState(BindAlipayInfoActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(BindAlipayInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(BindAlipayInfoActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in initWidget and shared by the code-request callback and onDestroy.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from updating the button after the activity is gone.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 设置钱包：绑定支付宝
     *
     * @param walletType 提现钱包类型,1表示支付宝
     */
    private void requestSetWallet(String walletID, String code, final String payAccount, final String realName, String walletType) {
        // Same network guard as the code request; when offline the confirmed data is not sent.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("WalletID", walletID);
            jsonParams.put("Code", code);
            jsonParams.put("PayAccount", payAccount);
            jsonParams.put("RealName", realName);
            jsonParams.put("WalletType", walletType);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(BindAlipayInfoActivity.this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("WalletSettings"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    // The result is parsed with parseStateMsg, which differs from the parser used
                    // for the code request.
                    String apiState = mapResult.get("ApiState").toString();

                    if ("100".equals(apiState)) {
                        //判断绑定成功之后跳转的页面
                        if (!TextUtils.isEmpty(mOperate) && mOperate.equals("bind_before_withdraw")) {
                            Intent intent = new Intent(BindAlipayInfoActivity.this, ComRollOutAlipayActivity.class);
                            intent.putExtra("operate", "withdraw");
                            intent.putExtra("balance", mCurAmount);
                            intent.putExtra("payAccount", payAccount);
                            intent.putExtra("realName", realName);
                            showActivity(BindAlipayInfoActivity.this, intent);
                        } else {
                            Intent intent = new Intent(BindAlipayInfoActivity.this, BindAlipaySuccessActivity.class);
                            intent.putExtra("alipay_bind_from", mBindFrom);

                            // page_from is forwarded untouched, so the success screen learns where
                            // the whole binding flow began.
                            if (getIntent() != null) {
                                intent.putExtra("page_from", getIntent().getStringExtra("page_from"));
                            }

                            showActivity(BindAlipayInfoActivity.this, intent);
                        }
                    } else {
                        CommonUtils.dealWithFailureState(BindAlipayInfoActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(BindAlipayInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(BindAlipayInfoActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        // finish() is called after the base handling so that pressing back always closes this
        // step.
        super.onBackClick();

        finish();
    }

}
