/*
 * Shows a company user's wallet: the balance, three detail lists swapped into one container, and
 * entry points for recharge and withdrawal. initData creates the three list fragments only for a
 * logged-in user and shows the income list first; for anyone else it opens the welcome screen and
 * closes. Every onResume re-queries the balance, and the same response fills the payment-password
 * flag and the Alipay and WeChat binding fields. The withdraw button reads that state to send the
 * user to set a password, to show a zero-balance toast, or to open a method dialog whose choice
 * starts the matching withdraw or binding screen.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.home.WelcomeActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.BankCardWithdrawActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.BindAlipayInfoActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.BindAlipayPwdActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.BindWechatActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.WalletSettingActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.WechatWithdrawActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class ComMyWalletActivity extends TitleBarActivity {

    @BindView(id = R.id.com_my_wallet_current_amount_text)
    private TextView mCMWCurAmount;

    @BindView(id = R.id.com_my_wallet_income_details_btn, click = true)
    private Button mCMWIncomeDetails;

    @BindView(id = R.id.com_my_wallet_frozen_details_btn, click = true)
    private Button mCMWFrozenDetails;

    @BindView(id = R.id.com_my_wallet_expenditure_details_btn, click = true)
    private Button mCMWExpenditureDetails;

    @BindView(id = R.id.com_my_wallet_recharge_btn, click = true)
    private Button mCMWRecharge;

    @BindView(id = R.id.com_my_wallet_withdraw_cash_btn, click = true)
    private Button mCMWWithdraw;

    @BindView(id = R.id.com_my_wallet_details_content)
    private FrameLayout mCMWDetailsContent;

    /**
     * Balance as formatted by CommonUtils.formatPrice from the last successful query. It stays
     * null until then; the withdraw check treats null as no funds, and the value is also passed on
     * as the "balance" extra.
     */
    private String mCurAmount;
    /**
     * Alipay account and real name from the last query. An empty account sends the Alipay choice
     * to the binding screen instead of the transfer screen.
     */
    private String mPayAccount;
    private String mRealName;
    /**
     * WeChat openid from the last query; when it is empty, a WeChat withdrawal goes through
     * binding first.
     */
    private String mOpenid;
    /**
     * Created once in initData and reused, so switching tabs hands the same instance back to
     * changeFragment rather than building a new list.
     */
    private KJFragment mIncomeFragment;
    private KJFragment mFrozenFragment;
    private KJFragment mExpendFragment;

    /**
     * Starts false and is only ever set to true, by a successful query that reports a non-empty
     * PayPwd. Until the first response arrives, the withdraw button therefore leads to the
     * password screen.
     */
    private boolean hasSetPayPwd = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_my_wallet);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the title and the right-hand setting label are applied again
        // each time the screen becomes visible; a tap on that label reaches onMenuClick.
        mTvTitle.setText(getString(R.string.my_wallet));
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(getString(R.string.setting));
    }

    @Override
    public void initData() {
        super.initData();

        // A user model with an empty UserID counts as logged out, the same as a missing model.
        if (AppConfig.mUserModel != null && !TextUtils.isEmpty(AppConfig.mUserModel.getUserID())) {
            mIncomeFragment = new ComIncomeFragment();
            mFrozenFragment = new ComFrozenFragment();
            mExpendFragment = new ComExpendFragment();
            // Income details are the default list when the screen opens.
            changeFragment(mIncomeFragment);
        } else {//未登录跳转欢迎界面
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // finish follows the welcome launch so the wallet does not remain behind it.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a missing model is checked here, and the request then reads UserID and Token from
        // it. Querying on every resume refreshes the balance and bindings after the user returns
        // from the recharge, withdraw, binding or settings screens.
        if (AppConfig.mUserModel == null) {
            return;
        }
        requestWalletAmount();
    }

    /**
     * Every detail list is placed in the same FrameLayout, so only one of the three is visible at
     * a time.
     */
    public void changeFragment(KJFragment targetFragment) {
        super.changeFragment(R.id.com_my_wallet_details_content, targetFragment);
    }

    @Override
    public void widgetClick(View v) {
        // Views bound with click = true in @BindView are dispatched here by their id.
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_my_wallet_income_details_btn://收益明细
                changeFragment(mIncomeFragment);
                break;
            case R.id.com_my_wallet_frozen_details_btn://冻结明细
                changeFragment(mFrozenFragment);
                break;
            case R.id.com_my_wallet_expenditure_details_btn://支出明细
                changeFragment(mExpendFragment);
                break;
            case R.id.com_my_wallet_recharge_btn://充值
                showActivity(this, ComRechargeActivity.class);
                break;
            case R.id.com_my_wallet_withdraw_cash_btn://提现
                // Withdrawal needs a payment password first. Without one, the password screen
                // opens with isWithdraw and this class's simple name as page_from, which tell it
                // the request came from this wallet.
                if (hasSetPayPwd) {
                    // The comparison is numeric: "0.00" gives compareTo 0 and falls to the toast,
                    // while "12.50" gives 1 and opens the dialog. A null or empty balance, as
                    // before the first response, also gets the toast.
                    if (!TextUtils.isEmpty(mCurAmount) && new BigDecimal(mCurAmount).compareTo(BigDecimal.ZERO) > 0) {
                        alertMethodDialog();//dialog样式选择提现方式
                    } else {
                        CommonUtils.showShortToast(getApplicationContext(), "提现金额需大于0");
                        return;
                    }
                } else {
                    Intent intent = new Intent(this, BindAlipayPwdActivity.class);
                    intent.putExtra("isWithdraw", true);
                    intent.putExtra("page_from", ComMyWalletActivity.class.getSimpleName());
                    showActivity(this, intent);
                }
                break;
        }
    }

    private void alertMethodDialog() {

        // A fresh dialog is built on each tap, and the final checkboxes captured by the listeners
        // belong only to this instance.
        final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);

        dialog.setContentView(R.layout.dialog_layout_withdraw_select);
        LinearLayout methodLayout = (LinearLayout) dialog.findViewById(R.id.dialog_withdraw_method_layout);//提现方式布局

        //支付宝
        RelativeLayout alipayLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_withdraw_alipay_layout);
        ImageView alipayImg = (ImageView) dialog.findViewById(R.id.dialog_withdraw_alipay_img);
        //微信
        RelativeLayout wechatLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_withdraw_wechat_pay_layout);
        //银行卡
        RelativeLayout bankcardLayout = (RelativeLayout) dialog.findViewById(R.id.dialog_withdraw_bankcard_layout);

        ImageView wechatImg = (ImageView) dialog.findViewById(R.id.dialog_withdraw_wechat_pay_img);
        final CheckBox alipayCheck = (CheckBox) dialog.findViewById(R.id.dialog_withdraw_alipay_check);
        final CheckBox wechatCheck = (CheckBox) dialog.findViewById(R.id.dialog_withdraw_wechat_pay_check);
        final CheckBox bankcardCheck = (CheckBox) dialog.findViewById(R.id.dialog_withdraw_bankcard_pay_check);

        Button withDrawBtn = (Button) dialog.findViewById(R.id.dialog_withdraw_btn);

        // Alipay is preselected, with its highlighted icon and checked background.
        alipayCheck.setChecked(true);
        alipayImg.setImageResource(R.drawable.wd_alipay_prompt_selected);
        alipayCheck.setBackgroundResource(R.drawable.wd_checked);

        // A tap on the method layout area itself closes the dialog without a choice.
        methodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The three row listeners act as a radio group: each checks its own box and gives it the
        // checked background, and clears the other two to a plain white background.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheck.setChecked(true);
                alipayCheck.setBackgroundResource(R.drawable.wd_checked);
                wechatCheck.setChecked(false);
                wechatCheck.setBackgroundResource(R.color.colorFFFFFF);
                bankcardCheck.setChecked(false);
                bankcardCheck.setBackgroundResource(R.color.colorFFFFFF);
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheck.setChecked(false);
                alipayCheck.setBackgroundResource(R.color.colorFFFFFF);
                wechatCheck.setChecked(true);
                wechatCheck.setBackgroundResource(R.drawable.wd_checked);
                bankcardCheck.setChecked(false);
                bankcardCheck.setBackgroundResource(R.color.colorFFFFFF);
            }
        });

        bankcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheck.setChecked(false);
                alipayCheck.setBackgroundResource(R.color.colorFFFFFF);
                wechatCheck.setChecked(false);
                wechatCheck.setBackgroundResource(R.color.colorFFFFFF);
                bankcardCheck.setChecked(true);
                bankcardCheck.setBackgroundResource(R.drawable.wd_checked);
            }
        });

        withDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is closed before routing, so returning from the next screen lands on
                // the wallet without it.
                dialog.dismiss();

                // Alipay and WeChat are tested in that order; the last branch, the bank card, runs
                // whenever neither of them is checked.
                if (alipayCheck.isChecked()) {

                    // With a bound Alipay account, the transfer screen receives the balance,
                    // account and name. Otherwise the binding screen receives operate
                    // "bind_before_withdraw" and the same extras, with the account empty.
                    if (!TextUtils.isEmpty(mPayAccount)) {
                        Intent intent = new Intent(ComMyWalletActivity.this, ComRollOutAlipayActivity.class);
                        intent.putExtra("operate", "withdraw");
                        intent.putExtra("balance", mCurAmount);
                        intent.putExtra("payAccount", mPayAccount);
                        intent.putExtra("realName", mRealName);
                        showActivity(ComMyWalletActivity.this, intent);


                    } else {
                        Intent intent = new Intent(ComMyWalletActivity.this, BindAlipayInfoActivity.class);
                        intent.putExtra("operate", "bind_before_withdraw");
                        intent.putExtra("balance", mCurAmount);
                        intent.putExtra("payAccount", mPayAccount);
                        intent.putExtra("realName", mRealName);
                        showActivity(ComMyWalletActivity.this, intent);
                    }
                } else if (wechatCheck.isChecked()) {
                    // WeChat goes straight to withdrawal when an openid is known and to binding
                    // otherwise; both screens receive operate "withdraw" and the balance.
                    if (!TextUtils.isEmpty(mOpenid)) {
                        Intent intent = new Intent(ComMyWalletActivity.this, WechatWithdrawActivity.class);
                        intent.putExtra("operate", "withdraw");
                        intent.putExtra("balance", mCurAmount);
                        showActivity(ComMyWalletActivity.this, intent);
                    } else {
                        Intent intent = new Intent(ComMyWalletActivity.this, BindWechatActivity.class);
                        intent.putExtra("operate", "withdraw");
                        intent.putExtra("balance", mCurAmount);
                        showActivity(ComMyWalletActivity.this, intent);
                    }
                } else {
                    // The bank-card screen receives only the balance.
                    Intent intent = new Intent(ComMyWalletActivity.this, BankCardWithdrawActivity.class);
                    intent.putExtra("balance", mCurAmount);
                    showActivity(ComMyWalletActivity.this, intent);
                }
            }
        });

        dialog.show();
    }

    private void requestWalletAmount() {
        // Without a network the query is skipped with a toast, and the balance and flags keep
        // their previous values.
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

            // The loading dialog is shown only after the parameters are built and is dismissed in
            // onFinish, after success or failure.
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCapital"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess");
                    Map<String, Object> mapResult = ParserUtils.parseWalletAccountInfo(t);
                    String apiState = mapResult.get("ApiState").toString();
                    // "100" is the success state; any other state and its ApiMsg go to
                    // CommonUtils.dealWithFailureState.
                    if ("100".equals(apiState)) {
                        mCurAmount = CommonUtils.formatPrice(mapResult.get("Cash_Amount").toString());
                        // PayPwd passes through formatPrice and is only tested for emptiness, so
                        // its content is never displayed or stored.
                        String payPwd = CommonUtils.formatPrice(mapResult.get("PayPwd").toString());
                        mOpenid = mapResult.get("Openid").toString();
                        // For example, a Cash_Amount formatted to "12.50" shows as " ¥ 12.50".
                        mCMWCurAmount.setText(" ¥ " + mCurAmount);
                        if (!TextUtils.isEmpty(payPwd)) {//已设置支付密码
                            hasSetPayPwd = true;
                        }

                        mPayAccount = mapResult.get("PayAccount").toString();//支付账号（支付宝账号）
                        mRealName = mapResult.get("RealName").toString();//真实姓名（支付宝）
                    } else {
                        CommonUtils.dealWithFailureState(ComMyWalletActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComMyWalletActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure shows a generic server error toast and leaves the
                    // previous balance and flags in place.
                    CommonUtils.showShortToast(ComMyWalletActivity.this,
                            getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // The title bar's right-hand setting text opens the wallet settings screen.
        showActivity(this, WalletSettingActivity.class);
    }


    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish closes the wallet after the base class's own back handling.
        finish();
    }
}
