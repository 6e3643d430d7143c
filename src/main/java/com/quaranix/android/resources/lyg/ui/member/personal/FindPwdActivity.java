/*
 * Runs a two-step password recovery screen: the user enters a mobile number, asks the server to
 * text a verification code, then submits the number and code to be checked. Button clicks reach
 * widgetClick, which checks the input locally and then calls requestGetVerification or
 * requestValidateVerification. Both post a JSON body with RxVolley and show a loading dialog until
 * the callback's onFinish. A successful send starts the 60-second countdown that locks the code
 * button. A successful check schedules a timer task that opens NewPwdActivity three seconds later,
 * reading mMobileNum, mVerification and mPerOrComFlag at the moment it runs.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.MyCountDownTimer;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 找回密码页面
 */
public class FindPwdActivity extends TitleBarActivity {
    @BindView(id = R.id.find_pwd_mobile_edit)
    private EditText mFindPwdMobileEdit;
    @BindView(id = R.id.find_pwd_verification_edit)
    private EditText mFindPwdVerifyEdit;
    @BindView(id = R.id.find_pwd_get_verification_btn, click = true)
    private Button mFindPwdGetVerify;
    @BindView(id = R.id.find_pwd_next_btn, click = true)
    private Button mFindPwdNextBtn;

    /**
     * Built in initWidget and started only after the server accepts a code request; onDestroy
     * cancels it.
     */
    private MyCountDownTimer myCountDownTimer;
    private String mMobileNum;
    private String mVerification;
    /**
     * Holds the pending delayed navigation; a new successful check cancels the old timer before
     * replacing it, so this field has at most one task pending.
     */
    private Timer mTimer;
    /**
     * Taken from the per_or_company extra in onStart and passed unchanged to NewPwdActivity; it
     * stays null when the extra is absent.
     */
    private String mPerOrComFlag;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_find_pwd);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mTvTitle.setText(getString(R.string.find_pwd));

        // Read in onStart rather than once at creation, so the flag is read again each time the
        // screen starts.
        Intent intent = getIntent();
        if(intent!=null){
            mPerOrComFlag = intent.getStringExtra("per_or_company");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();

        //创建获取短信验证码计时器
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        // The countdown runs 60000 ms in 1000 ms ticks, and the listener turns each tick into
        // button text and state.
        myCountDownTimer.setCountListener(new MyCountDownTimer.CountListener() {
            @Override
            public void onTick(Long millisUntilFinished) {
                // Whole seconds are shown, e.g. 59000 ms gives "59s", and the button stays
                // disabled on every tick so no second request can start mid-countdown.
                mFindPwdGetVerify.setText(String.valueOf(millisUntilFinished / 1000).concat("s"));
                mFindPwdGetVerify.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label and enabled state are restored so another
                // code can be requested.
                mFindPwdGetVerify.setText(getString(R.string.get_verification));
                mFindPwdGetVerify.setEnabled(true);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The mobile number is read for both buttons before the switch, so the field holds the
        // input as it was at the latest click.
        mMobileNum = mFindPwdMobileEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.find_pwd_get_verification_btn://获取验证码
                if (!CommonUtils.isMobileNum(mMobileNum)) {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                requestGetVerification(mMobileNum);
                break;
            case R.id.find_pwd_next_btn://下一步
                // Both the number and the code are checked locally before any request; an invalid
                // value shows a toast and stops.
                mVerification = mFindPwdVerifyEdit.getText().toString().trim();
                if (!CommonUtils.isMobileNum(mMobileNum)) {
                    CommonUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                if(!CommonUtils.isVerificationNum(mVerification)){
                    CommonUtils.showShortToast(this, "请输入正确的短信验证码");
                    return;
                }

                requestValidateVerification(mMobileNum,
                                            mVerification);
                break;
        }
    }

    /**
     * 获取短信验证码
     *
     * @param mobileNum
     */
    private void requestGetVerification(final String mobileNum) {
        // Without a network connection, only a toast is shown; no dialog opens and no request is
        // sent.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("PhoneNum", mobileNum);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog opened here is closed in the callback's onFinish.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            //放在请求Body里的参数：json格式字符串
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SendValiCodeForPwd"), params, new HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    KJLoger.debug("=====onSuccess:" + json);
                    Map<String, String> tMapResult = ParserUtils.parseGetVerification(json);
                    String apiState = tMapResult.get("ApiState");
                    // Only ApiState "100" starts the countdown; any other state shows the server's
                    // ApiMsg and leaves the button usable.
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(FindPwdActivity.this, "验证码已发送");
                        myCountDownTimer.start();
                    } else {
                        CommonUtils.showShortToast(FindPwdActivity.this, tMapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(FindPwdActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A failed request shows a generic server error toast and the countdown is not
                    // started.
                    CommonUtils.showShortToast(FindPwdActivity.this, getString(R.string.server_exception_prompt));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验短信验证码
     *
     * @param mobileNum
     * @param verification
     */
    private void requestValidateVerification(final String mobileNum,
                                             final String verification) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("PhoneNum", mobileNum);
            jsonParams.put("Code", verification);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            //放在请求Body里的参数：json格式字符串
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ValiCodeForPwd"), params, new HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    KJLoger.debug("=====onSuccess:" + json);
                    // Parsed with parseStateMsg because only ApiState and ApiMsg are read from
                    // this response.
                    Map<String, String> tMapResult = ParserUtils.parseStateMsg(json);
                    String apiState = tMapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(FindPwdActivity.this, tMapResult.get("ApiMsg"));

                        //延迟前往设置新密码页面
                        if (mTimer != null) {
                            // Any earlier pending timer is cancelled first, so repeated successful
                            // checks do not each open the next screen.
                            mTimer.cancel();
                        }
                        mTimer = new Timer();
                        // The task fires once after 3000 ms on the Timer's background thread, not
                        // on the UI thread.
                        mTimer.schedule(taskToNewPwdPage(), 3000);
                    } else {
                        CommonUtils.showShortToast(FindPwdActivity.this, tMapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(FindPwdActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(FindPwdActivity.this, getString(R.string.server_exception_prompt));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往设置新密码页面
     */
    private TimerTask taskToNewPwdPage() {
        // The extras come from the fields when the task runs, not when it is scheduled; a click in
        // the 3-second gap that updates mMobileNum or mVerification changes what NewPwdActivity
        // receives.
        return new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(FindPwdActivity.this, NewPwdActivity.class);
                intent.putExtra("PhoneNum", mMobileNum);
                intent.putExtra("Code", mVerification);
                intent.putExtra("per_or_company", mPerOrComFlag);
                showActivity(FindPwdActivity.this, intent);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Cancelling here drops a pending switch to NewPwdActivity and the code countdown once
        // this screen is destroyed.
        myCountDownTimer.cancel();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish() closes this screen after the base back handling.
        finish();
    }
}
