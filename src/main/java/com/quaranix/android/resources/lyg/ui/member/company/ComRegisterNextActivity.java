/*
 * Runs the second step of company registration: it takes the account mobile, password and code
 * passed in by the intent and collects the organisation's details plus a province, city and
 * district choice. Each onStart posts SearchSystemArea, and the reply fills mProvinceModelList.
 * showArea uses that list to preselect a location, and initChooseAreaData flattens it into three
 * nested picker lists. The picker writes the chosen IDs, names and positions back into shared
 * fields, and the submit click validates the form before requestRegister posts everything to
 * CompanyRegister. A reply with ApiState "100" stores the profile locally and schedules a delayed
 * jump to ComMainActivity.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.CityModel;
import com.quaranix.android.resources.lyg.model.DistrictModel;
import com.quaranix.android.resources.lyg.model.ProvinceModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.home.ComMainActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class ComRegisterNextActivity extends TitleBarActivity {

    @BindView(id = R.id.company_register_next_name_edit)
    private EditText mCRNNameEdit;
    @BindView(id = R.id.company_register_next_mailbox_edit)
    private EditText mCRNMailboxEdit;
    @BindView(id = R.id.company_register_next_contact_edit)
    private EditText mCRNContactEdit;
    @BindView(id = R.id.company_register_next_contact_mobile_edit)
    private EditText mCRNContactMobileEdit;
    @BindView(id = R.id.company_register_next_province_choose_text)
    private TextView mCRNProvinceText;
    @BindView(id = R.id.company_register_next_city_choose_text)
    private TextView mCRNCityText;
    @BindView(id = R.id.company_register_next_district_choose_text)
    private TextView mCRNDistrictText;
    @BindView(id = R.id.company_register_next_detail_address_edit)
    private EditText mCRNDetailAddressEdit;

    /**
     * All three rows open the same three-level picker, whichever level is tapped, so one selection
     * always sets province, city and district together.
     */
    @BindView(id = R.id.company_register_next_province_choose_layout, click = true)
    private RelativeLayout mCRNChooseProvince;
    @BindView(id = R.id.company_register_next_city_choose_layout, click = true)
    private RelativeLayout mCRNChooseCity;
    @BindView(id = R.id.company_register_next_district_choose_layout, click = true)
    private RelativeLayout mCRNChooseDistrict;

    /**
     * Tapping the submit button runs the field checks in widgetClick before any request is sent.
     */
    @BindView(id = R.id.company_register_next_btn_submit, click = true)
    private Button mCRNSubmitBtn;

    /**
     * IDs of the chosen district, city and province as sent to CompanyRegister. They stay 0 until
     * showArea or the picker sets them, and showArea treats a district ID above 0 as an earlier
     * choice to restore rather than replace.
     */
    private int mAreaID, mCityID, mProvinceID;
    /**
     * Positions of the current choice in options1Items, options2Items and options3Items, reused by
     * showAreaOptions as the picker's starting selection.
     */
    private int mAreaIndex, mCityIndex, mProvinceIndex;
    /**
     * Filled in initData from the "Code", "UserName" and "UserPwd" extras and sent unchanged with
     * the registration; a missing extra leaves the field null.
     */
    private String mVerification;
    private String mMobileNum, mPassword;
    /**
     * Names shown in the three text views; the submit handler refuses to continue while any of
     * them is empty.
     */
    private String mAreaName, mCityName, mProvinceName;
    /**
     * Raw area tree from the last successful area reply; null until that first reply arrives.
     */
    private List<ProvinceModel> mProvinceModelList;
    /**
     * Created only after a successful registration, and cancelled in onDestroy.
     */
    private Timer mTimer;
    private OptionsPickerView pvOptions;

    /**
     * Parallel lists for the picker: options2Items.get(p) holds the cities of province p and
     * options3Items.get(p).get(c) the districts of city c in that province, so all three levels
     * share the same outer order.
     */
    private ArrayList<ProvinceModel> options1Items = new ArrayList<ProvinceModel>();
    private ArrayList<ArrayList<CityModel>> options2Items = new ArrayList<ArrayList<CityModel>>();
    private ArrayList<ArrayList<ArrayList<DistrictModel>>> options3Items = new ArrayList<ArrayList<ArrayList<DistrictModel>>>();

    /**
     * Runs on the Timer's background thread once the registration delay has passed.
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing ComMainActivity in the
     * task, and the "pageFlag" extra is set to "member" for the target to read.
     */
    TimerTask taskToLoginPage = new TimerTask() {

        public void run() {
            Intent intent = new Intent(ComRegisterNextActivity.this, ComMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("pageFlag", "member");
            showActivity(ComRegisterNextActivity.this, intent);
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_register_next);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever the activity returns to the foreground, so the area list is
        // fetched on every return; showArea then restores the existing choice through mAreaID
        // instead of resetting it.
        mTvTitle.setText(getString(R.string.company_register));
        requestAreaList();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Without an intent the three credential fields stay null and are sent that way by
        // requestRegister.
        if (intent != null) {
            mMobileNum = intent.getStringExtra("UserName");
            mPassword = intent.getStringExtra("UserPwd");
            mVerification = intent.getStringExtra("Code");
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.company_register_next_province_choose_layout:
                // Hides the soft keyboard first so it does not cover the picker.
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            case R.id.company_register_next_city_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            case R.id.company_register_next_district_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            case R.id.company_register_next_btn_submit:
                // Checks run in form order, and the first failure shows its toast and returns, so
                // one tap produces at most one message and no request.
                String companyName = mCRNNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(companyName)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入机构名称");
                    return;
                }
                String mailBox = mCRNMailboxEdit.getText().toString().trim();
                // The mailbox must be non-empty and also pass StringUtils.isEmail.
                if (TextUtils.isEmpty(mailBox) || !StringUtils.isEmail(mailBox)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的办公邮箱");
                    return;
                }
                String contact = mCRNContactEdit.getText().toString().trim();
                if (TextUtils.isEmpty(contact)) {
                    CommonUtils.showShortToast(getApplicationContext(), getString(R.string.hint_input_company_contact));
                    return;
                }
                String contactMobile = mCRNContactMobileEdit.getText().toString().trim();
                if (TextUtils.isEmpty(contactMobile)) {
                    CommonUtils.showShortToast(getApplicationContext(), getString(R.string.hint_input_company_contact_mobile));
                    return;
                }
                // Only the names are checked, not the IDs. The picker sets an empty name when the
                // chosen province has no cities or the chosen city has no districts, so those
                // choices stop here.
                if (TextUtils.isEmpty(mProvinceName)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请选择省份");
                    return;
                }
                if (TextUtils.isEmpty(mCityName)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请选择城市");
                    return;
                }
                if (TextUtils.isEmpty(mAreaName)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请选择地区");
                    return;
                }
                // The detail address is not checked; an empty string is passed on as is.
                String detailAddress = mCRNDetailAddressEdit.getText().toString().trim();
                requestRegister(companyName, mailBox, contact, contactMobile, detailAddress);

                break;
            default:
                break;
        }
    }

    /**
     * Flattens mProvinceModelList into the three parallel picker lists. Every province gets an
     * entry in options2Items and in options3Items even when its city list is null, and every city
     * gets a district entry, so positions in the three levels stay aligned. For example, a
     * province with null cities adds one empty city list and one empty district list. Before the
     * first successful reply all three lists stay empty.
     */
    private void initChooseAreaData() {
        // onStart reloads the area list, so rebuild the picker data from scratch
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        if (mProvinceModelList != null && mProvinceModelList.size() > 0) {
            for (int i = 0; i < mProvinceModelList.size(); i++) {
                ProvinceModel provinceModel = mProvinceModelList.get(i);
                options1Items.add(provinceModel);
                List<CityModel> cityModelList = provinceModel.getCityModelList();
                ArrayList<CityModel> cityModelArrayList = new ArrayList<CityModel>();
                ArrayList<ArrayList<DistrictModel>> cdModelList = new ArrayList<ArrayList<DistrictModel>>();
                if (cityModelList != null) {
                    for (int j = 0; j < cityModelList.size(); j++) {
                        CityModel cityModel = cityModelList.get(j);
                        cityModelArrayList.add(cityModel);
                        List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                        ArrayList<DistrictModel> districtModelArrayList = new ArrayList<DistrictModel>();
                        if (districtModelList != null) {
                            for (int k = 0; k < districtModelList.size(); k++) {
                                districtModelArrayList.add(districtModelList.get(k));
                            }
                        }
                        cdModelList.add(districtModelArrayList);
                    }
                }
                options2Items.add(cityModelArrayList);
                options3Items.add(cdModelList);
            }
        }
    }

    /**
     * Builds a new picker on every tap from whatever the lists hold at that moment and opens it at
     * the stored indexes. It is kept in pvOptions so onKeyDown can close it.
     */
    private void showAreaOptions() {
        //条件选择器
        pvOptions = new OptionsPickerView<ProvinceModel>(this);
        //三级联动效果
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("选择城市");
        //设置是否循环滚动
        pvOptions.setCyclic(false, false, false);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(mProvinceIndex, mCityIndex, mAreaIndex);
        pvOptions.setTextSize(18);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                mProvinceIndex = options1;
                mCityIndex = option2;
                mAreaIndex = options3;
                // The three picker positions index straight into the lists built by
                // initChooseAreaData. A province without cities or a city without districts
                // leaves that level empty, so the submit checks ask for it.
                boolean hasCity = option2 < options2Items.get(options1).size();
                boolean hasArea = hasCity && options3 < options3Items.get(options1).get(option2).size();
                mAreaID = hasArea ? options3Items.get(options1).get(option2).get(options3).getDistrictId() : 0;
                mAreaName = hasArea ? options3Items.get(options1).get(option2).get(options3).getPickerViewText() : "";

                mCityID = hasCity ? options2Items.get(options1).get(option2).getCityId() : 0;
                mCityName = hasCity ? options2Items.get(options1).get(option2).getPickerViewText() : "";

                // The province level needs no bounds check because options1 is a position in
                // options1Items itself.
                mProvinceID = options1Items.get(options1).getProvinceId();
                mProvinceName = options1Items.get(options1).getPickerViewText();

                // The text views are updated together, so a level without entries shows blank
                // rather than a stale name.
                mCRNProvinceText.setText(mProvinceName);
                mCRNCityText.setText(mCityName);
                mCRNDistrictText.setText(mAreaName);
            }
        });
        pvOptions.show();
    }

    private String[] getProvinceArray() {
        String[] provinceStr = null;
        if(mProvinceModelList != null &&  !mProvinceModelList.isEmpty()){
            provinceStr = new String[mProvinceModelList.size()];
            for (int i = 0; i < mProvinceModelList.size(); i++) {
                ProvinceModel provinceModel = mProvinceModelList.get(i);
                provinceStr[i] = provinceModel.getProvinceName();
            }
            return provinceStr;
        }

        return null;
    }

    private String[] getCityArray(){
        String[] cityStr = null;
        if(mProvinceModelList != null &&  !mProvinceModelList.isEmpty()){
            List<CityModel> cityModelList = mProvinceModelList.get(mProvinceIndex).getCityModelList();
            cityStr = new String[cityModelList.size()];
            for (int i = 0; i < cityModelList.size(); i++) {
                CityModel cityModel = cityModelList.get(i);
                cityStr[i] = cityModel.getCityName();
            }
            return cityStr;
        }

        return null;
    }

    private String[] getDistrictArray(){
        String[] districtStr = null;
        if(mProvinceModelList != null &&  !mProvinceModelList.isEmpty()){
            List<CityModel> cityModelList = mProvinceModelList.get(mProvinceIndex).getCityModelList();
            List<DistrictModel> districtModelList = cityModelList.get(mCityIndex).getDistrictModelList();
            districtStr = new String[districtModelList.size()];
            for (int i = 0; i < districtModelList.size(); i++) {
                DistrictModel districtModel = districtModelList.get(i);
                districtStr[i] = districtModel.getDistrictName();
            }
            return districtStr;
        }

        return null;
    }

    /**
     * With mAreaID above 0, this walks every province, city and district and restores the names,
     * IDs, text views and indexes from the first district whose ID matches, then returns. If
     * nothing matches, the fields keep their old values. With mAreaID at 0, it preselects the
     * first district of the first city of the first province, and leaves everything unset when
     * either of those first lists is null or empty.
     */
    private void showArea(List<ProvinceModel> provinceModelList){
        if (provinceModelList != null && provinceModelList.size() > 0) {
            if (mAreaID > 0) {
                for (int i=0; i<provinceModelList.size(); i++) {
                    ProvinceModel provinceModel = provinceModelList.get(i);
                    List<CityModel> cityModelList = provinceModel.getCityModelList();
                    if (cityModelList != null && !cityModelList.isEmpty()) {
                        for (int j=0; j<cityModelList.size(); j++) {
                            CityModel cityModel = cityModelList.get(j);
                            List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                            if (districtModelList != null && !districtModelList.isEmpty()) {
                                for (int k=0; k<districtModelList.size(); k++) {
                                    DistrictModel districtModel = districtModelList.get(k);
                                    // getDistrictId yields a boxed Integer here, so the comparison
                                    // is by value through intValue.
                                    if (mAreaID == districtModel.getDistrictId().intValue()) {
                                        mAreaName = districtModel.getDistrictName();
                                        KJLoger.debug("=====mAreaName:" + mAreaName);
                                        mCityID = cityModel.getCityId();
                                        mCityName = cityModel.getCityName();
                                        mProvinceID = provinceModel.getProvinceId();
                                        mProvinceName = provinceModel.getProvinceName();
                                        mCRNProvinceText.setText(mProvinceName);
                                        mCRNCityText.setText(mCityName);
                                        mCRNDistrictText.setText(mAreaName);
                                        // Saving i, j and k keeps the picker's starting position
                                        // in step with the restored names.
                                        mProvinceIndex = i;
                                        mCityIndex = j;
                                        mAreaIndex = k;
                                        KJLoger.debug("=====mProvinceIndex+mCityIndex+mAreaIndex:" + mProvinceIndex + "+" + mCityIndex + "+" + mAreaIndex);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                ProvinceModel provinceModel = provinceModelList.get(0);
                List<CityModel> cityModelList = provinceModel.getCityModelList();
                if (cityModelList != null && !cityModelList.isEmpty()) {
                    CityModel cityModel = cityModelList.get(0);
                    List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                    if (districtModelList != null && !districtModelList.isEmpty()) {
                        DistrictModel districtModel = districtModelList.get(0);
                        // Setting mAreaID here means the next onStart takes the restore branch
                        // above instead of resetting to the first entry.
                        mAreaID = districtModel.getDistrictId();
                        mAreaName = districtModel.getDistrictName();
                        mCityID = cityModel.getCityId();
                        mCityName = cityModel.getCityName();
                        mProvinceID = provinceModel.getProvinceId();
                        mProvinceName = provinceModel.getProvinceName();
                        mCRNProvinceText.setText(mProvinceName);
                        mCRNCityText.setText(mCityName);
                        mCRNDistrictText.setText(mAreaName);
                        mProvinceIndex = 0;
                        mCityIndex = 0;
                        mAreaIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Without network it shows a toast and leaves the lists as they were. The request body is JSON
     * carrying only ApiKey. LoadingDialog is shown just before the post and dismissed in onFinish.
     * ParserUtils.parseGetAreaList turns the reply into a map read for ApiState, ApiMsg and
     * provinceModelList.
     */
    private void requestAreaList() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchSystemArea"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseGetAreaList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    // On ApiState "100" the new tree replaces mProvinceModelList. showArea runs
                    // first to set names and indexes, then initChooseAreaData rebuilds the picker
                    // data. Any other state shows the reply's ApiMsg and keeps the previous data.
                    if ("100".equals(apiState)) {
                        List<ProvinceModel> provinceModelList = (List<ProvinceModel>) mapResult.get("provinceModelList");
                        mProvinceModelList = provinceModelList;
                        showArea(provinceModelList);
                        initChooseAreaData();
                    } else {
                        CommonUtils.showShortToast(ComRegisterNextActivity.this, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComRegisterNextActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // On a failed request a generic server prompt is shown, and the picker lists
                    // keep whatever an earlier reply left in them.
                    CommonUtils.showShortToast(ComRegisterNextActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            // A JSONException thrown by put skips both the dialog and the request.
            e.printStackTrace();
        }
    }

    /**
     * Posts the form values passed in, together with the intent credentials and the picked area
     * IDs and names, to CompanyRegister. The parameters are final because the success callback
     * reuses them when saving the profile locally.
     */
    private void requestRegister(final String companyName, final String email, final String contact, final String contactMobile, final String detailAddress) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserName", mMobileNum);
            jsonParams.put("UserPwd", mPassword);
            jsonParams.put("Code", mVerification);
            jsonParams.put("CompanyName", companyName);
            jsonParams.put("Email", email);
            jsonParams.put("LinkMan", contact);
            jsonParams.put("LinkPhone", contactMobile);
            jsonParams.put("ProvinceID", mProvinceID);
            jsonParams.put("ProvinceName", mProvinceName);
            jsonParams.put("CityID", mCityID);
            jsonParams.put("CityName", mCityName);
            jsonParams.put("AreaID", mAreaID);
            jsonParams.put("AreaName", mAreaName);
            jsonParams.put("Address", detailAddress);
            // The fields for another login route are sent as empty strings and DeviceType as "1".
            // ClientId and AToken come from CommonUtils for this device.
            jsonParams.put("LoginName", "");
            jsonParams.put("LoginType", "");
            jsonParams.put("NickName", "");
            jsonParams.put("Avatar", "");
            jsonParams.put("ThirdToken", "");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ClientId", CommonUtils.getClientID(getApplicationContext()));
            jsonParams.put("IToken", "");
            jsonParams.put("AToken", CommonUtils.getDeviceID(getApplicationContext()));
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The dialog blocks further input until onFinish dismisses it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CompanyRegister"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // parseUserRegister receives an empty second argument and returns a string map
                    // that is read for ApiState and ApiMsg.
                    Map<String, String> mapResult = ParserUtils.parseUserRegister(getApplicationContext(), "", t);
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        //成功
                        PreferenceHelper.write(aty,"pto_sp","com_account","");
                        PreferenceHelper.write(aty,"pto_sp","com_pwd","");
                        ParserUtils.saveSomeUserInfo(aty, "CompanyName", companyName, "Email", email,
                                "IsAudit", "0", "AuditName", "未提交", "LinkMan", contact,
                                "LinkPhone", contactMobile, "ProvinceName", mProvinceName, "ProvinceId", String.valueOf(
                                        mProvinceID), "CityName", mCityName, "CityId", String.valueOf(mCityID), "AreaName", mAreaName, "AreaId", String.valueOf(mAreaID),
                                "Address", detailAddress);
                        CommonUtils.showShortToast(ComRegisterNextActivity.this, mapResult.get("ApiMsg"));
                        // taskToLoginPage runs once after 3000 ms, which leaves the success toast
                        // on screen before the jump.
                        mTimer = new Timer();
                        mTimer.schedule(taskToLoginPage, 3000);
                    } else {
                        // Any other state only shows the server's message; the form stays filled
                        // so the user can correct it and submit again.
                        CommonUtils.showShortToast(ComRegisterNextActivity.this, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComRegisterNextActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ComRegisterNextActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending jump from firing after the activity is gone;
        // nulling it makes a repeated call skip the cancel.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onBackClick() {
        // The title-bar back button closes this step after the base handling runs.
        super.onBackClick();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back first closes an open picker and consumes the key; otherwise it finishes
        // this activity directly and also consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pvOptions != null && pvOptions.isShowing()) {
                pvOptions.dismiss();
                return true;
            } else {
                finish();
                return true;
            }
        }
        // Every other key, and the back key's other actions, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
