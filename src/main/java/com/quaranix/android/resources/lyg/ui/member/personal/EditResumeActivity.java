/*
 * Lets a signed-in user edit their resume and manage a photo wall. getIntentData parses the passed
 * JSON into the form and the grid. initChooseData then builds the fixed height and weight lists
 * and loads area data, either from AppConfig.mAreaDataMap or from a network request whose result
 * is cached there. New photos follow a chain of activity results: gallery (code 1) or camera (code
 * 3) goes to crop (code 2), then the crop is saved as a PNG at mFilePath and uploaded. The photo
 * list is shared by reference with the grid adapter and AppConfig.tempHeadImgModelList, so every
 * screen that reads that static sees the edited wall.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.PerHeadImgAdapter;
import com.quaranix.android.resources.lyg.model.CityModel;
import com.quaranix.android.resources.lyg.model.DistrictModel;
import com.quaranix.android.resources.lyg.model.HeadImgModel;
import com.quaranix.android.resources.lyg.model.ProvinceModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.PickerUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.pickerview.OptionsPickerView;
import com.quaranix.android.resources.lyg.widget.pickerview.TimePickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * 编辑个人简历
 * Screen for editing the personal resume. The form is filled from the "perInfoJsonStr" extra,
 * and height, weight, school and area come from pickers. The photo wall changes through
 * separate upload, set-default and delete requests, while saving sends only the form fields.
 */
public class EditResumeActivity extends TitleBarActivity {
    @BindView(id = R.id.edit_resume_name_edit)
    private EditText mEditRName;
    @BindView(id = R.id.edit_resume_birth_date_text)
    private TextView mEditRBirthDate;
    @BindView(click = true, id = R.id.edit_resume_birth_date_layout)
    private RelativeLayout mEditRBirthLayout;

    @BindView(id = R.id.edit_resume_height_text)
    private TextView mEditRHeight;
    @BindView(click = true, id = R.id.edit_resume_height_layout)
    private RelativeLayout mEditRHeightLayout;
    @BindView(id = R.id.edit_resume_weight_text)
    private TextView mEditRWeight;
    @BindView(click = true, id = R.id.edit_resume_weight_layout)
    private RelativeLayout mEditRWeightLayout;

    @BindView(id = R.id.edit_resume_address_province_text)
    private TextView mEditRProvince;
    @BindView(click = true, id = R.id.edit_resume_address_province_layout)
    private RelativeLayout mEditRProvinceLayout;
    @BindView(id = R.id.edit_resume_address_city_text)
    private TextView mEditRCity;
    @BindView(click = true, id = R.id.edit_resume_address_city_layout)
    private RelativeLayout mEditRCityLayout;
    @BindView(id = R.id.edit_resume_address_district_text)
    private TextView mEditRDistrict;
    @BindView(click = true, id = R.id.edit_resume_address_district_layout)
    private RelativeLayout mEditRDistrictLayout;

    @BindView(id = R.id.edit_resume_school_text)
    private TextView mEditRSchool;
    @BindView(click = true, id = R.id.edit_resume_school_layout)
    private RelativeLayout mEditRSchoolLayout;
    @BindView(click = true, id = R.id.edit_resume_top_camera_img)
    private ImageView mEditRCameraImg;
    @BindView(id = R.id.edit_resume_top_head_grid)
    private MyGridView mEditRHeadGrid;

    @BindView(id = R.id.edit_resume_email_edit)
    private EditText mEditREmail;
    @BindView(id = R.id.edit_resume_qq_edit)
    private EditText mEditRQQ;
    @BindView(id = R.id.edit_resume_phone_edit)
    private EditText mEditRPhone;
    @BindView(id = R.id.edit_resume_male_btn)
    private RadioButton mEditRMaleBtn;
    @BindView(id = R.id.edit_resume_female_btn)
    private RadioButton mEditRFemaleBtn;
    @BindView(id = R.id.edit_resume_studying_btn)
    private RadioButton mEditRStudyingBtn;
    @BindView(id = R.id.edit_resume_graduated_btn)
    private RadioButton mEditRGraduatedBtn;
    @BindView(id = R.id.edit_resume_self_intro_edit)
    private EditText mEditRSelfIntro;

    private PopupWindow mPopupWindow;
    private File mTempImageFile;
    /**
     * Absolute path of the single local image file. The camera writes to it, saveImg overwrites it
     * with the cropped bitmap, and uploadHeadImg reads it.
     */
    private String mFilePath;
    private View mContentView;
    private View mHeadImgConView;
    private PopupWindow mHeadImgPopWindow;
    /**
     * Raw JSON from the launching intent. It is read only once, in getIntentData.
     */
    private String mPerInfoJsonStr;
    private ArrayList<String> mHeightList;
    /**
     * Position in mHeightList passed to the wheel as the preselection. It stays -1 when the resume
     * has no height or when the value lies outside 100 to 250, because indexOf returns -1.
     */
    private int mHeightIndex = -1;
    private ArrayList<String> mWeightList;
    /**
     * Same rule as mHeightIndex, applied to mWeightList.
     */
    private int mWeightIndex = -1;

    /**
     * Recreated on every tap of an address row, so a picker never keeps state between openings.
     */
    private OptionsPickerView pvOptions;
    /**
     * Wheel positions for province, city and district. They start at 0 and are set by showArea or
     * by a confirmed pick, and showAreaOptions uses them as the initial selection.
     */
    private int mProvinceIndex;
    private int mCityIndex;
    private int mAreaIndex;
    /**
     * Parallel lists built by initChooseAreaData. options2Items.get(i) holds the cities of
     * province i, and options3Items.get(i).get(j) holds the districts of city j in that province.
     */
    private ArrayList<ProvinceModel> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<CityModel>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<DistrictModel>>> options3Items = new ArrayList<>();
    private List<ProvinceModel> mProvinceModelList;
    /**
     * District id sent as AreaID on save. A value of 0 means no district is known; with that
     * value, showArea falls back to the first district.
     */
    private int mAreaID;
    private ArrayList<String> mSchoolList;
    /**
     * Selected position in mSchoolList, or -1 when nothing matches the current school text.
     */
    private int mSchoolIndex = -1;
    /**
     * Same list object as the adapter's data and, after any photo edit,
     * AppConfig.tempHeadImgModelList. Changing it changes all three.
     */
    private List<HeadImgModel> mHeadImgModelList;
    private PerHeadImgAdapter mPerHeadImgAdapter;
    /**
     * Crop output target. It is set once in initData and reused for every crop, and
     * onActivityResult decodes it for code 2.
     */
    private Uri mImageUri;
    /**
     * Set to true only after showImg decodes a cropped image. uploadHeadImg refuses to send the
     * file while it is false, even if an older file exists at mFilePath.
     */
    boolean hasPicture;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_edit_resume);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.edit_resume));
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(R.string.save);
    }

    @Override
    public void initData() {
        super.initData();
        mFilePath = FileUtils.getSavePath("LygHumanResourcesPrj/images") + "/head.png";//保存路径在SDCard的LygHumanResourcesPrj/images文件夹下
        // A fixed file URI that the crop activity writes into. Each new crop overwrites the file.
        mImageUri = Uri.parse("file:///sdcard/temp.png");
        getIntentData();
        initChooseData();
    }

    /**
     * Works only when the parsed ApiState is "100". For any other state, every field, the grid
     * adapter and the item listener are left unset.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            mPerInfoJsonStr = intent.getStringExtra("perInfoJsonStr");
            Map<String, Object> mapResult = ParserUtils.parsePersonalResume(mPerInfoJsonStr);
            // Each get(...).toString() in this block needs the parser to have put that key,
            // because a missing key gives null and toString() then throws a NullPointerException.
            String apiState = mapResult.get("ApiState").toString();
            if ("100".equals(apiState)) {
                String realName = mapResult.get("RealName").toString();
                mEditRName.setText(realName);//姓名
                mEditRName.setSelection(realName.length());//光标移到末尾
                // Gender "1" checks male. Any other value, including an empty string, checks
                // female. onMenuClick writes male back as "1" and female as "2".
                if (mapResult.get("Gender").toString().equals("1")) {//性别
                    mEditRMaleBtn.setChecked(true);
                } else {
                    mEditRFemaleBtn.setChecked(true);
                }
                mEditRBirthDate.setText(mapResult.get("Birthday").toString());//出生日期
                // An empty height leaves the text blank, so initChooseData finds no value and
                // mHeightIndex stays -1. A value such as "170" is shown as "170cm".
                if (!TextUtils.isEmpty(mapResult.get("Height").toString())) {
                    mEditRHeight.setText(mapResult.get("Height").toString() + "cm");//身高
                }
                if (!TextUtils.isEmpty(mapResult.get("Weight").toString())) {
                    mEditRWeight.setText(mapResult.get("Weight").toString() + "kg");//体重
                }
                mEditRProvince.setText(mapResult.get("ProvinceName").toString());//省份
                mEditRCity.setText(mapResult.get("CityName").toString());//所在城市
                mEditRDistrict.setText(mapResult.get("AreaName").toString());//所在地区
                String areaID = mapResult.get("AreaID").toString();
                KJLoger.debug("=======areaID:"+areaID);
                // An empty AreaID leaves mAreaID at 0. A non-numeric value makes Integer.valueOf
                // throw a NumberFormatException.
                if (!TextUtils.isEmpty(areaID)) {
                    mAreaID = Integer.valueOf(areaID);
                }
                // EducationLevel "1" checks studying, and anything else checks graduated. On save
                // these map back to "1" and "2".
                if (mapResult.get("EducationLevel").toString().equals("1")) {//在校/应届毕业生
                    mEditRStudyingBtn.setChecked(true);
                } else {
                    mEditRGraduatedBtn.setChecked(true);
                }
                mEditRSchool.setText(mapResult.get("GraduateSchool").toString());//毕业学校
                mEditREmail.setText(mapResult.get("Email").toString());//电子邮箱
                mEditRQQ.setText(mapResult.get("QQ").toString());//QQ
                // The contact phone field is filled from the UserName key and sent back as Mobile.
                mEditRPhone.setText(mapResult.get("UserName").toString());//联系电话
                mEditRSelfIntro.setText(mapResult.get("SelfIntroduction").toString());//自我介绍

                //照片墙
                mHeadImgModelList = (List<HeadImgModel>) mapResult.get("headImgModelList");
                // The cached list wins over the parsed one. It holds the wall as stored before a
                // camera or gallery trip and after set-default or delete, so edits already made
                // are not replaced by the older JSON.
                if (AppConfig.tempHeadImgModelList != null) {
                    mHeadImgModelList = AppConfig.tempHeadImgModelList;
                }
                mEditRHeadGrid.setHaveScrollbar(false);//去掉滚动条
                // A null or empty list gives width 0. The adapter is still created, with that null
                // or empty list.
                if (mHeadImgModelList != null && mHeadImgModelList.size() > 0) {
                    setGridWidth(mHeadImgModelList.size());
                } else {//没有头像列表时宽度设为0
                    setGridWidth(0);
                }
                mPerHeadImgAdapter = new PerHeadImgAdapter(this, mHeadImgModelList);
                mEditRHeadGrid.setAdapter(mPerHeadImgAdapter);
                // The click passes the shared list and the tapped position. The popup reads the id
                // and default flag of that entry at the moment it opens.
                mEditRHeadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {//照片墙上的图片点击事件
                        showHeadImgPopWindow(mHeadImgModelList, position);
                    }
                });
            }
        }
    }

    /**
     * 设置GridView宽度
     * @param size：相片总数
     */
    private void setGridWidth(int size) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mEditRHeadGrid.getLayoutParams();// 取控件gridView当前的布局参数
        linearParams.width = DensityUtils.dip2px(getApplicationContext(), 78) * size;// 计算gridView的总宽度
        mEditRHeadGrid.setNumColumns(size);// 重新设置列数
        mEditRHeadGrid.setLayoutParams(linearParams);// 设置gridView的布局参数
    }

    /**
     * 初始化选择数据
     */
    private void initChooseData() {
        mHeightList = new ArrayList<>();
        for (int i = 100; i <= 250; i++) {
            mHeightList.add(String.valueOf(i));
        }
        // Removes the unit that getIntentData appended, so the bare number can be matched against
        // the list entries.
        String height = mEditRHeight.getText().toString().replace("cm", "");
        if (!TextUtils.isEmpty(height)) {
            mHeightIndex = mHeightList.indexOf(height);
        }

        mWeightList = new ArrayList<>();
        for (int i = 40; i <= 150; i++) {
            mWeightList.add(String.valueOf(i));
        }
        String weight = mEditRWeight.getText().toString().replace("kg", "");
        if (!TextUtils.isEmpty(weight)) {
            mWeightIndex = mWeightList.indexOf(weight);
        }

        // The map is static and is filled by requestAreaList on success, so only the first visit
        // in the process makes the request. Later visits build the picker data straight from the
        // cache.
        if (AppConfig.mAreaDataMap == null) {//第一次进入地区为空
            requestAreaList();
        } else {//有地区就直接使用
            // The cached map must contain the "provinceModelList" key that
            // ParserUtils.parseGetAreaList put there.
            mProvinceModelList = (List<ProvinceModel>) AppConfig.mAreaDataMap.get("provinceModelList");
            showArea(mProvinceModelList);
            initChooseAreaData();
        }
    }

    /**
     * 上传图片到服务器
     */
    private void uploadHeadImg() {
        final File file = new File(mFilePath);
        // Both checks are needed. The file can survive from an earlier session, while hasPicture
        // proves that a crop decoded in this instance.
        if (!file.exists() || !hasPicture) {
            CommonUtils.showShortToast(getApplicationContext(), "请先上传照片");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
                    jsonObject.put("DeviceType", "1");
                    jsonObject.put("Token", AppConfig.mUserModel.getToken());
                    jsonObject.put("ApiKey", "YOUR_API_KEY");
                    final String result = TextPictureUploadUtils.uploadTextPictureData(CommonUtils.getRequestUrl("UploadPhoto"), file, "ParameKey", jsonObject.toString(), "UploadPhoto");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty response, or one without any "{", is treated as a failure
                            // before any parsing happens.
                            if (TextUtils.isEmpty(result) || !result.contains("{")) {
                                CommonUtils.showShortToast(EditResumeActivity.this, "上传数据失败");
                                return;
                            }
                            Map<String, Object> mapResult = ParserUtils.parseUploadHeadImg(result);
                            String apiState = mapResult.get("ApiState").toString();
                            String apiMsg = mapResult.get("ApiMsg").toString();
                            if ("100".equals(apiState)) {
                                // On success the server's new photo is treated as the new default.
                                // Every existing entry is cleared to "0" and the new one is
                                // appended at the end. A success without a defaultImgModel only
                                // shows the message.
                                if (mapResult.get("defaultImgModel") != null) {
                                    HeadImgModel defaultImgModel = (HeadImgModel) mapResult.get("defaultImgModel");
                                    //重新保存默认头像到本地
                                    ParserUtils.saveSomeUserInfo(getApplicationContext(), "Avatar", defaultImgModel.getAvatar());
                                    AppConfig.mUserModel.setAvatar(defaultImgModel.getAvatar());

                                    // Re-reads the cached list, which launchCamera or
                                    // loadFolderAndImages stored before leaving this screen.
                                    if (AppConfig.tempHeadImgModelList != null) {
                                        mHeadImgModelList = AppConfig.tempHeadImgModelList;
                                    }
                                    if (mHeadImgModelList != null && mHeadImgModelList.size() > 0) {
                                        for (int i = 0; i < mHeadImgModelList.size(); i++) {
                                            mHeadImgModelList.get(i).setIsDefault("0");
                                        }
                                    }
                                    // With a null list nothing is appended, and the grid and
                                    // adapter are left as they were.
                                    if (mHeadImgModelList != null) {
                                        mHeadImgModelList.add(defaultImgModel);
                                        // Widens the grid by one column. For example, 2 photos
                                        // become 3, and the grid becomes 3 × 78dp wide.
                                        setGridWidth(mHeadImgModelList.size());//重新设置照片墙宽度
                                        mPerHeadImgAdapter.refreshAfterClick(mHeadImgModelList);//刷新照片墙
                                    }
                                }
                                CommonUtils.showShortToast(EditResumeActivity.this, apiMsg);
                            } else {
                                CommonUtils.dealWithFailureState(EditResumeActivity.this, apiState, mapResult.get("ApiMsg").toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    LoadingDialog.dismiss(EditResumeActivity.this);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.edit_resume_address_city_layout://选择城市
                showAreaOptions();
                break;
            case R.id.edit_resume_address_district_layout://选择地区
                showAreaOptions();
                break;
            case R.id.edit_resume_address_province_layout://选择省份
                showAreaOptions();
                break;
            case R.id.edit_resume_birth_date_layout://出生日期
                // The date is returned in "yyyy-MM-dd" form, for example "1990-05-20". It goes
                // straight into the text and is sent as typed on save.
                TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;//时间选择的类型
                PickerUtils.alertTimerPicker(EditResumeActivity.this, type, 100, 1, new Date(), "yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        mEditRBirthDate.setText(date);
                    }
                });
                break;
            case R.id.edit_resume_height_layout://身高选择
                // Passes mHeightIndex as the preselection, which may be -1. Confirming a pick
                // stores the position and shows the value with "cm", for example position 70 gives
                // "170cm".
                PickerUtils.alertBottomWheelOption(this, mHeightList, mHeightIndex, new PickerUtils.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int position) {
                        mHeightIndex = position;
                        mEditRHeight.setText(mHeightList.get(position).toString() + "cm");
                    }
                });
                break;
            case R.id.edit_resume_school_layout://毕业院校选择
                // The school list is fetched once and then cached. On the first tap,
                // requestSchoolList opens the picker from its success callback instead.
                if (mSchoolList != null) {
                    showChooseSchool(mSchoolList, mSchoolIndex);
                } else {
                    requestSchoolList();
                }
                break;
            case R.id.edit_resume_top_camera_img://上传图片
                showCameraPopWindow();
                break;
            case R.id.edit_resume_weight_layout://体重选择
                // Weight works like height: position 25 shows "65kg", and the suffix is stripped
                // again in onMenuClick.
                PickerUtils.alertBottomWheelOption(this, mWeightList, mWeightIndex, new PickerUtils.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int position) {
                        mWeightIndex = position;
                        mEditRWeight.setText(mWeightList.get(position).toString() + "kg");
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 初始化地区选择数据
     */
    private void initChooseAreaData() {
        if (mProvinceModelList != null && mProvinceModelList.size() > 0) {
            //选项1
            for (int i = 0; i < mProvinceModelList.size(); i++) {
                // Appends without clearing, so the lists reflect every call made so far.
                ProvinceModel provinceModel = mProvinceModelList.get(i);
                options1Items.add(provinceModel);
                //选项2
                List<CityModel> cityModelList = provinceModel.getCityModelList();
                ArrayList<CityModel> cityModelArrayList = new ArrayList<>();
                ArrayList<ArrayList<DistrictModel>> cdModelList = new ArrayList<>();
                if (cityModelList != null) {
                    for (int j = 0; j < cityModelList.size(); j++) {
                        CityModel cityModel = cityModelList.get(j);
                        cityModelArrayList.add(cityModel);
                        //选项3
                        List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                        ArrayList<DistrictModel> districtModelArrayList = new ArrayList<>();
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
     * 选择城市
     */
    private void showAreaOptions() {
        //条件选择器
        pvOptions = new OptionsPickerView(this);
        //三级联动效果
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        // The title is the same whichever address row was tapped.
        pvOptions.setTitle("选择城市");
        // None of the three wheels wrap around.
        pvOptions.setCyclic(false, false, false);
        //设置默认选中的三级项目/默认地区
        pvOptions.setSelectOptions(mProvinceIndex, mCityIndex, mAreaIndex);
        //设置字体大小
        pvOptions.setTextSize(18);

        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                mProvinceIndex = options1;
                mCityIndex = option2;
                mAreaIndex = options3;
                // The three positions index the parallel lists, so mAreaID and the three texts
                // always come from the same district. A province without cities or a city without
                // districts leaves that level empty.
                boolean hasCity = option2 < options2Items.get(options1).size();
                boolean hasArea = hasCity && options3 < options3Items.get(options1).get(option2).size();
                mAreaID = hasArea ? options3Items.get(options1).get(option2).get(options3).getDistrictId() : 0;
                mEditRProvince.setText(options1Items.get(options1).getPickerViewText());
                mEditRCity.setText(hasCity ? options2Items.get(options1).get(option2).getPickerViewText() : "");
                mEditRDistrict.setText(hasArea ? options3Items.get(options1).get(option2).get(options3).getPickerViewText() : "");
            }
        });

        pvOptions.show();
    }

    /**
     * Moves the wheel indexes to the district whose id equals mAreaID and rewrites the three texts
     * with the model names. For example, id 1203 found at province 2, city 0, district 5 sets the
     * indexes to 2, 0 and 5. If no district matches, the indexes stay 0 and the texts keep what
     * getIntentData set.
     */
    private void showArea(List<ProvinceModel> provinceModelList) {
        if (provinceModelList == null || provinceModelList.size() <= 0) {//地区数据为空，直接返回
            return;
        }
        // Skips cities and provinces without sub-lists, so the search never indexes into an empty
        // or null list.
        if (mAreaID > 0) {//地区ID有值的情况下就比较
            for (int i = 0; i < provinceModelList.size(); i++) {
                ProvinceModel provinceModel = provinceModelList.get(i);
                List<CityModel> cityModelList = provinceModel.getCityModelList();
                if (cityModelList == null || cityModelList.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < cityModelList.size(); j++) {
                    CityModel cityModel = cityModelList.get(j);
                    List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
                    if (districtModelList == null || districtModelList.isEmpty()) {
                        continue;
                    }
                    for (int k = 0; k < districtModelList.size(); k++) {
                        DistrictModel districtModel = districtModelList.get(k);
                        if (mAreaID == districtModel.getDistrictId()) {
                            mEditRProvince.setText(provinceModel.getProvinceName());
                            mEditRCity.setText(cityModel.getCityName());
                            mEditRDistrict.setText(districtModel.getDistrictName());
                            mProvinceIndex = i;
                            mCityIndex = j;
                            mAreaIndex = k;
                            KJLoger.debug("=====mProvinceIndex+mCityIndex+mAreaIndex:" + mProvinceIndex + "+" + mCityIndex + "+" + mAreaIndex);
                            // Stops at the first match, so if the same id appears twice, the
                            // earlier position wins.
                            return;
                        }
                    }
                }
            }
        } else {
            // With no known district, the first province, its first city and that city's first
            // district become the default. mAreaID is set too, so saving without opening the
            // picker sends that district. If the first province or city has no sub-list, nothing
            // is changed.
            ProvinceModel provinceModel = provinceModelList.get(0);
            List<CityModel> cityModelList = provinceModel.getCityModelList();
            if (cityModelList == null || cityModelList.isEmpty()) {
                return;
            }
            CityModel cityModel = cityModelList.get(0);
            List<DistrictModel> districtModelList = cityModel.getDistrictModelList();
            if (districtModelList == null || districtModelList.isEmpty()) {
                return;
            }
            DistrictModel districtModel = districtModelList.get(0);
            mAreaID = districtModel.getDistrictId();
            mEditRProvince.setText(provinceModel.getProvinceName());
            mEditRCity.setText(cityModel.getCityName());
            mEditRDistrict.setText(districtModel.getDistrictName());
            mProvinceIndex = 0;
            mCityIndex = 0;
            mAreaIndex = 0;
        }
    }

    /**
     * 获取地区列表网络请求
     */
    private void requestAreaList() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The dialog is shown just before the request, and onFinish dismisses it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchSystemArea"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseGetAreaList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // Caches the whole parsed map so later visits reuse it through
                        // initChooseData.
                        AppConfig.mAreaDataMap = mapResult;
                        mProvinceModelList = (List<ProvinceModel>) mapResult.get("provinceModelList");
                        // showArea reads the model tree directly, and initChooseAreaData builds
                        // the wheel lists from the same tree.
                        showArea(mProvinceModelList);
                        initChooseAreaData();
                    } else {
                        CommonUtils.showShortToast(EditResumeActivity.this, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(EditResumeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(EditResumeActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null or empty list no picker opens. A confirmed pick stores the position and writes
     * that school's name into the text.
     */
    private void showChooseSchool(final ArrayList<String> schoolList, int schoolIndex) {
        if (schoolList != null && schoolList.size() > 0) {
            PickerUtils.alertBottomWheelOption(this, schoolList, schoolIndex, new PickerUtils.OnWheelViewClick() {
                @Override
                public void onClick(View view, int position) {
                    mSchoolIndex = position;
                    mEditRSchool.setText(schoolList.get(position).toString());
                }
            });
        }
    }

    /**
     * 获取学校列表
     */
    private void requestSchoolList() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchSchool"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseGetSchoolList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        mSchoolList = (ArrayList<String>) mapResult.get("schoolList");
                        if (!TextUtils.isEmpty(mEditRSchool.getText().toString())) {
                            // indexOf matches the whole string exactly, so any difference in
                            // spelling gives -1.
                            mSchoolIndex = mSchoolList.indexOf(mEditRSchool.getText().toString());
                        }
                        showChooseSchool(mSchoolList, mSchoolIndex);
                    } else {
                        CommonUtils.showShortToast(EditResumeActivity.this, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(EditResumeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(EditResumeActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        String name = mEditRName.getText().toString().trim();
        String birthday = mEditRBirthDate.getText().toString().trim();
        String email = mEditREmail.getText().toString().trim();
        String qq = mEditRQQ.getText().toString().trim();
        String contactPhone = mEditRPhone.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CommonUtils.showShortToast(getApplicationContext(), "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(birthday)) {
            CommonUtils.showShortToast(getApplicationContext(), "请选择出生日期");
            return;
        }
        if (!TextUtils.isEmpty(email) && !StringUtils.isEmail(email)) {
            CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的邮箱");
            return;
        }
        if (!TextUtils.isEmpty(qq) && (qq.length() < 5 || qq.length() > 11)) {
            CommonUtils.showShortToast(getApplicationContext(), "请输入5-11位QQ号");
            return;
        }
        // There is no emptiness test first, so whether an empty phone number passes depends on
        // CommonUtils.isMobileNum alone.
        if (!CommonUtils.isMobileNum(contactPhone)) {
            CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的手机号");
            return;
        }

        // Starts from "2" (graduated) and "1" (male), and switches to "1" (studying) or "2"
        // (female) only when those buttons are checked.
        String educationLevel = "2";//学历
        if (mEditRStudyingBtn.isChecked()) {
            educationLevel = "1";
        }
        String gender = "1";
        if (mEditRFemaleBtn.isChecked()) {
            gender = "2";
        }
        // Height and weight are sent without their units, for example "170" and "65", or as an
        // empty string if they were never set. The area goes as the text of mAreaID, so "0" means
        // no district.
        requestSaveEditResume(gender, name, birthday, mEditRHeight.getText().toString().trim().replace("cm", ""),
                mEditRWeight.getText().toString().trim().replace("kg", ""), String.valueOf(mAreaID),
                educationLevel, mEditRSchool.getText().toString(), email, qq, contactPhone, mEditRSelfIntro.getText().toString());
    }

    /**
     * 保存修改的简历资料
     */
    private void requestSaveEditResume(String gender, final String realName, String birthday, String height, String weight, String areaId,
                                       String educationLevel, String graduateSchool, String email, String qq, String contactMobile, String selfIntroduction) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // AppConfig.mUserModel must be non-null when the request is built, because the user id
            // and token are read from it here.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("RealName", realName);
            jsonParams.put("Gender", gender);
            jsonParams.put("Birthday", birthday);
            jsonParams.put("Height", height);
            jsonParams.put("Weight", weight);
            jsonParams.put("AreaID", areaId);
            jsonParams.put("EducationLevel", educationLevel);
            jsonParams.put("GraduateSchool", graduateSchool);
            jsonParams.put("Email", email);
            jsonParams.put("QQ", qq);
            jsonParams.put("Mobile", contactMobile);
            jsonParams.put("SelfIntroduction", selfIntroduction);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ModfiyUserInfo"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        //保存真实姓名到本地
                        ParserUtils.saveSomeUserInfo(getApplicationContext(), "RealName", realName);
                        if (AppConfig.mUserModel != null) {
                            AppConfig.mUserModel.setRealName(realName);
                        }
                        Intent intent = new Intent(EditResumeActivity.this, PersonalInfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        showActivity(EditResumeActivity.this, intent);
                    } else {
                        CommonUtils.dealWithFailureState(EditResumeActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(EditResumeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置默认头像网络请求
     */
    private void requestSetDefaultHead(final String userAlbumID) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("UserAlbumID", userAlbumID);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SettingUserAvatar"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        int modifyIndex = 0;
                        for (int i = 0; i < mHeadImgModelList.size(); i++) {
                            if (userAlbumID.equals(mHeadImgModelList.get(i).getUserAlbumID())) {
                                modifyIndex = i;
                                //保存新的默认头像到本地
                                String defaultAvatar = mHeadImgModelList.get(i).getAvatar();
                                ParserUtils.saveSomeUserInfo(getApplicationContext(), "Avatar", defaultAvatar);

                                AppConfig.mUserModel.setAvatar(mHeadImgModelList.get(i).getAvatar());
                            }
                            mHeadImgModelList.get(i).setIsDefault("0");
                        }
                        mHeadImgModelList.get(modifyIndex).setIsDefault("1");
                        // Stores the edited list in the static cache, so getIntentData and
                        // uploadHeadImg pick up the change later.
                        AppConfig.tempHeadImgModelList = mHeadImgModelList;//重新保存编辑后头像列表数据
                        mPerHeadImgAdapter.refreshAfterClick(mHeadImgModelList);
                        CommonUtils.showShortToast(getApplicationContext(), mapResult.get("ApiMsg"));
                    } else {
                        CommonUtils.dealWithFailureState(EditResumeActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(EditResumeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除头像
     */
    private void requestDeleteHeadImg(final String userAlbumID) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("UserAlbumID", userAlbumID);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("DeleteUserAlbum"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        for (int i = 0; i < mHeadImgModelList.size(); i++) {
                            if (userAlbumID.equals(mHeadImgModelList.get(i).getUserAlbumID())) {
                                mHeadImgModelList.remove(i);
                            }
                        }
                        // One photo fewer means one column fewer. Deleting the last photo gives
                        // width 0 and 0 columns.
                        setGridWidth(mHeadImgModelList.size());//重新设置宽度
                        AppConfig.tempHeadImgModelList = mHeadImgModelList;//重新保存编辑后头像列表数据
                        mPerHeadImgAdapter.refreshAfterClick(mHeadImgModelList);
                        CommonUtils.showShortToast(getApplicationContext(), mapResult.get("ApiMsg"));
                    } else {
                        CommonUtils.dealWithFailureState(EditResumeActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(EditResumeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 头像查看、设置默认、删除的弹出窗
     */
    private void showHeadImgPopWindow(final List<HeadImgModel> headImgModelList, final int position) {
        //导入布局
        mHeadImgConView = LayoutInflater.from(this).inflate(R.layout.pop_head_img_operate, null);

        //查看
        Button lookBtn = (Button) mHeadImgConView.findViewById(R.id.pop_head_img_operate_look);
        //设置默认
        Button setDefaultBtn = (Button) mHeadImgConView.findViewById(R.id.pop_head_img_operate_set_default);
        //删除
        Button deleteBtn = (Button) mHeadImgConView.findViewById(R.id.pop_head_img_operate_delete);
        //关闭
        Button cancelBtn = (Button) mHeadImgConView.findViewById(R.id.pop_head_img_operate_cancel);

        // Identifies the photo in the set-default and delete requests. It is also what those
        // callbacks match against in mHeadImgModelList.
        final String userAlbumID = headImgModelList.get(position).getUserAlbumID();//用于识别不同的头像
        final String isDefault = headImgModelList.get(position).getIsDefault();
        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes every avatar URL in wall order plus the tapped position, so the preview
                // can open on that photo and page through the others.
                Intent intent = new Intent(EditResumeActivity.this, ImagePreviewActivity.class);
                ArrayList<String> imgUrlList = new ArrayList<>();
                for (int i = 0; i < headImgModelList.size(); i++) {
                    imgUrlList.add(headImgModelList.get(i).getAvatar());
                }
                intent.putStringArrayListExtra("imgUrlList", imgUrlList);
                intent.putExtra("position", position);
                showActivity(EditResumeActivity.this, intent);
                // mHeadImgPopWindow is assigned further down. That works because these listeners
                // can only fire after the popup has been built and shown.
                if (mHeadImgPopWindow.isShowing()) {
                    mHeadImgPopWindow.dismiss();
                }
            }
        });
        setDefaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A photo already marked "1" gets a toast instead of a request.
                if (isDefault.equals("1")) {
                    CommonUtils.showShortToast(getApplicationContext(), "该图片已经是默认头像");
                } else {
                    requestSetDefaultHead(userAlbumID);
                }
                if (mHeadImgPopWindow.isShowing()) {
                    mHeadImgPopWindow.dismiss();
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeleteHeadImg(userAlbumID);
                if (mHeadImgPopWindow.isShowing()) {
                    mHeadImgPopWindow.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeadImgPopWindow.isShowing()) {
                    mHeadImgPopWindow.dismiss();
                }
            }
        });

        //生成宽度和高度
        mHeadImgPopWindow = new PopupWindow(mHeadImgConView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可获取焦点
        mHeadImgPopWindow.setFocusable(true);
        //设置半透明背景
        // The background drawable is what lets outside touches dismiss the popup.
        mHeadImgPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color55000000)));
        // Together with the focus setting and the background, this lets a tap outside the popup or
        // the back key close it.
        mHeadImgPopWindow.setOutsideTouchable(true);
        mHeadImgPopWindow.setTouchable(true);
        mHeadImgPopWindow.showAtLocation(mHeadImgConView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取内存卡读取权限
     */
    public void requestReadStorageRuntimePermission() {
        int readStoragePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            //申请READ_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 115);
        } else {
            loadFolderAndImages();
        }
    }

    /**
     * 获取相机权限
     */
    public void requestCameraRuntimePermissions() {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED && writePermissionCheck == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            //申请Camera和WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    116);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 115://读取内存卡权限
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFolderAndImages();
                } else {
                    CommonUtils.showShortToast(EditResumeActivity.this, getString(R.string.selector_permission_error));
                }
                break;
            case 116://相机拍照权限
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    CommonUtils.showShortToast(EditResumeActivity.this, getString(R.string.selector_permission_error));
                }
                break;
        }
    }

    /**
     * Caches the wall before leaving the screen, then asks the camera to write its full-size image
     * to mFilePath. Because of that, the result for code 3 reads the file and not the returned
     * intent. This method is only reached through the camera popup, so mPopupWindow exists.
     */
    private void launchCamera() {
        AppConfig.tempHeadImgModelList = mHeadImgModelList;//保存照片墙

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(new File(mFilePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(intent, 3);//拍照回调
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Caches the wall the same way, then opens a picker for images on external storage. The result
     * for code 1 carries the chosen image's URI.
     */
    private void loadFolderAndImages() {
        AppConfig.tempHeadImgModelList = mHeadImgModelList;//保存照片墙

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);//相册回调
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 拍照或本地上传窗口
     */
    private void showCameraPopWindow() {
        mContentView = LayoutInflater.from(this).inflate(R.layout.pop_real_name_upload_picture, null);
        Button cameraBtn = (Button) mContentView.findViewById(R.id.pop_real_name_up_camera);//拍照
        Button localBtn = (Button) mContentView.findViewById(R.id.pop_real_name_up_local);//本地
        Button cancelBtn = (Button) mContentView.findViewById(R.id.pop_real_name_up_cancel);//取消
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

        //生成宽度和高度
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可获取焦点
        mPopupWindow.setFocusable(true);
        //设置半透明背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color55000000)));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A landscape change has its orientation field set to portrait before the configuration
        // reaches super. A portrait change is only logged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_LANDSCAPE");
            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;//横屏时设置为竖屏
            newConfig.setTo(newConfig);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_PORTRAIT");
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {//相册
            if (data == null || data.getData() == null) {
                return;
            }
            Uri uri = data.getData();
            // cutImg returns mImageUri itself, so this assignment leaves the field's value
            // unchanged.
            mImageUri = cutImg(uri);//调用剪切图片方法
        }
        if (requestCode == 2) {//剪切图片时
            if (data == null) {
                return;
            }
            //剪切图片后再保存图片
            if (mImageUri != null) {
                showImg(mImageUri);
            }
            // Runs even when decoding failed. In that case uploadHeadImg stops with its own toast,
            // unless hasPicture is still true from an earlier crop.
            uploadHeadImg();
        }
        // Camera result: the returned intent is not read, since EXTRA_OUTPUT already put the photo
        // at mFilePath. A cancelled camera leaves an older file there, so only RESULT_OK crops it.
        if (requestCode == 3 && resultCode == RESULT_OK) {//相机
            Uri uri = Uri.fromFile(new File(mFilePath));
            getImg(uri);
        }
    }

    /**
     * Opens the URI through the ContentResolver, which also handles file: URIs such as mImageUri.
     * It decodes the image and re-encodes it to mFilePath, replacing any camera output stored
     * there.
     */
    private void showImg(Uri uri) {
        try {
            //用来解析图片流并且解码为bitmap格式
            InputStream inputStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // An undecodable crop is no picture.
            if (bitmap != null) {
                hasPicture = true;
                saveImg(bitmap);
            }
            // If openInputStream fails, the exception is caught before this line, so hasPicture is
            // left unchanged.
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as PNG to mFilePath. Since PNG is lossless, the quality argument of 100
     * has no effect on the output. Errors are only logged, leaving whatever file was there before.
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
     * Opening the stream first checks that the camera file can be read. If openInputStream throws,
     * cutImg is never called and no crop starts.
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

    // 启动图片裁剪，结果写入mImageUri
    private Uri cutImg(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//显示一个Crop的VIEW
        intent.putExtra("aspectX", 300);//裁剪框比例
        intent.putExtra("aspectY", 301);
        intent.putExtra("outputX", 300);//输出图片大小
        intent.putExtra("outputY", 301);
        intent.putExtra("return-data", false);//为true则表示返回data数据,data是Bitmap类型。
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.putExtra("noFaceDetection", false);//人脸检测
        intent.putExtra("scale", true);//支持缩放
        startActivityForResult(intent, 2);//剪切回调
        return mImageUri;
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

}
