/*
 * Collects a new payment password twice and submits it either as a change of the current password
 * or as a reset backed by an ID number, chosen by the "pay_pwd_modify_from" extra. onStart reads
 * that extra, adjusts the title and prompt, and stores the credential the chosen path needs: the
 * old password or the ID number. widgetClick checks both entries locally, then calls one of the
 * two request methods. Each request posts JSON after a network check and shows a loading dialog
 * that onFinish closes. On ApiState "100" it opens ModifyPayPwdSuccessActivity with the same
 * source flag.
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
 * 设置新支付密码页面
 */
public class ModifyPayPwdNewActivity extends TitleBarActivity {
    // 修改来源
    private String mModifyFrom;
    // 原支付密码
    private String mOriginPayPwd;
    // 身份证号
    private String mIDNum;

    // 新密码提示
    @BindView(id = R.id.modify_pay_pwd_new_first_prompt)
    private TextView mMPPNFirstPrompt;
    // 新密码布局
    @BindView(id = R.id.modify_pay_pwd_new_layout)
    private RelativeLayout mMPPNewLayout;
    // 新密码
    @BindView(id = R.id.modify_pay_pwd_new_view)
    private PwdInputView mMPPNewView;

    // 再次输入布局
    @BindView(id = R.id.modify_pay_pwd_again_layout)
    private RelativeLayout mMPPAgainLayout;
    // 再次输入密码
    @BindView(id = R.id.modify_pay_pwd_again_view)
    private PwdInputView mMPPAgainView;

    // 下一步按钮
    @BindView(id = R.id.modify_pay_pwd_new_next_btn, click = true)
    private Button mMPPNNextBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_pay_pwd_new);
    }

    /**
     * Runs on every start, so the title and source-dependent state are re-read from the same
     * intent each time the page becomes visible. The change path leaves mIDNum null and the reset
     * path leaves mOriginPayPwd null.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Default title for the change path; the reset branch below overwrites it.
        mTvTitle.setText(getString(R.string.modify_pay_pwd));

        Intent intent = getIntent();
        // 修改来源
        mModifyFrom = intent.getStringExtra("pay_pwd_modify_from");
        // Only the exact string "from_reset" takes the reset branch; the verify page sends
        // "from_modify", which falls to the else branch.
        if (mModifyFrom.equals("from_reset")){
            // 忘记支付密码 重置
            mTvTitle.setText(getString(R.string.reset_pay_pwd));
            // The reset path also swaps the first prompt text and keeps the ID number for
            // requestReSetPayPwd instead of an old password.
            mMPPNFirstPrompt.setText(R.string.one_account_verify);

            // 身份证号
            mIDNum = intent.getStringExtra("IDNum");

        }else {
            // 原支付密码
            mOriginPayPwd = intent.getStringExtra("PayPwd");
        }
    }

    @Override
    public void initData() {
        super.initData();

        // 设置新密码焦点切换布局背景
        mMPPNewView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused entry gives its surrounding layout the rectangle_fe751a_radius5
                // background and an unfocused one gets rectangle_f3f3f3_radius3; the second
                // listener below does the same for the repeat entry.
                if (hasFocus) {
                    mMPPNewLayout.setBackgroundResource(R.drawable.rectangle_fe751a_radius5);
                } else {
                    mMPPNewLayout.setBackgroundResource(R.drawable.rectangle_f3f3f3_radius3);
                }
            }
        });

        // 设置再次输入焦点切换布局背景
        mMPPAgainView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMPPAgainLayout.setBackgroundResource(R.drawable.rectangle_fe751a_radius5);
                } else {
                    mMPPAgainLayout.setBackgroundResource(R.drawable.rectangle_f3f3f3_radius3);
                }
            }
        });
    }

    /**
     * Only the next button is handled, and it validates both entries before any request, so bad
     * input never reaches the network.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        if (v.getId() == R.id.modify_pay_pwd_new_next_btn) {
            // Both entries are read as text; the length check applies to the first only, and the
            // equality check then forces the second to match it.
            final String newPwd = mMPPNewView.getText().toString();
            String againPwd = mMPPAgainView.getText().toString();

            // 验证支付密码
            if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                // Reached for an empty entry or one shorter than six characters, e.g. "12345"; a
                // longer entry passes this check.
                CommonUtils.showShortToast(this, "请输入6位数字密码");
                return;
            }
            // Exact string comparison: "123456" against "123465" shows the mismatch toast and
            // sends nothing.
            if (!newPwd.equals(againPwd)) {
                CommonUtils.showShortToast(this, "两次密码输入不一致");
                return;
            }

            // The flag read in onStart decides the request: the reset path passes the ID number,
            // the change path the old password handed over by the verify page.
            if (mModifyFrom.equals("from_reset")){
                // 忘记密码 重置
                requestReSetPayPwd(newPwd, mIDNum);
            }else {
                // 修改密码
                requestModifyPayPwd(mOriginPayPwd, newPwd);
            }

        }
    }

    /**
     * 发送修改支付密码的请求
     *
     * @param payPwd  原支付密码
     * @param newPwd  新支付密码
     */
    private void requestModifyPayPwd(String payPwd, String newPwd) {
        // The network check comes first, so with no connection only a toast appears and no dialog
        // is opened.
        if(!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(),getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            // Change body: PayPwd carries the old password and NewPayPwd the new one, together
            // with the user ID and token from AppConfig.mUserModel.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PayPwd", payPwd);
            jsonParams.put("NewPayPwd", newPwd);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // 发送请求显示进度框
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            // 添加json的参数
            params.putJsonParams(jsonParams.toString());
            // 请求的方式为post,参数为json数据的
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ModfiyPayPwd"), params, new HttpCallback() {

                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);
                    // parseStateMsg turns the response into a map read for ApiState and ApiMsg.
                    // "100" is the only state treated as success; any other goes to
                    // CommonUtils.dealWithFailureState with the server message.
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(response);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // 修改支付密码成功，跳转至修改支付密码成功页面
                        Intent intent = new Intent(ModifyPayPwdNewActivity.this, ModifyPayPwdSuccessActivity.class);
                        // Forwarding the flag lets the success page choose between reset and
                        // change wording.
                        intent.putExtra("pay_pwd_modify_from", mModifyFrom);
                        showActivity(ModifyPayPwdNewActivity.this, intent);
                    } else {
                        // 修改支付密码失败
                        CommonUtils.dealWithFailureState(ModifyPayPwdNewActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    // Closes the dialog opened before the post; neither onSuccess nor onFailure
                    // closes it.
                    KJLoger.debug("=====onFinish:");
                    // 请求结束，关闭对话框
                    LoadingDialog.dismiss(ModifyPayPwdNewActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Transport failures get a generic server-error toast; the error number and
                    // message are only logged.
                    CommonUtils.showShortToast(ModifyPayPwdNewActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            // A JSONException from the puts is thrown before LoadingDialog.show, so no dialog is
            // left open; only the stack trace is printed.
            e.printStackTrace();
        }
    }

    /**
     * 发送重置支付密码的请求
     *
     * @param newPwd  新支付密码
     * @param idNum   身份证号码
     */
    private void requestReSetPayPwd(String newPwd, String idNum) {
        if(!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(),getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            // Reset body differs from the change body: PayPwd here holds the new password and
            // CardNum the ID number, and no old password is sent.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PayPwd", newPwd);
            jsonParams.put("CardNum", idNum);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // 发送请求显示进度框
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            // 添加json的参数
            params.putJsonParams(jsonParams.toString());
            // 请求的方式为post,参数为json数据的
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ResetPayPwd"), params, new HttpCallback() {

                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(response);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // 重置支付密码成功，跳转至修改支付密码成功页面
                        Intent intent = new Intent(ModifyPayPwdNewActivity.this, ModifyPayPwdSuccessActivity.class);
                        // mModifyFrom is "from_reset" on this path, so the success page shows
                        // reset wording.
                        intent.putExtra("pay_pwd_modify_from", mModifyFrom);
                        showActivity(ModifyPayPwdNewActivity.this, intent);
                    } else {
                        // 重置支付密码失败
                        CommonUtils.dealWithFailureState(ModifyPayPwdNewActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    // Same cleanup as in requestModifyPayPwd: the dialog shown before the post is
                    // closed here.
                    KJLoger.debug("=====onFinish:");
                    // 请求结束，关闭对话框
                    LoadingDialog.dismiss(ModifyPayPwdNewActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ModifyPayPwdNewActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onBackClick() {
        // Title-bar back runs the base handling, then closes this page.
        super.onBackClick();
        finish();
    }

}
