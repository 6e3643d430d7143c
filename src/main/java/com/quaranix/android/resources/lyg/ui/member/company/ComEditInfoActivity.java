/*
 * Lets a company member edit the company profile: email, introduction, contact person and phone,
 * detailed address, a province/city/district choice and a logo image. initData fills the form from
 * the shared AppConfig.mUserModel and then loads the area tree, either from the
 * AppConfig.mAreaDataMap cache or from the SearchSystemArea request. showArea then turns the
 * stored area id into names and picker indices, and initChooseAreaData builds the three aligned
 * picker lists from the same tree. The logo goes through permission checks, the camera or gallery,
 * a crop activity and saveImg into the PNG at mFilePath, which also sets hasPicture. Submitting
 * uploads the form fields with that file on a worker thread; on ApiState "100" it writes the new
 * values back to mUserModel and persisted user info, then finishes with RESULT_OK.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.CityModel;
import com.quaranix.android.resources.lyg.model.DistrictModel;
import com.quaranix.android.resources.lyg.model.ProvinceModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;
import com.quaranix.android.resources.lyg.widget.CircleImageView;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.pickerview.OptionsPickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 编辑企业基本信息
 */
public class ComEditInfoActivity extends TitleBarActivity {
    /**
     * The kjframe BindView annotation binds each field to the view with that id; click = true
     * sends taps on that view to widgetClick, which is why only the logo row, the three area rows
     * and the submit button appear in its switch.
     */
    @BindView(id = R.id.com_edit_info_head_img_layout, click = true)
    private RelativeLayout mCEIHeadImgLayout;
    @BindView(id = R.id.com_edit_info_head_img)
    private CircleImageView mCEIHeadImg;
    @BindView(id = R.id.com_edit_info_email)
    private EditText mCEIEmailEdit;
    @BindView(id = R.id.com_intro_edit_content)
    private EditText mCEIToComIntro;
    @BindView(id = R.id.com_edit_info_contact)
    private EditText mCEIContactEdit;
    @BindView(id = R.id.com_edit_info_contact_mobile)
    private EditText mCEIContactMobileEdit;
    @BindView(id = R.id.company_register_next_province_choose_layout, click = true)
    private RelativeLayout mCRNChooseProvince;//选择省份
    @BindView(id = R.id.company_register_next_province_choose_text)
    private TextView mCRNProvinceText;
    @BindView(id = R.id.company_register_next_city_choose_layout, click = true)
    private RelativeLayout mCRNChooseCity;//选择城市
    @BindView(id = R.id.company_register_next_city_choose_text)
    private TextView mCRNCityText;
    @BindView(id = R.id.company_register_next_district_choose_layout, click = true)
    private RelativeLayout mCRNChooseDistrict;//选择地区
    @BindView(id = R.id.company_register_next_district_choose_text)
    private TextView mCRNDistrictText;
    @BindView(id = R.id.company_register_next_detail_address_edit)
    private EditText mCRNDetailAddressEdit;
    @BindView(id = R.id.com_modify_info_submit, click = true)
    private Button mCEISubmit;

    /**
     * Fixed location of the working logo PNG. saveImg writes each downloaded or cropped logo here,
     * the camera writes straight into it, and submit uploads whatever it holds, so a new pick
     * overwrites the previous image.
     */
    private String mFilePath;
    /**
     * Output target handed to the crop activity. showImg later reads the cropped image back from
     * it, so it has to keep the same value between starting the crop and receiving its result.
     */
    private Uri mImageUri;
    private PopupWindow mPopupWindow;
    /**
     * Holds the callback of the latest logo download started by loadHeadImg.
     */
    private HttpCallback mCallback;
    /**
     * Set only after a logo bitmap has been saved to mFilePath, whether from the memory cache, a
     * download or a crop. Submit shows a prompt and sends nothing while it is false.
     */
    boolean hasPicture;
    /**
     * Root view of the photo-source popup; it is inflated again each time the popup opens.
     */
    private View mContentView;
    /**
     * Selected district id, sent as AreaId. Zero means no area yet, and showArea then falls back
     * to the first province, city and district.
     */
    private int mAreaID;
    private int mProvinceID;
    private int mCityID;
    private String mCityName;
    private String mProvinceName;
    private String mAreaName;
    /**
     * Positions of the current choice in the province, city and district lists. The picker opens
     * on them, and the picker's confirm callback overwrites them.
     */
    private int mProvinceIndex;
    private int mCityIndex;
    private int mAreaIndex;

    /**
     * Province tree shared with AppConfig.mAreaDataMap; each province holds its cities and each
     * city its districts.
     */
    private List<ProvinceModel> mProvinceModelList;
    /**
     * The three picker levels, aligned by index: options2Items.get(p) lists the cities of province
     * p, and options3Items.get(p).get(c) the districts of city c in that province.
     * initChooseAreaData only appends to them, and initAreaData reaches it once per activity.
     */
    private ArrayList<ProvinceModel> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<CityModel>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<DistrictModel>>> options3Items = new ArrayList<>();
    /**
     * Replaced by a new picker on every tap of an area row.
     */
    private OptionsPickerView pvOptions;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_edit_info);
    }

    @Override
    public void initData() {
        super.initData();
        // FileUtils.getSavePath supplies the app's save directory for this folder; the logo is
        // always head.png inside it.
        mFilePath = FileUtils.getSavePath("LygHumanResourcesPrj/images") + "/head.png";
        mImageUri = Uri.parse("file:///sdcard/temp.png");

        // Only non-empty values are copied, so an empty stored value leaves that input as the
        // layout has it. setSelection puts the cursor after the loaded text.
        if (AppConfig.mUserModel != null) {
            String comEmail = AppConfig.mUserModel.getEmail();
            if (!TextUtils.isEmpty(comEmail)) {
                mCEIEmailEdit.setText(comEmail);
                mCEIEmailEdit.setSelection(comEmail.length());
            }

            String comLogo = AppConfig.mUserModel.getCompanyLogo();
            if (!TextUtils.isEmpty(comLogo)) {
                // A stored logo URL is shown and also saved to mFilePath with hasPicture set,
                // which is what lets an unchanged logo pass the submit check.
                loadHeadImg(comLogo);
            }

            String comIntro = AppConfig.mUserModel.getCompanyProfile();
            if (!TextUtils.isEmpty(comIntro)) {
                mCEIToComIntro.setText(comIntro);
                mCEIToComIntro.setSelection(comIntro.length());
            }

            String contact = AppConfig.mUserModel.getLinkMan();
            if (!TextUtils.isEmpty(contact)) {
                mCEIContactEdit.setText(contact);
                mCEIContactEdit.setSelection(contact.length());
            }

            String contactPhone = AppConfig.mUserModel.getLinkPhone();
            if (!TextUtils.isEmpty(contactPhone)) {
                mCEIContactMobileEdit.setText(contactPhone);
                mCEIContactMobileEdit.setSelection(contactPhone.length());
            }

            String detailAddress = AppConfig.mUserModel.getAddress();
            if (!TextUtils.isEmpty(detailAddress)) {
                mCRNDetailAddressEdit.setText(detailAddress);
                mCRNDetailAddressEdit.setSelection(detailAddress.length());
            }

            // Integer.valueOf throws NumberFormatException for text that is not a number. An empty
            // id leaves mAreaID at 0, so showArea picks the first entries.
            String areaId = AppConfig.mUserModel.getAreaId();
            if (!TextUtils.isEmpty(areaId)) {
                mAreaID = Integer.valueOf(areaId);
            }
        }

        //初始化地区数据
        initAreaData();
    }

    /**
     * Both paths end by calling showArea and then initChooseAreaData on the same province list;
     * the cached path does it at once, the request path only after a successful response.
     */
    private void initAreaData() {//加载省市区域数据
        if (AppConfig.mAreaDataMap == null) {
            requestAreaList();
        } else {
            // The cache is the whole parsed response map, so the tree is read under the same
            // provinceModelList key the request path stores.
            List<ProvinceModel> provinceModelList = (List<ProvinceModel>) AppConfig.mAreaDataMap.get("provinceModelList");
            mProvinceModelList = provinceModelList;
            showArea(provinceModelList);
            initChooseAreaData();
        }
    }

    /**
     * Without a network it only shows a toast. The picker lists then stay empty and the area texts
     * are never set by this screen.
     */
    private void requestAreaList() {//请求服务器获取所有的省市区域数据
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        // The body is a JSON object, sent through HttpParams.putJsonParams as a JSON POST.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The loading dialog is closed in onFinish below, not in onSuccess or onFailure.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchSystemArea"), params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);
                    // ApiState "100" marks success. Only then is the parsed map cached in
                    // AppConfig.mAreaDataMap, so later visits skip this request, and the area
                    // fields are filled.
                    Map<String, Object> mapResult = ParserUtils.parseGetAreaList(response);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        AppConfig.mAreaDataMap = mapResult;
                        List<ProvinceModel> provinceModelList = (List<ProvinceModel>) mapResult.get("provinceModelList");
                        mProvinceModelList = provinceModelList;
                        showArea(provinceModelList);
                        initChooseAreaData();
                    } else {
                        // Any other state shows the server's ApiMsg and caches nothing, so the
                        // next visit requests the list again.
                        CommonUtils.showShortToast(ComEditInfoActivity.this, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComEditInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ComEditInfoActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds mAreaID in the tree by scanning every province, every city and every district until a
     * district id matches, then sets the ids, names, texts and indices and returns at that first
     * match. Example: mAreaID 12 found as district 2 of city 1 of province 0 gives indices 0, 1
     * and 2. If no district matches, nothing is changed.
     */
    private void showArea(List<ProvinceModel> provinceModelList) {//展示区域选择文本
        if (provinceModelList != null && provinceModelList.size() > 0) {
            // A positive id means a saved area to look up; zero or below takes the default branch.
            if (mAreaID > 0) {
                for (int i = 0; i < provinceModelList.size(); i++) {
                    ProvinceModel provinceModel = provinceModelList.get(i);
                    List<CityModel> cityModelList = provinceModel.getCityModelList();
                    if (cityModelList != null && !cityModelList.isEmpty()) {
                        for (int k = 0; k < cityModelList.size(); k++) {
                            CityModel cityModel = cityModelList.get(k);
                            List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                            if (districtModelList != null && !districtModelList.isEmpty()) {
                                for (int j = 0; j < districtModelList.size(); j++) {
                                    DistrictModel districtModel = districtModelList.get(j);
                                    if (mAreaID == districtModel.getDistrictId()) {
                                        mAreaName = districtModel.getDistrictName();
                                        KJLoger.debug("=====mAreaName:" + mAreaName);
                                        mCityID = cityModel.getCityId();
                                        mCityName = cityModel.getCityName();
                                        mProvinceID = provinceModel.getProvinceId();
                                        mProvinceName = provinceModel.getProvinceName();

                                        mCRNProvinceText.setText(mProvinceName);
                                        mCRNCityText.setText(mCityName);
                                        mCRNDistrictText.setText(mAreaName);

                                        mProvinceIndex = i;
                                        mCityIndex = k;
                                        mAreaIndex = j;
                                        KJLoger.debug("=====mProvinceIndex+mCityIndex+mAreaIndex:" + mProvinceIndex + "+" + mCityIndex + "+" + mAreaIndex);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // With no saved area it defaults to the first district of the first city of the
                // first province and stores that district's id, so a submit without touching the
                // picker still sends a district id. An empty city or district list leaves
                // everything unset.
                ProvinceModel provinceModel = provinceModelList.get(0);
                List<CityModel> cityModelList = provinceModel.getCityModelList();
                if (cityModelList != null && !cityModelList.isEmpty()) {
                    CityModel cityModel = cityModelList.get(0);
                    List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                    if (districtModelList != null && !districtModelList.isEmpty()) {
                        DistrictModel districtModel = districtModelList.get(0);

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
     * Copies the tree into the three picker lists. Every province gets a city list and a list of
     * district lists, empty when it has none, so the outer index of all three lists matches the
     * province position.
     */
    private void initChooseAreaData() {
        if (mProvinceModelList != null && mProvinceModelList.size() > 0) {
            for (int i = 0; i < mProvinceModelList.size(); i++) {
                ProvinceModel provinceModel = mProvinceModelList.get(i);
                options1Items.add(provinceModel);
                List<CityModel> cityModelList = provinceModel.getCityModelList();
                ArrayList<CityModel> cityModelArrayList = new ArrayList<>();
                ArrayList<ArrayList<DistrictModel>> cdModelList = new ArrayList<>();
                if (cityModelList != null) {
                    for (int k = 0; k < cityModelList.size(); k++) {
                        CityModel cityModel = cityModelList.get(k);
                        cityModelArrayList.add(cityModel);

                        List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                        ArrayList<DistrictModel> districtModelArrayList = new ArrayList<>();
                        if (districtModelList != null) {
                            for (int j = 0; j < districtModelList.size(); j++) {
                                districtModelArrayList.add(districtModelList.get(j));
                            }
                        }
                        // Added even when empty, so the district lists stay aligned with the city
                        // positions.
                        cdModelList.add(districtModelArrayList);
                    }
                }

                options2Items.add(cityModelArrayList);
                options3Items.add(cdModelList);
            }
        }
    }

    /**
     * Builds a fresh picker from the prepared lists on each tap and opens it on the current
     * selection.
     */
    private void showAreaOptions() {//展示区域选择面板
        //条件选择器
        pvOptions = new OptionsPickerView<>(this);
        //设置数据
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        // The same title is shown whichever of the three area rows was tapped.
        pvOptions.setTitle("选择城市");
        // No level wraps around from its last entry to its first.
        pvOptions.setCyclic(false, false, false);
        // Opens on the indices set by showArea or by an earlier confirm.
        pvOptions.setSelectOptions(mProvinceIndex, mCityIndex, mAreaIndex);
        //设置文字大小
        pvOptions.setTextSize(18);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                mProvinceIndex = options1;
                mCityIndex = options2;
                mAreaIndex = options3;

                // The three indices come from the picker and address the same aligned lists. The
                // district's id becomes the AreaId sent on submit; a province without cities or a
                // city without districts leaves that level empty.
                boolean hasCity = options2 < options2Items.get(options1).size();
                // Example: a province with no cities gives options2 0, and 0 < 0 is false, so
                // hasCity and hasArea are false, the city and district names become empty and
                // mAreaID becomes 0.
                boolean hasArea = hasCity && options3 < options3Items.get(options1).get(options2).size();
                mAreaID = hasArea ? options3Items.get(options1).get(options2).get(options3).getDistrictId() : 0;
                mAreaName = hasArea ? options3Items.get(options1).get(options2).get(options3).getPickerViewText() : "";

                mCityID = hasCity ? options2Items.get(options1).get(options2).getCityId() : 0;
                mCityName = hasCity ? options2Items.get(options1).get(options2).getPickerViewText() : "";

                // The province is read without a check because options1 indexes options1Items
                // directly.
                mProvinceID = options1Items.get(options1).getProvinceId();
                mProvinceName = options1Items.get(options1).getPickerViewText();

                mCRNProvinceText.setText(mProvinceName);
                mCRNCityText.setText(mCityName);
                mCRNDistrictText.setText(mAreaName);
            }
        });
        pvOptions.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set each time the screen starts.
        mTvTitle.setText("编辑资料");
    }

    /**
     * Shows the logo at imgUrl and mirrors it into mFilePath. A bitmap in BitmapCore's memory
     * cache is used at once; otherwise a download is started with the default image as its loading
     * image and the callback above, whose success path saves the bitmap and sets hasPicture, while
     * failure shows the default image.
     */
    private void loadHeadImg(String imgUrl) {//加载头像
        mCallback = new HttpCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, Bitmap t) {
                super.onSuccess(headers, t);
                saveImg(t);
                hasPicture = true;
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                mCEIHeadImg.setImageResource(R.drawable.default_head_img);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        Bitmap bitmapCache = BitmapCore.getMemoryBitmap(imgUrl);
        if (bitmapCache != null) {
            mCEIHeadImg.setImageBitmap(bitmapCache);
            saveImg(bitmapCache);
            hasPicture = true;
        } else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(mCEIHeadImg)
                    .url(imgUrl)
                    .loadResId(R.drawable.default_head_img)
                    .callback(mCallback)
                    .doTask();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Taps on any of the three area rows open the same picker, since it chooses all three
        // levels together.
        switch (v.getId()) {
            case R.id.com_edit_info_head_img_layout:// 选择个人头像
                SystemTool.hideKeyBoard(this);
                showCameraPopWindow();
                break;
            case R.id.com_modify_info_submit: // 提交用户信息
                SystemTool.hideKeyBoard(this);
                // Values are trimmed before submit; empty fields are passed on as empty strings,
                // with no checks in this method.
                String email = mCEIEmailEdit.getText().toString().trim();
                String contactName = mCEIContactEdit.getText().toString().trim();
                String contactMobile = mCEIContactMobileEdit.getText().toString().trim();
                String detailAddress = mCRNDetailAddressEdit.getText().toString().trim();
                String comIntro = mCEIToComIntro.getText().toString().trim();
                requestModifyComInfo(email, contactName, contactMobile, detailAddress, comIntro);
                break;
            case R.id.company_register_next_city_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            case R.id.company_register_next_district_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
            case R.id.company_register_next_province_choose_layout:
                SystemTool.hideKeyBoard(this);
                showAreaOptions();
                break;
        }
    }

    /**
     * Submits only when the logo file exists and hasPicture is set, otherwise it shows a prompt.
     * The upload runs on a new thread because uploadTextPictureData returns its result as a string
     * from the call itself; the result is then handled on the UI thread through runOnUiThread.
     */
    private void requestModifyComInfo(final String email, final String contactName, final String contactMobile, final String detailAddress, final String comIntro) {//请求服务器，提交所有信息
        final File file = new File(mFilePath);
        if (file.exists() && hasPicture) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        //请求参数
                        JSONObject jsonParams = new JSONObject();
                        // Form values arrive as final parameters captured on the UI thread; the
                        // area id is read from mAreaID when this thread runs.
                        jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
                        jsonParams.put("Email", email);
                        jsonParams.put("LinkMan", contactName);
                        jsonParams.put("LinkPhone", contactMobile);
                        jsonParams.put("AreaId", mAreaID);
                        jsonParams.put("Address", detailAddress);
                        jsonParams.put("CompanyProfile", comIntro);
                        jsonParams.put("DeviceType", "1");
                        jsonParams.put("Token", AppConfig.mUserModel.getToken());
                        jsonParams.put("ApiKey", "YOUR_API_KEY");

                        // The JSON text is passed under the ParameKey name together with the logo
                        // file; the file condition is checked again at this point.
                        final String result = TextPictureUploadUtils.uploadTextPictureData(CommonUtils.getRequestUrl("CompanyAuth"), (file.exists() && hasPicture) ? file : null,
                                "ParameKey", jsonParams.toString(), "CompanyAuth");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A result that is empty or contains no { is treated as not JSON
                                // and shown as an upload failure.
                                if (!TextUtils.isEmpty(result) && result.contains("{")) {
                                    Map<String, String> mapResult = ParserUtils.parseCompanyAuth(result);
                                    String apiState = mapResult.get("ApiState");
                                    String apiMsg = mapResult.get("ApiMsg");

                                    // On success the returned IsAudit, AuditName and CardFace
                                    // overwrite mUserModel only when non-empty, and CardFace
                                    // becomes the company logo URL.
                                    if ("100".equals(apiState)) {//成功状态
                                        AppConfig.mUserModel.setEmail(email);
                                        AppConfig.mUserModel.setCompanyProfile(comIntro);

                                        String isAudit = mapResult.get("IsAudit");
                                        if(!TextUtils.isEmpty(isAudit)) {
                                            AppConfig.mUserModel.setIsAudit(isAudit);
                                        }
                                        String auditName = mapResult.get("AuditName");
                                        if(!TextUtils.isEmpty(auditName)) {
                                            AppConfig.mUserModel.setAuditName(auditName);
                                        }
                                        String cardFace = mapResult.get("CardFace");
                                        if(!TextUtils.isEmpty(cardFace)) {
                                            AppConfig.mUserModel.setCompanyLogo(cardFace);
                                        }
                                        // The edited fields, including the area names and ids
                                        // resolved by showArea or the picker, are stored in memory
                                        // so code reading AppConfig.mUserModel sees the update.
                                        AppConfig.mUserModel.setEmail(email);
                                        AppConfig.mUserModel.setCompanyProfile(comIntro);
                                        AppConfig.mUserModel.setLinkMan(contactName);
                                        AppConfig.mUserModel.setLinkPhone(contactMobile);
                                        AppConfig.mUserModel.setProvinceName(mProvinceName);
                                        AppConfig.mUserModel.setProvinceId(String.valueOf(mProvinceID));
                                        AppConfig.mUserModel.setCityName(mCityName);
                                        AppConfig.mUserModel.setCityId(String.valueOf(mCityID));
                                        AppConfig.mUserModel.setAreaName(mAreaName);
                                        AppConfig.mUserModel.setAreaId(String.valueOf(mAreaID));
                                        AppConfig.mUserModel.setAddress(detailAddress);

                                        // The same values are persisted through saveSomeUserInfo
                                        // as alternating key and value arguments; IsAudit,
                                        // AuditName and CardFace are passed as received, even when
                                        // empty.
                                        ParserUtils.saveSomeUserInfo(getApplicationContext(),
                                                "Email", email,
                                                "CompanyProfile", comIntro,
                                                "IsAudit", isAudit,
                                                "AuditName", auditName,
                                                "CompanyLogo", cardFace,
                                                "LinkMan", contactName,
                                                "LinkPhone", contactMobile,
                                                "AreaId", String.valueOf(mAreaID),
                                                "Address", detailAddress,
                                                "ProvinceName", mProvinceName,
                                                "CityName", mCityName,
                                                "AreaName", mAreaName,
                                                "","");
                                        CommonUtils.showShortToast(ComEditInfoActivity.this, apiMsg);
                                        // RESULT_OK tells the calling screen that the profile was
                                        // saved.
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        // Any state other than "100" is handed to
                                        // CommonUtils.dealWithFailureState with the server
                                        // message.
                                        CommonUtils.dealWithFailureState(ComEditInfoActivity.this, apiState, mapResult.get("ApiMsg").toString());
                                    }
                                } else {
                                    CommonUtils.showShortToast(ComEditInfoActivity.this, "上传数据失败");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception while building the JSON or during the upload ends here; the
                        // toast and dialog handling run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.dismiss(ComEditInfoActivity.this);
                                CommonUtils.showShortToast(ComEditInfoActivity.this, "上传数据失败");
                            }
                        });
                    }
                }
            }.start();
        } else {
            CommonUtils.showShortToast(getApplicationContext(), "请先上传企业LOGO");
        }
    }

    /**
     * Request code 115 is matched in onRequestPermissionsResult, which opens the gallery once the
     * permission is granted; if it is already granted the gallery opens at once.
     */
    public void requestReadStorageRuntimePermission() {//读取图片运行时权限
        if (ContextCompat.checkSelfPermission(ComEditInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ComEditInfoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 115);
        } else {
            loadFolderAndImages();
        }
    }

    /**
     * Both camera and write storage are required because the camera saves straight into mFilePath;
     * request code 116 is matched in onRequestPermissionsResult.
     */
    public void requestCameraRuntimePermissions() {//请求照相运行时权限
        //调用照相应用，将结果返回到当前activity中
        if (ContextCompat.checkSelfPermission(ComEditInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ComEditInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ComEditInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 116);
        } else {
            launchCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 115:
                // The grant array length must equal the number of permissions asked for: one for
                // 115 and two for 116, all granted.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFolderAndImages();
                } else {
                    CommonUtils.showShortToast(ComEditInfoActivity.this, getString(R.string.selector_permission_error));
                }
                break;
            case 116:
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    CommonUtils.showShortToast(ComEditInfoActivity.this, getString(R.string.selector_permission_error));
                }
                break;
        }
    }

    /**
     * The photo goes straight into mFilePath through EXTRA_OUTPUT, so the result intent carries no
     * image and onActivityResult reads the file for request code 3. The popup is closed after
     * launching.
     */
    private void launchCamera() {//启动照相应用
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(new File(mFilePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 3);
        // Only the popup's buttons lead here, so mPopupWindow has been created by
        // showCameraPopWindow.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void loadFolderAndImages() {//加载文件夹和图片
        // Gallery pick with request code 1; onActivityResult passes the picked Uri to cutImg.
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intent, 1);
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Creates a new view and popup on every tap of the logo row. The camera and gallery buttons go
     * through the permission checks, and the launch methods close this popup after starting their
     * activity.
     */
    private void showCameraPopWindow() {//显示选择照相窗口
        mContentView = LayoutInflater.from(this).inflate(R.layout.pop_real_name_upload_picture, null);
        Button cameraBtn = (Button) mContentView.findViewById(R.id.pop_real_name_up_camera);
        Button localBtn = (Button) mContentView.findViewById(R.id.pop_real_name_up_local);
        Button cancelBtn = (Button) mContentView.findViewById(R.id.pop_real_name_up_cancel);

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraRuntimePermissions();
            }
        });
        localBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReadStorageRuntimePermission();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background set and outside touches enabled, so a tap outside it
        // closes it.
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.color55000000));
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//屏幕转动时固定为竖屏
        // A landscape configuration is rewritten to portrait before it reaches the base class.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_LANDSCAPE");
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(newConfig);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_PORTRAIT");
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The flow is pick (1) or camera (3), then crop (2), then showImg. A cancelled pick or crop is
     * caught by the null data checks, a cancelled camera by its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {//从相册中选取
            if (data == null || data.getData() == null) {
                return;
            }
            Uri uri = data.getData();
            // cutImg starts the crop with request code 2 and returns mImageUri, the crop output,
            // so the field keeps its value.
            mImageUri = cutImg(uri);
        }
        if (requestCode == 2) {
            // A cancelled crop returns no data and keeps the previous logo.
            if (data == null) {
                return;
            }
            // The crop wrote its image to mImageUri; showImg decodes it and saves it over
            // mFilePath.
            if (mImageUri != null) {
                showImg(mImageUri);
            }
        }
        if (requestCode == 3) {//照相
            // Reads the photo the camera wrote to mFilePath. A cancelled camera wrote nothing, and
            // the file still holds the old logo.
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri uri = Uri.fromFile(new File(mFilePath));
            getImg(uri);
        }
    }

    /**
     * Decodes the image at uri, saves it to mFilePath, shows it and sets hasPicture. If opening
     * the stream throws, the catch leaves the logo view and hasPicture unchanged.
     */
    private void showImg(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            saveImg(bitmap);
            mCEIHeadImg.setImageBitmap(bitmap);
            hasPicture = true;
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the bitmap to mFilePath as PNG, replacing any earlier content; PNG is lossless, so
     * the quality argument 100 does not change the output. Errors are only printed.
     */
    private void saveImg(Bitmap bitmap) {
        File f = new File(mFilePath);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the Uri first so a missing photo file throws FileNotFoundException and skips the crop;
     * the stream is closed without being read.
     */
    private void getImg(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            cutImg(uri);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the system crop activity on uri with request code 2, with return-data false so the
     * result is written to mImageUri instead of being returned in the intent. The returned Uri is
     * mImageUri itself; the cropped image arrives later in onActivityResult.
     */
    private Uri cutImg(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 300);
        intent.putExtra("aspectY", 301);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 301);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("scale", true);
        startActivityForResult(intent, 2);
        return mImageUri;
    }

    @Override
    protected void onBackClick() {
        // The base back handling runs first, then this screen is closed with finish.
        super.onBackClick();
        finish();
    }
}
