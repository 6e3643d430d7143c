/*
 * Lets a personal user move an amount from their wallet to a bound bank card. Each resume calls
 * SearchWallet to fill in the bank name, card number and account holder. If no card number comes
 * back, a Handler message opens the card binding screen after two seconds the first time, and
 * closes this screen after two seconds the second time. The submit button checks the amount, then
 * asks for a six-digit payment password in a dialog and sends UserWithdraw using the card fields
 * the lookup filled in. On success the withdrawal success screen opens with the server's message.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.member.company.ComWithdrawSuccessActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.UserUtil;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.PwdInputView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class BankCardWithdrawActivity extends TitleBarActivity {

    @BindView(id = R.id.Account_balance_edit)
    private EditText mAccountBalance;
    @BindView(id = R.id.Out_money_edit)
    private EditText mOutMoney;
    @BindView(id = R.id.Sure_withdraw_btn, click = true)
    private Button mSubmitBtn;
    @BindView(id = R.id.Withdraw_bank_edit)
    private EditText mWithdrawBank;
    @BindView(id = R.id.Withdraw_card_num_edit)
    private EditText mWithdrawCardNum;
    @BindView(id = R.id.Account_name_edit)
    private EditText mAccountName;
    /**
     * Counts wallet lookups that found no card. It lasts as long as this instance, so it survives
     * the trip to the binding screen and back.
     */
    private int mNoCardCount = 0;

    /**
     * Delays the no-card actions so the toast shows first: what 0 opens the binding screen, what 1
     * finishes this activity, and any other value is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    showActivity(BankCardWithdrawActivity.this,BindBankCardActivity.class);
                    break;
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bank_card_withdraw);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("转出银行卡");
        // The balance shown is the "balance" extra passed in the launching intent; it is not
        // fetched here.
        mAccountBalance.setText(getIntent().getStringExtra("balance"));
        UserUtil.setPricePoint(mOutMoney);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Running the lookup on every resume is what checks the card again after the user returns
        // from BindBankCardActivity.
        requestSearchWallet();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.Sure_withdraw_btn:
                // Only an empty trimmed amount is rejected here. The text is not parsed and is
                // sent exactly as typed.
                String outMoney = mOutMoney.getText().toString().trim();
                if(outMoney.isEmpty()){
                    CommonUtils.showShortToast(getApplicationContext(), "请输入转出金额");
                }else{
                    alertPayDialog(outMoney);
                }
                break;
            default:
                break;
        }
    }

    private void requestSearchWallet(){
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("WalletType", "3");
            // AppConfig.mUserModel is used without a null check, so a logged-in user must be set
            // before this screen resumes.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchWallet"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    Log.d("chh","onSuccess="+t);
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> walletMap = ParserUtils.parseSearchWallet(t);
                    // ApiState has to be present in the parsed map, since toString is called on
                    // it.
                    String apiState = walletMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // Any field the server leaves out is shown as an empty string.
                        mWithdrawBank.setText(walletMap.get("PayName")!=null?walletMap.get("PayName").toString():"");
                        mWithdrawCardNum.setText(walletMap.get("PayAccount")!=null?walletMap.get("PayAccount").toString():"");
                        mAccountName.setText(walletMap.get("RealName")!=null?walletMap.get("RealName").toString():"");
                        // A null or empty PayAccount counts as no bound card.
                        if ((walletMap.get("PayAccount") == null) ||(walletMap.get("PayAccount").toString().isEmpty())){
                            // The first miss (count 0) moves on to binding. If the user comes back
                            // still unbound, the second miss closes the screen.
                            if (mNoCardCount == 0){
                                mNoCardCount++;
                                CommonUtils.showShortToast(getApplicationContext(), "请先绑定银行卡！");
                                handler.sendEmptyMessageDelayed(0,2000);
                            }
                            else{
                                CommonUtils.showShortToast(getApplicationContext(), "请先完成绑定银行卡！");
                                handler.sendEmptyMessageDelayed(1,2000);
                            }

                        }
                    } else {
                        // Any state other than "100" is passed to CommonUtils.dealWithFailureState
                        // along with the server's ApiMsg.
                        CommonUtils.dealWithFailureState(BankCardWithdrawActivity.this, apiState, walletMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Closes the loading dialog opened before the request, after success and
                    // failure alike.
                    LoadingDialog.dismiss(BankCardWithdrawActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(BankCardWithdrawActivity.this, getString(R.string.server_exception_prompt));
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //弹出对话框
    private void alertPayDialog(final String outMoney) {
        // A new dialog is built on every confirmed tap of the submit button.
        final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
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
                // Reaching six characters only hides the keyboard; sending still waits for the
                // confirm button.
                if (input.length() == 6) {
                    SystemTool.hideKeyBoard(BankCardWithdrawActivity.this);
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
                // The dialog closes before the password is checked, so after a too-short password
                // the user has to tap submit again to reopen it.
                dialog.dismiss();
                String payPwd = pwdInputView.getText().toString();
                // Fewer than six characters is rejected with a toast; longer input is not checked
                // here.
                if (TextUtils.isEmpty(payPwd) || payPwd.length() < 6) {
                    CommonUtils.showShortToast(BankCardWithdrawActivity.this, "请输入6位数字密码");
                    return;
                }
                // The card number and holder name come from the fields the wallet lookup fills in,
                // so they are empty if that lookup has not succeeded.
                requestWithdraw(payPwd,mWithdrawCardNum.getText().toString().trim(),mAccountName.getText().toString().trim(),outMoney);
            }
        });
        dialog.show();
    }

    private void requestWithdraw(String payPwd,String account, String name, String amount){
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PayPwd", payPwd);
            jsonParams.put("WithDrawType","3");
            jsonParams.put("BankCardNo",account);
            jsonParams.put("BankCardName",name);
            jsonParams.put("Amount",amount);
            jsonParams.put("DeviceType","1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserWithdraw"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    // ApiState is used without toString here, so a missing value just fails the
                    // "100" check and goes to dealWithFailureState.
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        // The success screen opens without finishing this one, so going back
                        // returns here, where onResume reloads the wallet.
                        Intent intent = new Intent(BankCardWithdrawActivity.this,ComWithdrawSuccessActivity.class);
                        intent.putExtra("ApiMsg",mapResult.get("ApiMsg").toString());
                        showActivity(BankCardWithdrawActivity.this,intent);
                    } else {
                        CommonUtils.dealWithFailureState(BankCardWithdrawActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(BankCardWithdrawActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(BankCardWithdrawActivity.this, getString(R.string.server_exception_prompt));
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message stops a delayed 0 or 1 from opening the binding screen or
        // calling finish after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        this.finish();
    }

}
