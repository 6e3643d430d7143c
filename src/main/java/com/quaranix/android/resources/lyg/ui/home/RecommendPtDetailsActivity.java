/*
 * Shows one part-time job fetched by its ID and lets the viewer act on it. initData reads the
 * extras, hides the bottom bar for a logged-in company user, adds the company fragment if the
 * publisher's ID is already known, and requests the details. showPtDetails stores the model, adds
 * the fragment from the model's user ID if it was still missing, fills the labels and then sets
 * the favourite and apply state. Clicks wait for mPtDetails. A favourite result, or a successful
 * application that fetches the details again, refreshes that state.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.PtDetailsModel;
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
 * 兼职详情
 * The job of the "jobId" extra from SearchJobInfo, sent with the user's UserID and Token when
 * logged in so that IsCollection and IsUserSign are the user's own; the publishing company in
 * RecComInfoFragment; the applicants (ApplicantsListActivity); calling the contact; the map;
 * favourite and complaint (PopCollectActivity); applying (UserApplyJob). Favourite and apply need
 * a login, else SelectActivity opens. A company user sees the job without that bottom bar.
 */
public class RecommendPtDetailsActivity extends TitleBarActivity {

    /**
     * Request code for PopCollectActivity; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_COLLECT = 1;

    /**
     * 发布该兼职的企业用户ID，intent 没有 userId 时由 RecComInfoFragment 读取
     */
    public String mUserId;

    @BindView(id = R.id.rec_pt_details_job_name)
    private TextView mJobName;
    @BindView(id = R.id.rec_pt_details_salary)
    private TextView mSalary;
    @BindView(id = R.id.rec_pt_details_job_area)
    private TextView mJobArea;
    @BindView(id = R.id.rec_pt_details_pt_type)
    private TextView mPtType;
    @BindView(id = R.id.rec_pt_details_company)
    private TextView mCompany;
    @BindView(id = R.id.rec_pt_details_recruit_num)
    private TextView mRecruitNum;
    @BindView(id = R.id.rec_pt_details_gender)
    private TextView mGender;
    @BindView(id = R.id.rec_pt_details_working_date)
    private TextView mWorkingDate;
    @BindView(id = R.id.rec_pt_details_working_hours)
    private TextView mWorkingHours;
    @BindView(id = R.id.rec_pt_details_work_cycle)
    private TextView mWorkCycle;
    @BindView(id = R.id.rec_pt_details_settlement)
    private TextView mSettlement;
    @BindView(id = R.id.rec_pt_details_applicants_text, click = true)
    private TextView mApplicants;
    @BindView(id = R.id.rec_pt_details_work_content)
    private TextView mWorkContent;
    @BindView(id = R.id.rec_pt_details_requirement)
    private TextView mRequirement;
    @BindView(id = R.id.rec_pt_details_remark)
    private TextView mRemark;
    @BindView(id = R.id.rec_pt_details_address, click = true)
    private TextView mAddress;
    @BindView(id = R.id.rec_pt_details_contacts, click = true)
    private TextView mContacts;
    @BindView(id = R.id.rec_pt_details_bottom_layout)
    private LinearLayout mBottomLayout;
    @BindView(id = R.id.rec_pt_details_collect_text, click = true)
    private TextView mCollect;
    @BindView(id = R.id.rec_pt_details_apply_btn, click = true)
    private Button mApplyBtn;

    /**
     * Job ID from the intent; both requests send it as JobID, and it is passed on to
     * PopCollectActivity and ApplicantsListActivity.
     */
    private String mJobId;
    /** 详情，返回之前为 null */
    private PtDetailsModel mPtDetails;
    /** 企业信息碎片已加入 */
    private boolean mComInfoShown;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_recommend_pt_details);
    }

    @Override
    public void initData() {
        super.initData();
        mJobId = getIntent().getStringExtra("jobId");
        // May be null; the publisher's ID then comes from the details response, and the company
        // fragment is added only after that.
        mUserId = getIntent().getStringExtra("userId");
        // 企业用户不能收藏和报名
        if (AppConfig.isLogin() && "1".equals(CommonUtils.getUserType(this))) {
            // The bar is hidden before the details load, so a company user never sees the
            // favourite and apply controls. The check needs both a login and the saved type "1",
            // so a visitor who only picked the company side in SelectActivity still sees the bar.
            mBottomLayout.setVisibility(View.GONE);
        }
        // Called before the request so the fragment appears at once when the intent carried
        // userId; otherwise this call does nothing and showPtDetails repeats it.
        showComInfo();
        requestPtDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("兼职详情");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * 发布企业已知时加入企业信息碎片（它在 initData 中读取 mUserId）
     */
    private void showComInfo() {
        // Adds the fragment at most once, and only with a non-empty publisher ID; if both the
        // intent and the response give an empty ID, the area stays without the fragment.
        if (!mComInfoShown && !TextUtils.isEmpty(mUserId)) {
            mComInfoShown = true;
            changeFragment(R.id.rec_pt_details_com_content, new RecComInfoFragment());
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Until the details arrive, every click is ignored, including the applicants row, so the
        // handlers below can read mPtDetails without a null check.
        if (mPtDetails == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rec_pt_details_collect_text:
                // Without a login the user picks a side in SelectActivity instead; nothing about
                // the tap is kept, so it must be repeated afterwards.
                if (!AppConfig.isLogin()) {
                    showActivity(this, SelectActivity.class);
                    break;
                }
                Intent intent = new Intent(this, PopCollectActivity.class);
                intent.putExtra("jobId", mJobId);
                // The current flag tells PopCollectActivity the present favourite state; its
                // result comes back through REQUEST_COLLECT.
                intent.putExtra("isCollection", mPtDetails.getIsCollection());
                startActivityForResult(intent, REQUEST_COLLECT);
                break;
            case R.id.rec_pt_details_apply_btn:
                if (!AppConfig.isLogin()) {
                    showActivity(this, SelectActivity.class);
                } else {
                    // A job already applied for cannot get here, because showUserState disables
                    // the button.
                    requestApplyJob();
                }
                break;
            case R.id.rec_pt_details_applicants_text:
                Intent intentA = new Intent(this, ApplicantsListActivity.class);
                intentA.putExtra("jobId", mJobId);
                showActivity(this, intentA);
                break;
            case R.id.rec_pt_details_address:
                // 地图：有坐标时定位到坐标，并以工作地点为标记
                String latLng = TextUtils.isEmpty(mPtDetails.getLatitude()) || TextUtils.isEmpty(mPtDetails.getLongitude())
                        ? "0,0" : mPtDetails.getLatitude() + "," + mPtDetails.getLongitude();
                // With both coordinates, e.g. latitude 34.6 and longitude 119.2, the URI is
                // geo:34.6,119.2?q=<encoded address>. If either is empty it becomes geo:0,0?q=...,
                // which leaves the map app to search by the address alone. Uri.encode keeps spaces
                // or '&' in the address from breaking the query.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + latLng + "?q=" + Uri.encode(mPtDetails.getJobAddress()))));
                break;
            case R.id.rec_pt_details_contacts:
                // An empty phone number makes the contact row do nothing.
                if (!TextUtils.isEmpty(mPtDetails.getContactsPhone())) {
                    CommonUtils.call(this, mPtDetails.getContactsPhone());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data changes the state; a cancelled PopCollectActivity keeps the
        // old label. mPtDetails is non-null here, because the click that started
        // PopCollectActivity required it.
        if (requestCode == REQUEST_COLLECT && resultCode == RESULT_OK && data != null) {
            mPtDetails.setIsCollection(data.getStringExtra("isCollection"));
            showUserState();
        }
    }

    private void showPtDetails(PtDetailsModel model) {
        mPtDetails = model;
        // When the intent had no publisher ID, the first response supplies it and the company
        // fragment is added now; later responses find mUserId set and skip this.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = model.getUserId();
            showComInfo();
        }
        mJobName.setText(model.getJobTitle());
        // E.g. amount 80 and unit 天 give "80元/天".
        mSalary.setText(model.getAmount() + "元/" + model.getUnitName());
        mJobArea.setText(model.getAreaName() + "    " + model.getReleaseTime() + "    浏览 " + model.getBrowseCount());
        mPtType.setText("兼职类型：" + model.getJobTypeName());
        // The audit name is added in full-width brackets only when IsAudit is "1"; any other value
        // shows the company name alone.
        mCompany.setText("招聘企业：" + model.getCompanyName()
                + ("1".equals(model.getIsAudit()) ? "（" + model.getAuditName() + "）" : ""));
        mRecruitNum.setText("招聘人数：" + model.getRecruitNum() + "人");
        mGender.setText("性别要求：" + model.getGender());
        mWorkingDate.setText("工作日期：" + model.getJobTime());
        mWorkingHours.setText("工作时段：" + model.getWorkTime());
        mWorkCycle.setText("工作周期：" + model.getWorkCycle());
        mSettlement.setText("结算方式：" + model.getSettlementType());
        mApplicants.setText("已报名 " + model.getEnrollment() + " 人，查看报名人员");
        mWorkContent.setText("工作内容：\n" + model.getJobContent());
        mRequirement.setText("任职要求：\n" + model.getRequirement());
        mRemark.setText("备注：" + model.getRemark());
        mAddress.setText("工作地点：" + model.getJobAddress() + "（地图）");
        mContacts.setText("联系人：" + model.getContacts() + "  " + model.getContactsPhone() + "（拨打）");
        // Called last so the favourite and apply controls match the freshly loaded flags.
        showUserState();
    }

    /**
     * 收藏与报名状态
     */
    private void showUserState() {
        // Only IsCollection "1" counts as favourited; any other value, null included, shows the
        // plain label.
        mCollect.setText("1".equals(mPtDetails.getIsCollection()) ? "已收藏/投诉" : "收藏/投诉");
        boolean applied = "1".equals(mPtDetails.getIsUserSign());
        // Once applied, the button is disabled and greyed, so this screen cannot send a second
        // application.
        mApplyBtn.setEnabled(!applied);
        mApplyBtn.setText(applied ? "已报名" : "立即报名");
        mApplyBtn.setBackgroundResource(applied ? R.drawable.rectangle_a7a7a7_radius5 : R.drawable.selector_btn_confirm);
    }

    private JSONObject userParams() throws JSONException {
        JSONObject jsonParams = new JSONObject();
        // UserID and Token go in only when logged in, so a visitor's request carries just the job,
        // device and key fields. Applying is reached only after a login check, so its request
        // always carries both.
        if (AppConfig.isLogin()) {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
        }
        jsonParams.put("JobID", mJobId);
        jsonParams.put("DeviceType", "1");
        jsonParams.put("ApiKey", "YOUR_API_KEY");
        return jsonParams;
    }

    /**
     * 获取兼职详情
     */
    private void requestPtDetails() {
        // With no network a toast is shown and nothing is requested, so the screen stays empty and
        // every click is ignored.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        try {
            HttpParams params = new HttpParams();
            params.putJsonParams(userParams().toString());
            // Shown just before the request; onFinish dismisses it after either success or
            // failure.
            LoadingDialog.show(this);
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobInfo"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseGetPtDetails(t);
                    // Success needs ApiState "100" and a parsed model. Anything else shows the
                    // server's message and leaves mPtDetails as it was.
                    if ("100".equals(mapResult.get("ApiState")) && mapResult.get("ptDetailsModel") != null) {
                        showPtDetails((PtDetailsModel) mapResult.get("ptDetailsModel"));
                    } else {
                        CommonUtils.showShortToast(RecommendPtDetailsActivity.this, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(RecommendPtDetailsActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(RecommendPtDetailsActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 报名该兼职，成功后重新获取详情（报名人数与报名状态）
     */
    private void requestApplyJob() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        try {
            HttpParams params = new HttpParams();
            params.putJsonParams(userParams().toString());
            LoadingDialog.show(this);
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserApplyJob"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState");
                    // On success the details are fetched again, so the enrollment count and
                    // IsUserSign come from the server instead of being changed locally.
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(RecommendPtDetailsActivity.this, mapResult.get("ApiMsg"));
                        requestPtDetails();
                    } else {
                        CommonUtils.dealWithFailureState(RecommendPtDetailsActivity.this, apiState, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(RecommendPtDetailsActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(RecommendPtDetailsActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
