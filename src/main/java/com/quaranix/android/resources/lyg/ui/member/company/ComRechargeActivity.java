/*
 * Checks the recharge amount, rounds it with formatPrice and posts an AccountRecharge order with
 * the chosen pay type. On success it opens the settle page with that same formatted amount.
 * requestRecharge does the network check, builds the JSON and runs the callbacks. The loading
 * dialog covers the request from just before the post until onFinish.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.UserUtil;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 充值
 * The company enters an amount and a pay type (PayType "1" Alipay, "2" WeChat); AccountRecharge
 * makes the recharge order, then the pay page (ComSalarySettleActivity) shows its amount. That page
 * takes no money, so the order stays unpaid; the wallet reloads its balance when it comes back.
 */
public class ComRechargeActivity extends TitleBarActivity {

    @BindView(id = R.id.com_recharge_amount_edit)
    private EditText mCRAmountEdit;
    /**
     * Only the WeChat option is bound. Whenever it is not checked, pay type "1" is sent.
     */
    @BindView(id = R.id.com_recharge_wechat_radio)
    private RadioButton mCRWechatRadio;
    @BindView(id = R.id.com_recharge_confirm_btn, click = true)
    private View mCRConfirmBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_recharge);
    }

    @Override
    public void initData() {
        super.initData();
        UserUtil.setPricePoint(mCRAmountEdit);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("充值");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.com_recharge_confirm_btn) {
            String amount = mCRAmountEdit.getText().toString().trim();
            // Checked before the BigDecimal is built, since new BigDecimal("") throws
            // NumberFormatException.
            if (TextUtils.isEmpty(amount)) {
                CommonUtils.showShortToast(getApplicationContext(), "请输入充值金额");
                return;
            }
            // 输入框只留两位小数 (setPricePoint), 这里只需大于 0
            if (new BigDecimal(amount).compareTo(BigDecimal.ZERO) <= 0) {
                CommonUtils.showShortToast(getApplicationContext(), "充值金额需大于0");
                return;
            }
            // The amount passed on is the formatPrice result, not the raw input.
            requestRecharge(CommonUtils.formatPrice(amount), mCRWechatRadio.isChecked() ? "2" : "1");
        }
    }

    /**
     * 生成充值订单
     */
    private void requestRecharge(final String amount, String payType) {
        // With no network, only a toast is shown and no order is created.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("Amount", amount);
            jsonParams.put("PayType", payType);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // Shown only once the JSON is fully built, and dismissed in onFinish after success or
            // failure.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("AccountRecharge"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseAccountRecharge(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // 去支付该订单
                        Intent intent = new Intent(ComRechargeActivity.this, ComSalarySettleActivity.class);
                        // The settle page gets the locally formatted amount, not a value taken
                        // from the server reply.
                        intent.putExtra("amount", amount);
                        // This page is not finished, so going back from the settle page returns
                        // here with the amount still filled in.
                        showActivity(ComRechargeActivity.this, intent);
                    } else {
                        CommonUtils.dealWithFailureState(ComRechargeActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(ComRechargeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ComRechargeActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        // Closes the page. No order exists unless AccountRecharge has already succeeded.
        super.onBackClick();
        finish();
    }
}
