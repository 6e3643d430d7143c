/*
 * Builds a part-time job form, checks it and sends it as a new post, a repost or an edit. initData
 * reads the mode and job id, then asks for the option lists. When the lists arrive, onAnswer
 * stores them in mLists in the order of the index constants. For a repost or an edit it then
 * fetches the job, and showJob prefills the form from it. The pickers write chosen keys and texts
 * into the shared index slots, and the dates and area into plain fields. submit reads all of
 * these. request adds the common fields to every call and hands each reply to onAnswer by API
 * name.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.AppContext;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.PublishPtTypeAdapter;
import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.model.CityModel;
import com.quaranix.android.resources.lyg.model.DistrictModel;
import com.quaranix.android.resources.lyg.model.ProvinceModel;
import com.quaranix.android.resources.lyg.model.PtDetailsModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.PickerUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.pickerview.OptionsPickerView;
import com.quaranix.android.resources.lyg.widget.pickerview.TimePickerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 发布兼职
 * Without a flag it publishes a new job; flag 1 publishes again from a listed job and flag 2 edits
 * that job, both prefilled from SearchJobInfo. The choices come from SearchBasicJob (the job type
 * through PublishPtTypeAdapter), the region from SearchSystemArea (kept in AppConfig.mAreaDataMap).
 * Publishing (ReleaseJob) leads to the pay page of the job's promotion bounty; an edit (ModfiyJob)
 * flags both job lists for a reload and closes the form.
 */
public class ComPublishPtNewActivity extends TitleBarActivity {

    /** 各选项在 mLists、mKeys、mChoiceTexts 中的位置 */
    private static final int TYPE = 0, UNIT = 1, SETTLE = 2, GENDER = 3, CYCLE = 4, SLOT = 5;
    /** parsePtBasicData 中对应的列表 */
    private static final String[] LIST_NAMES = {"ptTypeModelList", "unitModelList", "settleTypeModelList",
            "genderModelList", "workingPeriodModelList", "workingHoursModelList"};
    /** 提交时对应的字段 */
    private static final String[] KEY_NAMES = {"JobType", "Unit", "SettlementType", "Gender", "WorkCycle", "WorkTime"};

    /**
     * click = true sends taps on this view to widgetClick. The six choice texts, from type to
     * slot, are also gathered into mChoiceTexts in the same order as the index constants.
     */
    @BindView(id = R.id.com_publish_pt_type_text, click = true)
    private TextView mTypeText;
    @BindView(id = R.id.com_publish_pt_unit_text, click = true)
    private TextView mUnitText;
    @BindView(id = R.id.com_publish_pt_settle_text, click = true)
    private TextView mSettleText;
    @BindView(id = R.id.com_publish_pt_gender_text, click = true)
    private TextView mGenderText;
    @BindView(id = R.id.com_publish_pt_cycle_text, click = true)
    private TextView mCycleText;
    @BindView(id = R.id.com_publish_pt_slot_text, click = true)
    private TextView mSlotText;
    /**
     * Taps on the begin and end texts both go to chooseDate, which is told which one was tapped.
     */
    @BindView(id = R.id.com_publish_pt_begin_text, click = true)
    private TextView mBeginText;
    @BindView(id = R.id.com_publish_pt_end_text, click = true)
    private TextView mEndText;
    /**
     * Taps here open the three-level area picker once the area data is loaded.
     */
    @BindView(id = R.id.com_publish_pt_area_text, click = true)
    private TextView mAreaText;
    @BindView(id = R.id.com_publish_pt_title_edit)
    private EditText mTitleEdit;
    @BindView(id = R.id.com_publish_pt_num_edit)
    private EditText mNumEdit;
    @BindView(id = R.id.com_publish_pt_amount_edit)
    private EditText mAmountEdit;
    @BindView(id = R.id.com_publish_pt_address_edit)
    private EditText mAddressEdit;
    @BindView(id = R.id.com_publish_pt_contacts_edit)
    private EditText mContactsEdit;
    @BindView(id = R.id.com_publish_pt_phone_edit)
    private EditText mPhoneEdit;
    @BindView(id = R.id.com_publish_pt_content_edit)
    private EditText mContentEdit;
    @BindView(id = R.id.com_publish_pt_requirement_edit)
    private EditText mRequirementEdit;
    @BindView(id = R.id.com_publish_pt_remark_edit)
    private EditText mRemarkEdit;
    /**
     * Read only outside edit mode, and sent as PayAmount. Left empty, it is sent as an empty
     * string.
     */
    @BindView(id = R.id.com_publish_pt_bounty_edit)
    private EditText mBountyEdit;
    /**
     * Hidden in edit mode, together with the bounty input inside it.
     */
    @BindView(id = R.id.com_publish_pt_bounty_layout)
    private LinearLayout mBountyLayout;
    /**
     * Submitted as IsSign, "1" when checked and "0" otherwise.
     */
    @BindView(id = R.id.com_publish_pt_sign_check)
    private CheckBox mSignCheck;
    @BindView(id = R.id.com_publish_pt_submit, click = true)
    private Button mSubmitBtn;

    /** 0 新发布，1 再次发布，2 编辑 */
    private int mFlag;
    /**
     * Null when the intent has no jobId, as for a new post. It is sent as JobID to SearchJobInfo
     * and ModfiyJob.
     */
    private String mJobId;
    /**
     * Slot i holds the text that shows the choice stored in mKeys[i], so setChoice can update the
     * key and the text together.
     */
    private TextView[] mChoiceTexts;
    /** 各选项的列表，SearchBasicJob 返回后填入 */
    private List<List<BasicDataModel>> mLists = new ArrayList<List<BasicDataModel>>();
    /** 各选项已选的 Key，"" 为未选 */
    private String[] mKeys = {"", "", "", "", "", ""};
    /**
     * Stays "" until a date is picked or prefilled. The fixed yyyy-MM-dd format makes
     * String.compareTo follow date order, which submit relies on.
     */
    private String mBeginTime = "";
    private String mEndTime = "";
    /**
     * The district id as a string. It stays "" until a district is chosen, and is reset to "" when
     * the picker stops at a province.
     */
    private String mAreaId = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_publish_pt_new);
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra gives 0, which is treated as a new post.
        mFlag = getIntent().getIntExtra("flag", 0);
        mJobId = getIntent().getStringExtra("jobId");
        // Runs after the bound views are injected. The order must match TYPE through SLOT, or
        // setChoice would write into the wrong text.
        mChoiceTexts = new TextView[]{mTypeText, mUnitText, mSettleText, mGenderText, mCycleText, mSlotText};
        if (mFlag == 2) {
            // The bounty belongs to publishing only.
            mBountyLayout.setVisibility(View.GONE);
            mSubmitBtn.setText("保存");
        } else {
            mContactsEdit.setText(AppConfig.mUserModel.getLinkMan());
            mPhoneEdit.setText(AppConfig.mUserModel.getLinkPhone());
        }
        // The option lists come first, because chooseType, choose and showJob's selectByValue
        // calls all read mLists.
        request("SearchBasicJob", new JSONObject());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart because mFlag is read in initData.
        mTvTitle.setText(mFlag == 2 ? "编辑兼职" : "发布兼职");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Hides the soft keyboard so it does not cover the picker or dialog that opens next.
        SystemTool.hideKeyBoard(this);
        switch (v.getId()) {
            case R.id.com_publish_pt_type_text:
                chooseType();
                break;
            case R.id.com_publish_pt_unit_text:
                choose(UNIT);
                break;
            case R.id.com_publish_pt_settle_text:
                choose(SETTLE);
                break;
            case R.id.com_publish_pt_gender_text:
                choose(GENDER);
                break;
            case R.id.com_publish_pt_cycle_text:
                choose(CYCLE);
                break;
            case R.id.com_publish_pt_slot_text:
                choose(SLOT);
                break;
            case R.id.com_publish_pt_begin_text:
            case R.id.com_publish_pt_end_text:
                chooseDate(v.getId() == R.id.com_publish_pt_begin_text);
                break;
            case R.id.com_publish_pt_area_text:
                // The area data is kept app-wide in AppConfig. The first tap only fetches it, and
                // onAnswer opens the picker when the reply comes.
                if (AppConfig.mAreaDataMap == null) {
                    request("SearchSystemArea", new JSONObject());
                } else {
                    chooseArea();
                }
                break;
            case R.id.com_publish_pt_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 选择兼职类型；还没有选薪资单位时带出该类型的单位
     */
    private void chooseType() {
        // mLists is empty until SearchBasicJob succeeds, so taps before then, or after that call
        // failed, do nothing.
        if (mLists.isEmpty()) {
            return;
        }
        final List<BasicDataModel> types = mLists.get(TYPE);
        new AlertDialog.Builder(this)
                .setTitle("兼职类型")
                .setAdapter(new PublishPtTypeAdapter(this, types), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setChoice(TYPE, types.get(which));
                        // The type's default unit is filled in only while no unit is chosen, so a
                        // unit the user already picked is kept.
                        if ("".equals(mKeys[UNIT])) {
                            selectByValue(UNIT, types.get(which).getUnitName());
                        }
                    }
                })
                .show();
    }

    /**
     * 底部滚轮选择一项
     */
    private void choose(final int which) {
        if (mLists.isEmpty()) {
            return;
        }
        final List<BasicDataModel> list = mLists.get(which);
        ArrayList<String> names = new ArrayList<String>();
        // Stays -1 when no item's key matches the stored key, for example while the stored key is
        // still "".
        int selected = -1;
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).getValue());
            if (list.get(i).getKey().equals(mKeys[which])) {
                selected = i;
            }
        }
        PickerUtils.alertBottomWheelOption(this, names, selected, new PickerUtils.OnWheelViewClick() {
            @Override
            public void onClick(View view, int position) {
                setChoice(which, list.get(position));
            }
        });
    }

    /**
     * Updates the key that submit sends and the text the user sees together, so the two cannot
     * drift apart.
     */
    private void setChoice(int which, BasicDataModel model) {
        mKeys[which] = model.getKey();
        mChoiceTexts[which].setText(model.getValue());
    }

    /**
     * 按显示的名称选中一项（预填和默认单位），没有这个名称时不变
     */
    private void selectByValue(int which, String value) {
        // mLists must already be filled. Both callers, chooseType and showJob, run only after
        // SearchBasicJob has answered.
        for (BasicDataModel model : mLists.get(which)) {
            if (model.getValue().equals(value)) {
                setChoice(which, model);
            }
        }
    }

    private void chooseDate(final boolean isBegin) {
        // The picker shows year, month and day, is passed the current date, and returns the pick
        // formatted as yyyy-MM-dd.
        PickerUtils.alertTimerPicker(this, TimePickerView.Type.YEAR_MONTH_DAY, 0, 1, new Date(), "yyyy-MM-dd",
                new PickerUtils.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        setDate(isBegin, date);
                    }
                });
    }

    /**
     * Shared by the date picker and by showJob's prefill, so the stored string and the shown text
     * always match.
     */
    private void setDate(boolean isBegin, String date) {
        if (isBegin) {
            mBeginTime = date;
            mBeginText.setText(date);
        } else {
            mEndTime = date;
            mEndText.setText(date);
        }
    }

    /**
     * 省市区三级选择，选中区县
     */
    private void chooseArea() {
        // Builds three parallel nested lists indexed by province, then city, then district, in the
        // shape OptionsPickerView.setPicker takes.
        final ArrayList<Object> provinces = new ArrayList<Object>();
        final ArrayList<ArrayList<Object>> cities = new ArrayList<ArrayList<Object>>();
        final ArrayList<ArrayList<ArrayList<Object>>> districts = new ArrayList<ArrayList<ArrayList<Object>>>();
        // Unchecked cast: the map filled by parseGetAreaList is expected to hold a
        // List<ProvinceModel> under this key.
        for (ProvinceModel province : (List<ProvinceModel>) AppConfig.mAreaDataMap.get("provinceModelList")) {
            ArrayList<Object> cityList = new ArrayList<Object>();
            ArrayList<ArrayList<Object>> districtLists = new ArrayList<ArrayList<Object>>();
            for (CityModel city : province.getCityModelList()) {
                cityList.add(city);
                districtLists.add(new ArrayList<Object>(city.getDistrictModelList()));
            }
            provinces.add(province);
            cities.add(cityList);
            districts.add(districtLists);
        }
        OptionsPickerView<Object> picker = new OptionsPickerView<Object>(this);
        picker.setPicker(provinces, cities, districts, true);
        picker.setTitle("工作区域");
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                ProvinceModel province = (ProvinceModel) provinces.get(options1);
                // 没有城市或区县可选时，工作区域留空
                if (options2 >= cities.get(options1).size()
                        || options3 >= districts.get(options1).get(options2).size()) {
                    mAreaId = "";
                    mAreaText.setText(province.getProvinceName());
                    return;
                }
                CityModel city = (CityModel) cities.get(options1).get(options2);
                DistrictModel district = (DistrictModel) districts.get(options1).get(options2).get(options3);
                // A chosen district gives the id in mAreaId and the text "province city district".
                mAreaId = String.valueOf(district.getDistrictId());
                mAreaText.setText(province.getProvinceName() + " " + city.getCityName() + " " + district.getDistrictName());
            }
        });
        picker.show();
    }

    /**
     * 用原职位预填表单（再次发布和编辑）
     */
    private void showJob(PtDetailsModel job) {
        // Job details carry display names, not keys, so options are matched by name. A name with
        // no match leaves that choice unset, and submit then still asks for a type.
        selectByValue(TYPE, job.getJobTypeName());
        selectByValue(UNIT, job.getUnitName());
        selectByValue(SETTLE, job.getSettlementType());
        selectByValue(GENDER, job.getGender());
        selectByValue(CYCLE, job.getWorkCycle());
        selectByValue(SLOT, job.getWorkTime());
        mTitleEdit.setText(job.getJobTitle());
        mNumEdit.setText(job.getRecruitNum());
        mAmountEdit.setText(job.getAmount());
        mAddressEdit.setText(job.getAddress());
        mContactsEdit.setText(job.getContacts());
        mPhoneEdit.setText(job.getContactsPhone());
        mContentEdit.setText(job.getJobContent());
        mRequirementEdit.setText(job.getRequirement());
        mRemarkEdit.setText(job.getRemark());
        // Only "0" leaves the box unchecked. Any other value, including null, checks it.
        mSignCheck.setChecked(!"0".equals(job.getIsSign()));
        mAreaId = job.getAreaID();
        mAreaText.setText(job.getAreaNameEdit());
        // JobTime is the working date, or "begin 至 end" for several days.
        String[] dates = job.getJobTime().split(" 至 ");
        setDate(true, dates[0]);
        setDate(false, dates[dates.length - 1]);
    }

    /**
     * 检查表单后发布或保存
     */
    private void submit() {
        String title = mTitleEdit.getText().toString().trim();
        String num = mNumEdit.getText().toString().trim();
        String amount = mAmountEdit.getText().toString().trim();
        String bounty = mBountyEdit.getText().toString().trim();
        String prompt = null;
        // The checks run in order, and only the first failing one is shown as a toast. Nothing is
        // sent while any check fails.
        if ("".equals(mKeys[TYPE])) {
            prompt = "请选择兼职类型";
        } else if (TextUtils.isEmpty(title)) {
            prompt = "请输入职位名称";
        } else if (!num.matches("[1-9]\\d{0,5}")) {
            prompt = "请输入正确的招聘人数";
        } else if (!CommonUtils.isAmountDecimal(amount) || new BigDecimal(amount).signum() <= 0) {
            prompt = "请输入正确的薪资";
        } else if (TextUtils.isEmpty(mBeginTime)) {
            prompt = "请选择开始日期";
        } else if (!TextUtils.isEmpty(mEndTime) && mEndTime.compareTo(mBeginTime) < 0) {
            prompt = "结束日期不能早于开始日期";
        } else if (TextUtils.isEmpty(mAreaId)) {
            prompt = "请选择工作区域";
        } else if (mFlag != 2 && !TextUtils.isEmpty(bounty) && !CommonUtils.isAmountDecimal(bounty)) {
            prompt = "请输入正确的推广赏金";
        }
        if (prompt != null) {
            CommonUtils.showShortToast(this, prompt);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            // Sends the chosen key of every option by position. Options left unchosen go out as
            // "", since only the type is required above.
            for (int i = 0; i < KEY_NAMES.length; i++) {
                jsonParams.put(KEY_NAMES[i], mKeys[i]);
            }
            jsonParams.put("JobTitle", title);
            jsonParams.put("RecruitNum", num);
            jsonParams.put("Amount", amount);
            jsonParams.put("BeginTime", mBeginTime);
            jsonParams.put("EndTime", mEndTime);
            jsonParams.put("AreaID", mAreaId);
            jsonParams.put("Address", mAddressEdit.getText().toString().trim());
            jsonParams.put("Contacts", mContactsEdit.getText().toString().trim());
            jsonParams.put("ContactsPhone", mPhoneEdit.getText().toString().trim());
            jsonParams.put("JobContent", mContentEdit.getText().toString().trim());
            jsonParams.put("Requirement", mRequirementEdit.getText().toString().trim());
            jsonParams.put("Remark", mRemarkEdit.getText().toString().trim());
            jsonParams.put("IsSign", mSignCheck.isChecked() ? "1" : "0");
            // An edit names the job it changes, while a post carries the bounty that the pay page
            // later shows.
            if (mFlag == 2) {
                jsonParams.put("JobID", mJobId);
            } else {
                jsonParams.put("PayAmount", bounty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both replies are later told apart in onAnswer by this API name.
        request(mFlag == 2 ? "ModfiyJob" : "ReleaseJob", jsonParams);
    }

    /**
     * 发送请求，回答交给 onAnswer
     */
    private void request(final String apiName, JSONObject jsonParams) {
        // With no network nothing is sent and onAnswer never runs. For SearchBasicJob this means
        // mLists stays empty.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        try {
            // Each call sends DeviceType and ApiKey from here, so callers only put their own
            // fields.
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown for every request and dismissed in onFinish, which runs after either onSuccess or
        // onFailure.
        LoadingDialog.show(this);
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl(apiName), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                KJLoger.debug("=====onSuccess:" + t);
                onAnswer(apiName, t);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss(ComPublishPtNewActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                CommonUtils.showShortToast(ComPublishPtNewActivity.this, getString(R.string.server_exception_prompt));
            }
        });
    }

    /**
     * Dispatches on the API name passed to request. The final else handles ModfiyJob, the only
     * other name request is given.
     */
    private void onAnswer(String apiName, String t) {
        if ("SearchBasicJob".equals(apiName)) {
            Map<String, Object> mapResult = ParserUtils.parsePtBasicData(t);
            // ApiState "100" means success here, as it does in every other branch.
            if ("100".equals(mapResult.get("ApiState"))) {
                // Adds the lists in LIST_NAMES order, so mLists.get(UNIT) is the unit list. The
                // adds happen only on success, so a failed load leaves mLists empty.
                for (String name : LIST_NAMES) {
                    mLists.add((List<BasicDataModel>) mapResult.get(name));
                }
                // A repost or edit fetches the job only now, so that showJob's name matching finds
                // the options already loaded.
                if (mFlag != 0) {
                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("JobID", mJobId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    request("SearchJobInfo", jsonParams);
                }
            } else {
                CommonUtils.showShortToast(this, mapResult.get("ApiMsg").toString());
            }
        } else if ("SearchSystemArea".equals(apiName)) {
            Map<String, Object> mapResult = ParserUtils.parseGetAreaList(t);
            if ("100".equals(mapResult.get("ApiState"))) {
                // Cached so that later taps open the picker at once without a new request.
                AppConfig.mAreaDataMap = mapResult;
                chooseArea();
            } else {
                CommonUtils.showShortToast(this, mapResult.get("ApiMsg").toString());
            }
        } else if ("SearchJobInfo".equals(apiName)) {
            Map<String, Object> mapResult = ParserUtils.parseGetPtDetails(t);
            // A success without a parsed job model is treated as a failure, and its message is
            // shown.
            if ("100".equals(mapResult.get("ApiState")) && mapResult.get("ptDetailsModel") != null) {
                showJob((PtDetailsModel) mapResult.get("ptDetailsModel"));
            } else {
                CommonUtils.showShortToast(this, mapResult.get("ApiMsg").toString());
            }
        } else if ("ReleaseJob".equals(apiName)) {
            // The reply's order number, bounty and salary go to the pay page. finish removes the
            // form, so going back from the pay page does not return to it.
            Map<String, String> mapResult = ParserUtils.parsePublishPtInfo(t);
            if ("100".equals(mapResult.get("ApiState"))) {
                // 推广赏金订单
                Intent intent = new Intent(this, ComPublishPtPayActivity.class);
                intent.putExtra("SN", mapResult.get("SN"));
                intent.putExtra("PayAmount", mapResult.get("PayAmount"));
                intent.putExtra("Amount", mapResult.get("Amount"));
                showActivity(this, intent);
                finish();
            } else {
                CommonUtils.dealWithFailureState(this, mapResult.get("ApiState"), mapResult.get("ApiMsg"));
            }
        } else {
            // An edit success shows the server's message before the flags are set and the form
            // closes.
            Map<String, String> mapResult = ParserUtils.parsePublishModfiyJob(t);
            if ("100".equals(mapResult.get("ApiState"))) {
                CommonUtils.showShortToast(this, mapResult.get("ApiMsg"));
                // 两个列表都重新加载
                AppContext.isRefreshList = true;
                ComDFRFragment.refreshDFR = true;
                finish();
            } else {
                CommonUtils.dealWithFailureState(this, mapResult.get("ApiState"), mapResult.get("ApiMsg"));
            }
        }
    }

    @Override
    protected void onBackClick() {
        // Closes the form without saving; nothing from the form is kept.
        super.onBackClick();
        finish();
    }
}
