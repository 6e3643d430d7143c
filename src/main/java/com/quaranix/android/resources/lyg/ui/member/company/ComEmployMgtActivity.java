/*
 * Shows one job's application counts and opens the screens that act on them. initData fills the
 * job type, name, time and logo colour from the list-row model in the Intent. onResume posts
 * SearchJobApplyInfo, and a reply with ApiState "100" replaces mApplyInfo and repaints through
 * showApplyInfo. Each count row goes through toRegistrationDetails, which passes on whatever
 * mApplyInfo holds at that moment, and the contract row opens SignNameMgActivity with only the job
 * ID.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 录用管理：一个职位的报名统计，进入报名详情的四个标签页（报名、录用、签退、结算）和合同管理
 * Opened from a row of the company's job management with "jobId" and "PtMgtListItemModel". The
 * counts (SearchJobApplyInfo) are asked again each time the screen comes back, so they follow what
 * was done on the screens behind it.
 */
public class ComEmployMgtActivity extends TitleBarActivity {

    @BindView(id = R.id.com_employ_mgt_job_type)
    private TextView mJobType;
    @BindView(id = R.id.com_employ_mgt_job_name)
    private TextView mJobName;
    @BindView(id = R.id.com_employ_mgt_job_time)
    private TextView mJobTime;
    @BindView(id = R.id.com_employ_mgt_job_num)
    private TextView mJobNum;
    @BindView(id = R.id.com_employ_mgt_registration, click = true)
    private TextView mRegistration;
    @BindView(id = R.id.com_employ_mgt_hired, click = true)
    private TextView mHired;
    @BindView(id = R.id.com_employ_mgt_sign_out, click = true)
    private TextView mSignOut;
    @BindView(id = R.id.com_employ_mgt_settlement, click = true)
    private TextView mSettlement;
    @BindView(id = R.id.com_employ_mgt_contract, click = true)
    private TextView mContract;

    /**
     * Null when the Intent has no "jobId". Android's JSONObject.put with a null value removes the
     * key, so the request is then sent without JobID.
     */
    private String mJobId;
    /**
     * May be null. Every header use checks for null, and toRegistrationDetails still passes it on
     * as an extra.
     */
    private PtMgtListItemModel mPtMgtListItemModel;
    /** 最近一次取得的报名统计 (JobTitle, RecruitNum, Enrollment, AuditNum, SignOutNum, SignNum, BrowseCount) */
    private Map<String, String> mApplyInfo = new HashMap<String, String>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_employ_mgt);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.employ_manage));
    }

    @Override
    public void initData() {
        super.initData();
        mJobId = getIntent().getStringExtra("jobId");
        mPtMgtListItemModel = (PtMgtListItemModel) getIntent().getSerializableExtra("PtMgtListItemModel");
        // Without the model the header keeps its layout text until a successful reply sets the job
        // name.
        if (mPtMgtListItemModel != null) {
            mJobType.setText(mPtMgtListItemModel.getJobTypeName());
            mJobName.setText(mPtMgtListItemModel.getJobTitle());
            mJobTime.setText(mPtMgtListItemModel.getAreaName() + "  " + mPtMgtListItemModel.getJobTime());
            // LogoColor is "" or a colour string such as "#FF8800"
            if (!TextUtils.isEmpty(mPtMgtListItemModel.getLogoColor())) {
                // Color.parseColor takes forms such as "#RRGGBB" and "#AARRGGBB". Empty values are
                // filtered out above, so the layout background stays.
                mJobType.setBackgroundColor(Color.parseColor(mPtMgtListItemModel.getLogoColor()));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on each return from a details or contract screen, and shows
        // the loading dialog again each time.
        requestApplyInfo();
    }

    /**
     * 显示报名统计。签退标签的人数是 SignNum，结算标签的人数是 SignOutNum（同 ComRegistrationDetailsActivity）
     */
    private void showApplyInfo() {
        // The reply's title replaces the model title set in initData. A missing JobTitle gives
        // null, which a TextView shows as empty text.
        mJobName.setText(mApplyInfo.get("JobTitle"));
        // Java string concatenation turns a missing count into "null". With RecruitNum "5" and
        // BrowseCount "120" the text is "招聘5人  浏览120次".
        mJobNum.setText("招聘" + mApplyInfo.get("RecruitNum") + "人  浏览" + mApplyInfo.get("BrowseCount") + "次");
        mRegistration.setText("报名信息（" + mApplyInfo.get("Enrollment") + "）");
        mHired.setText("已录用（" + mApplyInfo.get("AuditNum") + "）");
        mSignOut.setText("待签退（" + mApplyInfo.get("SignNum") + "）");
        mSettlement.setText("待结算（" + mApplyInfo.get("SignOutNum") + "）");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_employ_mgt_registration:
                // Each row passes its status string verbatim as the "status" extra; "" is the
                // registration tab.
                toRegistrationDetails("");
                break;
            case R.id.com_employ_mgt_hired:
                toRegistrationDetails("hired");
                break;
            case R.id.com_employ_mgt_sign_out:
                toRegistrationDetails("signOut");
                break;
            case R.id.com_employ_mgt_settlement:
                toRegistrationDetails("settlement");
                break;
            case R.id.com_employ_mgt_contract:
                // The contract screen receives only the job ID, none of the counts.
                Intent intent = new Intent(this, SignNameMgActivity.class);
                intent.putExtra("jobId", mJobId);
                showActivity(this, intent);
                break;
        }
    }

    /**
     * 报名详情，status 为打开的标签页（"" 报名）；人数的键与 ComSalaryPaySuccessActivity 传的相同
     */
    private void toRegistrationDetails(String status) {
        Intent intent = new Intent(this, ComRegistrationDetailsActivity.class);
        intent.putExtra("jobId", mJobId);
        // Before the first successful reply mApplyInfo is empty, so get returns null,
        // TextUtils.isEmpty is true and the model's title is used. If the model is also null, the
        // null reply value is passed.
        intent.putExtra("jobTitle", TextUtils.isEmpty(mApplyInfo.get("JobTitle")) && mPtMgtListItemModel != null
                ? mPtMgtListItemModel.getJobTitle() : mApplyInfo.get("JobTitle"));
        intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
        intent.putExtra("status", status);
        // The four counts travel as strings. They are null until a reply with state "100" has
        // filled mApplyInfo.
        intent.putExtra("enrollment", mApplyInfo.get("Enrollment"));
        intent.putExtra("auditNum", mApplyInfo.get("AuditNum"));
        intent.putExtra("signOutNum", mApplyInfo.get("SignOutNum"));
        intent.putExtra("mSignNum", mApplyInfo.get("SignNum"));
        showActivity(this, intent);
    }

    private void requestApplyInfo() {
        // When offline it shows a toast and sends nothing, so the counts from the last successful
        // reply stay on screen.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // User ID and token are read from the shared AppConfig.mUserModel, which must already
            // hold the logged-in company account.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", mJobId);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The dialog opens only after every field is put, and onFinish closes it once the
            // request ends.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobApplyInfo"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseGetJobApplyInfo(t);
                    String apiState = mapResult.get("ApiState");
                    // "100" is the success state. The whole map is swapped, so a count missing
                    // from the new reply becomes null rather than keeping its old value.
                    if ("100".equals(apiState)) {
                        mApplyInfo = mapResult;
                        showApplyInfo();
                    } else {
                        // Any other state, together with ApiMsg, is handed to
                        // CommonUtils.dealWithFailureState.
                        CommonUtils.dealWithFailureState(ComEmployMgtActivity.this, apiState, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComEmployMgtActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ComEmployMgtActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            // The dialog is shown after the puts, so if a put throws here no dialog is left open
            // and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
