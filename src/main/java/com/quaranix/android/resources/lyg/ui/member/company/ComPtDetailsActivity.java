/*
 * Shows one part-time job posting, fetched by the "jobId" extra. initData sends the id to the
 * SearchJobInfo endpoint. On a "100" state, the parsed PtDetailsModel fills the text views and its
 * address and coordinates are stored. The position icon builds its map intent from those stored
 * values, so it only points to a real place after a successful response.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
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

public class ComPtDetailsActivity extends TitleBarActivity {
    @BindView(id = R.id.com_pt_details_job_name)
    private TextView mCPDJobName;

    @BindView(id = R.id.com_pt_details_job_area)
    private TextView mCPDJobArea;

    @BindView(id = R.id.com_pt_details_job_time)
    private TextView mCPDJobTime;

    @BindView(id = R.id.com_pt_details_top_arrow_img)
    private ImageView mCPDTopArrowImg;

    @BindView(id = R.id.com_pt_details_job_read)
    private TextView mCPDJobRead;

    @BindView(id = R.id.com_pt_details_requirement)
    private TextView mCPDRequirement;

    @BindView(id = R.id.com_pt_details_remark)
    private TextView mCPDRemark;

    @BindView(id = R.id.com_pt_details_pt_type)
    private TextView mCPDPtType;

    @BindView(id = R.id.com_pt_details_publish_company)
    private TextView mCPDPublishCompany;

    @BindView(id = R.id.com_pt_details_employ_people_num)
    private TextView mCPDEmployNum;

    @BindView(id = R.id.com_pt_details_employ_need)
    private TextView mCPDEmployNeed;

    @BindView(id = R.id.com_pt_details_salary_dy)
    private TextView mCPDSalaryDy;

    @BindView(id = R.id.com_pt_details_salary_xzdy)
    private TextView mCPDSalaryXzdy;

    @BindView(id = R.id.com_pt_details_other_dy)
    private TextView mCPDOtherDy;

    @BindView(id = R.id.com_pt_details_gender)
    private TextView mCPDGender;

    @BindView(id = R.id.com_pt_details_working_date)
    private TextView mCPDWorkingDate;

    @BindView(id = R.id.com_pt_details_working_time)
    private TextView mCPDWorkingTime;

    @BindView(id = R.id.com_pt_details_working_hours)
    private TextView mCPDWorkingHours;

    @BindView(id = R.id.com_pt_details_work_content)
    private TextView mCPDWorkContent;

    @BindView(id = R.id.com_pt_details_address)
    private TextView mCPDAddress;

    @BindView(id = R.id.com_pt_details_detail_address)
    private TextView mCPDDetailAddress;

    @BindView(id = R.id.com_pt_details_position_img, click = true)
    private ImageView mCPDPositionImg;

    /**
     * Coordinates and address kept from the last shown model for the map intent; they stay null
     * until showPtDetailsInfo runs.
     */
    private String mLongitude;
    private String mLatitude;
    private String mAddress;
    private String mAreaName;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_pt_details);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.pt_details));
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            String jobId = intent.getStringExtra("jobId");
            requestGetPtDetails(jobId);
        }
    }

    @Override
    public void widgetClick(View v) {
        // Only the position icon is handled; it is the one view here bound with click = true.
        super.widgetClick(v);
        switch (v.getId()) {
            // Hands the address to whichever app handles geo: URIs. Before a response, string
            // concatenation puts the text "null" into the URI. If no app matches, a toast says so.
            case R.id.com_pt_details_position_img:
                //到其他APP打开位置
                Uri uri = Uri.parse("geo:" + mLatitude + "," + mLongitude + "?q=" + mAddress);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CommonUtils.showShortToast(this, "没有可以打开地图的应用");
                }
                break;
        }
    }

    /**
     * Copies the model into the views in one pass. The address, area name and coordinates are also
     * kept in fields.
     */
    private void showPtDetailsInfo(PtDetailsModel ptDetailsModel) {
        mCPDJobName.setText(ptDetailsModel.getJobTitle());
        mAreaName = ptDetailsModel.getAreaName();
        mCPDJobArea.setText(mAreaName);
        mCPDJobTime.setText(ptDetailsModel.getReleaseTime());
        mCPDJobRead.setText(ptDetailsModel.getBrowseCount());

        mCPDPtType.setText(ptDetailsModel.getJobTypeName());
        mCPDPublishCompany.setText(ptDetailsModel.getCompanyName());
        mCPDEmployNum.setText(ptDetailsModel.getRecruitNum());
        // Amount and unit are joined with no separator, so "150" and "/day" become "150/day".
        mCPDSalaryDy.setText(ptDetailsModel.getAmount() + ptDetailsModel.getUnitName());
        mCPDGender.setText(ptDetailsModel.getGender());
        mCPDWorkingDate.setText(ptDetailsModel.getJobTime());
        mCPDWorkingHours.setText(ptDetailsModel.getWorkTime());
        mCPDWorkContent.setText(ptDetailsModel.getJobContent());
        mCPDRequirement.setText(ptDetailsModel.getRequirement());
        mCPDRemark.setText(ptDetailsModel.getRemark());

        // These are saved because widgetClick builds the geo: URI from the fields, not from the
        // views.
        mAddress = ptDetailsModel.getAddress();
        mCPDDetailAddress.setText(mAddress);
        mLongitude = ptDetailsModel.getLongitude();
        mLatitude = ptDetailsModel.getLatitude();
    }

    private void requestGetPtDetails(String jobId) {
        // Without a network a toast appears and the page stays empty apart from the title.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();

        try {
            // A null jobId, as when the extra is absent, makes put remove the JobID key, so the
            // request goes out without it.
            jsonParams.put("JobID", jobId);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // Shown before the post and dismissed in onFinish, which runs after either outcome.
            LoadingDialog.show(this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            // Unlike the wallet query, this request sends no UserID or Token, only the job id,
            // device type and key.
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobInfo"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseGetPtDetails(t);
                    String apiState = mapResult.get("ApiState").toString();
                    // A "100" state with no model leaves the screen unfilled and the map fields
                    // null. Any other state shows the server's ApiMsg as a toast.
                    if ("100".equals(apiState)) {
                        if (mapResult.get("ptDetailsModel") != null) {
                            PtDetailsModel ptDetailsModel = (PtDetailsModel) mapResult.get("ptDetailsModel");
                            showPtDetailsInfo(ptDetailsModel);
                        }
                    } else {
                        CommonUtils.showShortToast(ComPtDetailsActivity.this, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComPtDetailsActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure shows a generic server error toast.
                    CommonUtils.showShortToast(ComPtDetailsActivity.this,
                            getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish closes the page after the base class's back handling.
        finish();
    }
}
