/*
 * Withdraws a company user's balance to an Alipay account, either as a normal withdrawal or as an
 * advance, chosen by the launching Intent. initData reads the operation, balance and an optional
 * preset account and real name from the Intent, and locks any field it prefills. A tap on the
 * confirm button checks the amount, then the account, then the name, stores each in a field, and
 * opens a password dialog. The dialog's confirm listener reads those stored fields and calls
 * requestWithdraw or requestAdvance. Both post the same JSON to different endpoints and open
 * ComWithdrawSuccessActivity when the reply state is "100".
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.quaranix.android.resources.lyg.widget.PwdInputView;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 企业用户提现至支付宝
 */
public class ComRollOutAlipayActivity extends TitleBarActivity {

    /**
     * Shows the balance string from the Intent with the currency unit appended.
     */
    @BindView(id = R.id.com_roll_out_alipay_account_balance)
    private TextView mCROAAccountBalance;

    @BindView(id = R.id.com_roll_out_alipay_amount_edit)
    private EditText mCROAAmountEdit;

    @BindView(click = true, id = R.id.com_roll_out_alipay_confirm_btn)
    private Button mCROAConfirmBtn;

    @BindView(id = R.id.com_roll_out_alipay_account_edit)
    private EditText mCROAAccountEdit;

    @BindView(id = R.id.com_roll_out_alipay_account_name)
    private EditText mCROAAccountName;

    /**
     * mAmount, mAccount and mAccountName hold the last values that passed validation in
     * widgetClick. The password dialog reads them later, so it always sends what was on screen
     * when confirm was pressed.
     */
    private String mAmount;
    private String mAccount;
    private String mAccountName;
    /**
     * Expected to be "withdraw" or "advance" and picks the request sent after the password. With
     * any other value or null, the dialog's confirm sends nothing.
     */
    private String mOperate;

    /**
     * Used both for display and as the upper bound on the amount. When it is empty, no upper bound
     * is checked.
     */
    private String mBalance;
    /**
     * When mPayAccount or mRealName is non-empty, it prefills the matching field and that field is
     * locked.
     */
    private String mPayAccount;
    private String mRealName;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_roll_out_alipay);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the title is applied again each time the screen becomes visible.
        mTvTitle.setText(getString(R.string.roll_out_alipay));
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mOperate = intent.getStringExtra("operate");
            mBalance = intent.getStringExtra("balance");
            mCROAAccountBalance.setText(mBalance + getString(R.string.unit_rmb));

            mPayAccount = intent.getStringExtra("payAccount");
            mRealName = intent.getStringExtra("realName");
            // A preset account can't be edited. Without one, the user must type it, and the empty
            // check in widgetClick then applies.
            if (!TextUtils.isEmpty(mPayAccount)) {
                mCROAAccountEdit.setText(mPayAccount);
                mCROAAccountEdit.setEnabled(false);
            } else {
                mCROAAccountEdit.setEnabled(true);
            }

            if (!TextUtils.isEmpty(mRealName)) {
                mCROAAccountName.setText(mRealName);
                mCROAAccountName.setEnabled(false);
            } else {
                mCROAAccountName.setEnabled(true);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.com_roll_out_alipay_confirm_btn) {
            // Checks run in a fixed order and return at the first failure with a toast: amount
            // present, digits only, cent precision, above zero, within balance, account present,
            // name present.
            mAmount = mCROAAmountEdit.getText().toString().trim();
            //金额
            if (TextUtils.isEmpty(mAmount)) {
                CommonUtils.showShortToast(getApplicationContext(), "请输入转出金额");
                return;
            } else if (!CommonUtils.isNumeric(mAmount.replace(".", ""))) {
                CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的转出金额");
                return;
            }
            // A trailing dot is completed before the precision check and parse. For example, "12."
            // becomes "12.00".
            if (mAmount.endsWith(".")) {
                mAmount += "00";
            }
            if (!CommonUtils.isAmountDecimal(mAmount)) {
                CommonUtils.showShortToast(getApplicationContext(), "转出金额精确到分");
                return;
            }
            // BigDecimal compares decimal values exactly. For example, "0.00" compares equal to
            // ZERO and is rejected.
            BigDecimal amountD = new BigDecimal(mAmount);
            if (amountD.compareTo(BigDecimal.ZERO) <= 0) {
                CommonUtils.showShortToast(getApplicationContext(), "转出金额不能小于0");
                return;
            }
            // For example, with balance "100.00", an amount of "100.01" gives compareTo -1 and is
            // rejected, while "100.00" gives 0 and is allowed.
            if (!TextUtils.isEmpty(mBalance)) {
                BigDecimal balanceD = new BigDecimal(mBalance);
                if (balanceD.compareTo(amountD) < 0) {
                    CommonUtils.showShortToast(getApplicationContext(), "转出金额不能大于账户余额");
                    return;
                }
            }

            // Locked fields are still read from their EditText, so a prefilled account or name is
            // used as shown.
            mAccount = mCROAAccountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mAccount)) {
                CommonUtils.showShortToast(getApplicationContext(), "请输入转出的支付宝账户");
                return;
            }
            mAccountName = mCROAAccountName.getText().toString().trim();
            if (TextUtils.isEmpty(mAccountName)) {
                CommonUtils.showShortToast(getApplicationContext(), "请输入转出的账户名");
                return;
            }

            //弹出输入密码
            alertPayDialog();
        }
    }

    /**
     * Builds a new dialog on every call. The listeners capture the dialog and the input view
     * through final locals.
     */
    private void alertPayDialog() {
        final Dialog dialog = new Dialog(ComRollOutAlipayActivity.this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_input_pwd);
        final PwdInputView pwdInputView = (PwdInputView) dialog.findViewById(R.id.dialog_input_pwd_view);
        pwdInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Hides the keyboard once exactly six characters are typed. It does not submit:
                // the user still presses the dialog's confirm button.
                if (input.length() == 6) {
                    SystemTool.hideKeyBoard(ComRollOutAlipayActivity.this);
                }
            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_input_pwd_cancel_btn);
        Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_input_pwd_confirm_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the password is checked. After a too-short entry,
                // the user must press the main confirm button again to get a new dialog.
                dialog.dismiss();
                String payPwd = pwdInputView.getText().toString();
                // Accepts six or more characters, so longer input is sent even though the toast
                // asks for six digits.
                if (!TextUtils.isEmpty(payPwd) && payPwd.length() >= 6) {
                    // Putting the constant first keeps a null mOperate from throwing; it simply
                    // matches neither branch.
                    if ("withdraw".equals(mOperate)) {
                        //提现
                        requestWithdraw(payPwd, mAccount, mAccountName, mAmount);
                    } else if ("advance".equals(mOperate)) {
                        //垫付
                        requestAdvance(payPwd, mAccount, mAccountName, mAmount);
                    }
                } else {
                    CommonUtils.showShortToast(ComRollOutAlipayActivity.this, "请输入6位数字密码");
                }

            }
        });
        dialog.show();
    }

    /**
     * 请求提现
     */
    private void requestWithdraw(String payPwd, String account, String name, String amount) {
        // The network check comes before the loading dialog, so nothing is left spinning when
        // offline.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        // The Alipay account and name go under the BankCardNo and BankCardName keys. WithDrawType
        // and DeviceType are fixed at "1". User ID and token come from the shared AppConfig user
        // model.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PayPwd", payPwd);
            jsonParams.put("WithDrawType", "1");
            jsonParams.put("BankCardNo", account);
            jsonParams.put("BankCardName", name);
            jsonParams.put("Amount", amount);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The loading dialog is shown only after all fields are put. If a put throws, the
            // catch runs and no dialog appears.
            LoadingDialog.show(ComRollOutAlipayActivity.this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserWithdraw"), params,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                            String apiState = mapResult.get("ApiState");
                            // Only state "100" counts as success, and the success page receives
                            // ApiMsg. Any other state and its message go to dealWithFailureState.
                            if ("100".equals(apiState)) {
                                Intent intent = new Intent(ComRollOutAlipayActivity.this, ComWithdrawSuccessActivity.class);
                                intent.putExtra("ApiMsg", mapResult.get("ApiMsg").toString());
                                showActivity(ComRollOutAlipayActivity.this, intent);
                            } else {
                                CommonUtils.dealWithFailureState(ComRollOutAlipayActivity.this, apiState, mapResult.get("ApiMsg").toString());
                            }
                        }

                        // Runs after both success and failure, so the loading dialog is dismissed
                        // either way.
                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            LoadingDialog.dismiss(ComRollOutAlipayActivity.this);
                        }

                        // A transport failure shows a generic server message. errorNo and strMsg
                        // are only logged.
                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            CommonUtils.showShortToast(ComRollOutAlipayActivity.this, getString(R.string.server_exception_prompt));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求垫付提现
     */
    private void requestAdvance(String payPwd, String account, String name, String amount) {
        // Sends the same parameters as requestWithdraw; only the endpoint differs
        // ("PreUserWithdraw"). Success and failure are handled identically.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PayPwd", payPwd);
            jsonParams.put("WithDrawType", "1");
            jsonParams.put("BankCardNo", account);
            jsonParams.put("BankCardName", name);
            jsonParams.put("Amount", amount);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(ComRollOutAlipayActivity.this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("PreUserWithdraw"), params,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                            String apiState = mapResult.get("ApiState");
                            if ("100".equals(apiState)) {
                                Intent intent = new Intent(ComRollOutAlipayActivity.this, ComWithdrawSuccessActivity.class);
                                intent.putExtra("ApiMsg", mapResult.get("ApiMsg").toString());
                                showActivity(ComRollOutAlipayActivity.this, intent);
                            } else {
                                CommonUtils.dealWithFailureState(ComRollOutAlipayActivity.this, apiState, mapResult.get("ApiMsg").toString());
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            LoadingDialog.dismiss(ComRollOutAlipayActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            CommonUtils.showShortToast(ComRollOutAlipayActivity.this, getString(R.string.server_exception_prompt));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back from the title bar closes this page.
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
