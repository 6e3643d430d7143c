/*
 * Collects a bank name, card number, holder name and SMS code, then saves them as a bank-card
 * wallet setting. Both buttons go through request, which adds the user id, token, device type and
 * API key to the given body and posts it to the named API. Sending a code starts a 60-second
 * countdown that locks the send button. A successful bind toasts the server message and closes the
 * page.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.quaranix.android.resources.lyg.widget.MyCountDownTimer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 绑定银行卡：开户银行、卡号、持卡人，短信验证码确认 (WalletSettings, WalletType "3").
 * Opened by BankCardWithdrawActivity when no card is bound; it closes after binding, and the
 * withdraw page reads the card again when it comes back.
 */
public class BindBankCardActivity extends TitleBarActivity {

    @BindView(id = R.id.bind_bank_card_bank_edit)
    private EditText mBBCBankEdit;
    @BindView(id = R.id.bind_bank_card_num_edit)
    private EditText mBBCNumEdit;
    @BindView(id = R.id.bind_bank_card_name_edit)
    private EditText mBBCNameEdit;
    @BindView(id = R.id.bind_bank_card_mobile_text)
    private TextView mBBCMobileText;
    @BindView(id = R.id.bind_bank_card_verification_edit)
    private EditText mBBCVerificationEdit;
    @BindView(id = R.id.bind_bank_card_get_verification_btn, click = true)
    private Button mBBCGetVerifyBtn;
    @BindView(id = R.id.bind_bank_card_bind_btn, click = true)
    private Button mBBCBindBtn;

    /**
     * Created in initWidget and started only after the server confirms a code was sent, so a
     * failed send leaves the button usable.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_bank_card);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("绑定银行卡");
        // The number shown is the logged-in user name passed through formatMobileNum.
        mBBCMobileText.setText("验证码将发送至" + CommonUtils.formatMobileNum(AppConfig.mUserModel.getUserName()));
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Counts 60000 ms in 1000 ms ticks. Each tick shows the whole seconds left, for example
        // 59000 ms as "59s", and keeps the button disabled; finishing restores the label and
        // enables the button.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long millisUntilFinished) {
                mBBCGetVerifyBtn.setText(String.valueOf(millisUntilFinished / 1000).concat("s"));
                mBBCGetVerifyBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mBBCGetVerifyBtn.setText(getString(R.string.get_verification));
                mBBCGetVerifyBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bind_bank_card_get_verification_btn://获取验证码
                // Sending a code needs only the common fields, so an empty body is passed.
                request("SendWalletSettings", new JSONObject());
                break;
            case R.id.bind_bank_card_bind_btn://绑定
                String bank = mBBCBankEdit.getText().toString().trim();
                String cardNum = mBBCNumEdit.getText().toString().trim();
                String name = mBBCNameEdit.getText().toString().trim();
                String code = mBBCVerificationEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure with its own toast: bank, card
                // number, holder name, then code. A card number must pass isNumeric and have at
                // least 12 characters, so 11 digits are rejected.
                if (TextUtils.isEmpty(bank)) {
                    CommonUtils.showShortToast(this, "请输入开户银行");
                    return;
                }
                if (!CommonUtils.isNumeric(cardNum) || cardNum.length() < 12) {
                    CommonUtils.showShortToast(this, "请输入正确的银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    CommonUtils.showShortToast(this, "请输入持卡人姓名");
                    return;
                }
                if (!CommonUtils.isVerificationNum(code)) {
                    CommonUtils.showShortToast(this, "请输入正确的短信验证码");
                    return;
                }
                JSONObject jsonParams = new JSONObject();
                try {
                    // WalletID "0" and WalletType "3" are sent together with the code, and the
                    // card fields go as PayName, PayAccount and RealName.
                    jsonParams.put("WalletID", "0");
                    jsonParams.put("Code", code);
                    jsonParams.put("PayName", bank);
                    jsonParams.put("PayAccount", cardNum);
                    jsonParams.put("RealName", name);
                    jsonParams.put("WalletType", "3");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                request("WalletSettings", jsonParams);
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码 (SendWalletSettings) 或绑定银行卡 (WalletSettings)
     */
    private void request(final String apiName, JSONObject jsonParams) {
        // Without a network only a toast appears; no loading dialog opens and no request is sent.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        try {
            // The common fields are added to the caller's object, so the bind body sent is the one
            // built in widgetClick plus these fields.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // Shown just before the post and dismissed in onFinish once the request ends.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl(apiName), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // The API name picks the parser: parseGetVerification for the code request and
                    // parseStateMsg for the bind. Any state other than 100 goes to
                    // dealWithFailureState with ApiMsg.
                    boolean sendCode = "SendWalletSettings".equals(apiName);
                    Map<String, String> mapResult = sendCode ? ParserUtils.parseGetVerification(t) : ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState");
                    if (!"100".equals(apiState)) {
                        CommonUtils.dealWithFailureState(BindBankCardActivity.this, apiState, mapResult.get("ApiMsg"));
                    } else if (sendCode) {
                        CommonUtils.showShortToast(BindBankCardActivity.this, "验证码已发送");
                        myCountDownTimer.start();
                    } else {
                        CommonUtils.showShortToast(BindBankCardActivity.this, mapResult.get("ApiMsg"));
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(BindBankCardActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure shows a generic server toast, and the countdown is not
                    // started.
                    CommonUtils.showShortToast(BindBankCardActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
