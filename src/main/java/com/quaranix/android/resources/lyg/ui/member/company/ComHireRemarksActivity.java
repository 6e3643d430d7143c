/*
 * Edits the remark for one hire record and posts it to the "SaveEmploymentRemark" endpoint.
 * initData reads the record id, the employee name, the job title and any existing remark from the
 * launching intent, and shows a live count of the 140 characters allowed. The title bar's right
 * text acts as submit. It checks the trimmed text and then sends the request with a loading dialog
 * shown. On state "100" it returns RESULT_OK with ApiState "100" to the caller and closes. Other
 * states go to CommonUtils.dealWithFailureState.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 招聘备注
 */

public class ComHireRemarksActivity extends TitleBarActivity {


    @BindView(id = R.id.com_hire_remarks_employee_name)
    private TextView mCHREmployeeName;
    @BindView(id = R.id.com_hire_remarks_job_name)
    private TextView mCHRJobName;
    @BindView(id = R.id.com_hire_remarks_content_edit)
    private EditText mCHRContentEdit;
    @BindView(id = R.id.com_hire_remarks_words_num)
    private TextView mCHRWordsNum;

    /**
     * Id of the hire record being edited, taken from the "UserPartJobID" extra. It is sent
     * unchanged with the remark.
     */
    private String mUserPartJobID;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_hire_remarks);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mUserPartJobID = intent.getStringExtra("UserPartJobID");
            String realName = intent.getStringExtra("RealName");
            String jobTitle = intent.getStringExtra("JobTitle");
            if (!TextUtils.isEmpty(realName)) {
                mCHREmployeeName.setText(realName);
            }
            if (!TextUtils.isEmpty(jobTitle)) {
                mCHRJobName.setText(jobTitle);
            }
            String employmentRemark = intent.getStringExtra("EmploymentRemark");
            if (!TextUtils.isEmpty(employmentRemark)) {
                mCHRContentEdit.setText(employmentRemark);
                // Puts the cursor after the existing remark so typing continues at its end.
                mCHRContentEdit.setSelection(employmentRemark.length());
            }
        }

        mCHRContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int inputNum = s.toString().length();
                // Counts untrimmed characters against the 140 limit. For example, 30 typed gives
                // "还可以输入110字", and 150 typed gives -10. Submission checks the trimmed text
                // instead.
                mCHRWordsNum.setText("还可以输入" + (140 - inputNum) + "字");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getResources().getString(R.string.remarks));
        // The right text of the title bar is shown as the submit action handled in onMenuClick.
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(getResources().getString(R.string.submit));
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        String remarks = mCHRContentEdit.getText().toString().trim();
        // The remark is trimmed first, so whitespace-only input is rejected and surrounding spaces
        // do not count toward the 140.
        if (!TextUtils.isEmpty(remarks) && remarks.length() <= 140) {
            requestAddHireRemarks(remarks);
        } else {
            CommonUtils.showShortToast(getApplicationContext(), "请输入140个字符以内的备注");
        }
    }

    private void requestAddHireRemarks(final String remarks) {
        // Without network a toast is shown and no dialog or request is started.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            // If the extra was absent this is null, and org.json's put leaves the key out of the
            // body.
            jsonParams.put("UserPartJobID", mUserPartJobID);
            jsonParams.put("EmploymentRemark", remarks);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "API_KEY_PLACEHOLDER");
            // The dialog is shown only after every put has succeeded, so a JSONException never
            // leaves it open. onFinish dismisses it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SaveEmploymentRemark"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(ComHireRemarksActivity.this, mapResult.get("ApiMsg").toString());
                        Intent intent = new Intent();
                        // The caller receives ApiState "100" with RESULT_OK and can use it to tell
                        // that the save succeeded.
                        intent.putExtra("ApiState", "100");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Every state other than "100", including re-login states, is passed to
                        // the shared failure handler with the server message.
                        CommonUtils.dealWithFailureState(ComHireRemarksActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComHireRemarksActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure keeps the screen open so the remark can be submitted
                    // again.
                    CommonUtils.showShortToast(ComHireRemarksActivity.this, getString(R.string.server_exception_prompt));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
