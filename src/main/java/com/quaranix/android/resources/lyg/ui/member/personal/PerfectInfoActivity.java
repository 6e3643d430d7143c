/*
 * Collects the signed-in user's gender, real name and birth date, optionally replaces the avatar,
 * and sends both to the server. The confirm button validates the form and posts it with RxVolley.
 * On success it updates the stored user info and the shared AppConfig.mUserModel, then opens
 * MainActivity. Tapping the avatar opens a bottom popup that leads, after a runtime permission
 * check, to the camera (request code 3) or the gallery (request code 1). Either choice goes to the
 * crop screen (request code 2), and the cropped image is shown, saved as PNG at mFilePath and
 * uploaded on a background thread. The back button and the title-bar back action share one exit
 * rule that depends on which screen started this one.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.HeadImgModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.home.MainActivity;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.ui.home.WelcomeActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.PickerUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;
import com.quaranix.android.resources.lyg.widget.CircleImageView;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.pickerview.TimePickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * Description: 完善个人信息界面
 */
public class PerfectInfoActivity extends TitleBarActivity {

    /**
     * Bindings with click = true send taps on their view to widgetClick. The two EditTexts are
     * bound without it and only get their view reference.
     */
    @BindView(id = R.id.perfect_info_header_img, click = true)
    private CircleImageView mPerfInfoHeaderImg;
    @BindView(id = R.id.perfect_info_name_edit)
    private EditText mPerfInfoNameEdit;
    @BindView(id = R.id.perfect_info_male_btn, click = true)
    private RadioButton mPerfInfoMaleBtn;
    @BindView(id = R.id.perfect_info_female_btn, click = true)
    private RadioButton mPerfInfoFemaleBtn;
    @BindView(id = R.id.perfect_info_birth_date_btn, click = true)
    private Button mBirthDateBtn;
    @BindView(id = R.id.perfect_info_mobile_edit)
    private EditText mPerfInfoMobileEdit;
    @BindView(id = R.id.perfect_info_confirm_btn, click = true)
    private Button mPerfInfoConfirmBtn;

    private PopupWindow mPopupWindow; // 底部弹出窗口
    /**
     * Holds the popup layout and is inflated again each time showCameraPopWindow runs.
     */
    private View mContentView;
    /**
     * Where the crop screen is told to write its output. cutImg returns this same value, so
     * assigning its result in onActivityResult does not change it.
     */
    private Uri mImageUri;
    /**
     * Set to true only in showImg, after a cropped image decodes. uploadHeadImg refuses to upload
     * until it is true, and nothing in this class sets it back to false.
     */
    boolean hasPicture;
    /**
     * One path used three ways: the camera writes its photo here, saveImg overwrites it with the
     * cropped PNG, and uploadHeadImg sends this file.
     */
    private String mFilePath;// 文件储存路径
    /**
     * Null when the starting intent has no "page_from" extra. dealBackLogic compares it with
     * WelcomeActivity's simple class name.
     */
    private String mPageFrom;// 此处用户记录上一页面是什么activity

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_perfect_info);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.perfect_info));
    }

    @Override
    public void initData() {
        super.initData();
        // The avatar file is head.png inside the framework's save directory for
        // "LygHumanResourcesPrj/images".
        mFilePath = FileUtils.getSavePath("LygHumanResourcesPrj/images") + "/head.png";
        // A fixed file URI is used as the crop output, so each crop overwrites the same file.
        mImageUri = Uri.parse("file:///sdcard/temp.png");//存放剪切的图片文件名
        Intent intent = getIntent();
        if (intent != null) {
            mPageFrom = intent.getStringExtra("page_from");
        }

        // 用户名不为空，则显示
        if (!TextUtils.isEmpty(AppConfig.mUserModel.getUserName())) {
            // The stored user name is shown in the mobile field and locked so it cannot be edited.
            // requestPerfectInfo never reads this field.
            mPerfInfoMobileEdit.setText(AppConfig.mUserModel.getUserName());
            mPerfInfoMobileEdit.setEnabled(false);
        }

        // The current avatar is loaded only when the model has a non-empty avatar URL. Otherwise
        // the layout's default image stays.
        if (!TextUtils.isEmpty(AppConfig.mUserModel.getAvatar())) {
            loadHeadImg(AppConfig.mUserModel.getAvatar());
        }
    }

    private void loadHeadImg(String imgUrl) {
        // Checks the in-memory bitmap cache first so a cached avatar appears at once without a
        // network round trip.
        Bitmap bitmapCache = BitmapCore.getMemoryBitmap(imgUrl);
        if (bitmapCache != null) {
            mPerfInfoHeaderImg.setImageBitmap(bitmapCache);
        } else {
            // On a cache miss, loads asynchronously into the header view and caches the result.
            // default_head_img is shown while loading and if loading fails.
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(mPerfInfoHeaderImg)
                    .url(imgUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img).doTask();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.perfect_info_confirm_btn:
                // Checks run in this order: gender, then name, then birth date. The first empty
                // one shows a toast and stops, so at most one prompt appears per tap.
                if (!mPerfInfoMaleBtn.isChecked() && !mPerfInfoFemaleBtn.isChecked()) {
                    CommonUtils.showShortToast(getApplicationContext(), "请选择性别");
                    return;
                }

                String gender; // 1 男 2 女
                if (mPerfInfoMaleBtn.isChecked()) {
                    gender = "1";
                } else {
                    gender = "2";
                }

                String name = mPerfInfoNameEdit.getText().toString().trim();
                // The birth date is read back from the button's own text, which the date picker
                // sets. The empty check therefore relies on the button starting with empty text.
                String birthday = mBirthDateBtn.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入真实姓名");
                    return;
                }

                if (TextUtils.isEmpty(birthday)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请选择出生日期");
                    return;
                }

                requestPerfectInfo(gender, name, birthday);
                break;
            // The two radio buttons are kept mutually exclusive here by hand, each click checking
            // one and unchecking the other.
            case R.id.perfect_info_male_btn:
                mPerfInfoMaleBtn.setChecked(true);
                mPerfInfoFemaleBtn.setChecked(false);
                break;
            case R.id.perfect_info_female_btn:
                mPerfInfoMaleBtn.setChecked(false);
                mPerfInfoFemaleBtn.setChecked(true);
                break;
            case R.id.perfect_info_birth_date_btn:
                SystemTool.hideKeyBoard(PerfectInfoActivity.this);
                // The keyboard is hidden first so it does not cover the picker. The picker returns
                // the date formatted as "yyyy-MM-dd", for example "1990-05-12", and that string
                // becomes the button text.
                PickerUtils.alertTimerPicker(PerfectInfoActivity.this, TimePickerView.Type.YEAR_MONTH_DAY, 100, 1, new Date(), "yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        mBirthDateBtn.setText(date);
                    }
                });
                break;
            case R.id.perfect_info_header_img:
                showCameraPopWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 请求用户完善信息
     */
    private void requestPerfectInfo(final String gender, final String realName, final String birthday) {
        // With no network it returns before the loading dialog is shown, so no dialog is left
        // open.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        // All request fields go into one JSON body. UserID and Token come from
        // AppConfig.mUserModel, so the model must be loaded before confirm is pressed.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("Gender", gender);
            jsonParams.put("RealName", realName);
            jsonParams.put("Birthday", birthday);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The dialog is shown only after every put has succeeded. If a JSONException is thrown
            // earlier, no request is sent and no dialog appears.
            LoadingDialog.show(PerfectInfoActivity.this);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            // RxVolley calls back on the main thread. onFinish runs after either onSuccess or
            // onFailure, which is why the dialog is dismissed there and not in each branch.
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ModfiyUserInfoForVerif"), params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);
                    Map<String, String> mapResult = ParserUtils.parsePerfectInfo(response);
                    String apiState = mapResult.get("ApiState");
                    // The server reports success with ApiState "100". Any other state, together
                    // with ApiMsg, goes to CommonUtils.dealWithFailureState.
                    if ("100".equals(apiState)) {
                        // The changes are written both to persisted user info, passed as key/value
                        // pairs, and to the in-memory model, so later screens see them without
                        // reloading.
                        ParserUtils.saveSomeUserInfo(getApplicationContext(), "RealName", realName,
                                "IsAudit", "1", "AuditName", "已完善");
                        if (AppConfig.mUserModel != null) {
                            AppConfig.mUserModel.setRealName(realName);
                            AppConfig.mUserModel.setIsAudit("1");
                            AppConfig.mUserModel.setAuditName("已完善");
                        }

                        // 返回我的页面，改变数据
                        Intent intent = new Intent(PerfectInfoActivity.this, MainActivity.class);
                        // The extras "pageFlag" = "member" and "realName" tell MainActivity which
                        // tab to show and what name to display.
                        intent.putExtra("pageFlag", "member");
                        intent.putExtra("realName", realName);
                        skipActivity(PerfectInfoActivity.this, intent);
                    } else {
                        CommonUtils.dealWithFailureState(PerfectInfoActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(PerfectInfoActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(PerfectInfoActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理返回逻辑
     */
    private void dealBackLogic() {
        // Only the exact string "WelcomeActivity" triggers this branch. Any other value, or null,
        // simply finishes the activity.
        if (!TextUtils.isEmpty(mPageFrom) && WelcomeActivity.class.getSimpleName().equals(mPageFrom)) { // 从启动引导页跳转过来，则不需要返回了
            // Clears the persisted "user_info" entry in the "pto_sp" preferences before leaving
            // for SelectActivity. This branch does not call finish itself.
            PreferenceHelper.write(getApplicationContext(), "pto_sp", "user_info", "");
            Intent intent = new Intent(this, SelectActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing SelectActivity in
            // the task, if one is present.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            PerfectInfoActivity.this.finish();
        }
    }

    /**
     * 请求读取SDcard外部存储权限
     */
    public void requestReadStorageRuntimePermission() {
        // When permission is already granted the gallery opens at once. Otherwise the choice comes
        // back in onRequestPermissionsResult under code 115.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 115);
        } else { // 已经获得权限
            loadFolderAndImages();
        }
    }

    /**
     * 请求拍照权限和内存读写权限
     */
    public void requestCameraRuntimePermissions() {
        // The camera needs both CAMERA and WRITE_EXTERNAL_STORAGE, because the photo is written to
        // a file path. If either is missing, both are requested under code 116.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            // 请求
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 116);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 115: // 读取存储权限
                // The length checks match the request arrays: one permission for code 115 and two
                // for code 116. Any denial shows the same permission-error toast.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 权限被授予
                    loadFolderAndImages();
                } else {
                    CommonUtils.showShortToast(PerfectInfoActivity.this, getString(R.string.selector_permission_error));
                }
                break;
            case 116: // 拍照及写入存储权限
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    CommonUtils.showShortToast(PerfectInfoActivity.this, getString(R.string.selector_permission_error));
                }
                break;
        }
    }

    /**
     * 开启相机拍照处理逻辑
     */
    private void launchCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera to save the full photo to mFilePath. onActivityResult
        // reads that file instead of the returned intent.
        Uri imageUri = Uri.fromFile(new File(mFilePath));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, 3);

        // Reached only from the popup's buttons, so mPopupWindow has already been created by
        // showCameraPopWindow.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 开启本地图片获取处理逻辑
     */
    private void loadFolderAndImages() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // ACTION_PICK on the external images collection returns the chosen image's content URI as
        // the result data under request code 1.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 相机弹出框
     */
    private void showCameraPopWindow() {
        // A new layout and a new PopupWindow are built on every avatar tap. Only the latest one is
        // kept in mPopupWindow.
        mContentView = LayoutInflater.from(PerfectInfoActivity.this).inflate(R.layout.pop_real_name_upload_picture, null);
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

        // The popup is full width and as tall as its content. Being focusable and
        // outside-touchable, with a background drawable set, lets a tap outside dismiss it.
        mPopupWindow = new PopupWindow(mContentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color55000000)));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // portraitConfig is the same object as newConfig, so setting its orientation already
        // changes newConfig, and setTo copies it onto itself. As a result, the superclass always
        // receives a configuration reporting portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_LANDSCAPE");
            Configuration portraitConfig = newConfig;
            portraitConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(portraitConfig);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            KJLoger.debug("onConfigurationChanged===========ORIENTATION_PORTRAIT");
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery result is handled whatever resultCode is. A missing intent or URI, for
        // example when the user backs out, ends processing here.
        if (requestCode == 1) { // 本地图片
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                mImageUri = cutImg(uri);
            } else {
                return;
            }
        }

        // The camera branch goes through getImg, which starts the same crop step as the gallery
        // branch.
        if (requestCode == 3 && resultCode == RESULT_OK) { // 拍照
            // launchCamera told the camera to write its photo to mFilePath, so the shot is read
            // from that file rather than from data. A cancelled camera leaves an older file there.
            Uri uri = Uri.fromFile(new File(mFilePath));
            getImg(uri);
        }

        // A null result intent from the crop screen ends here, with nothing shown or uploaded. The
        // cropped image is then read from mImageUri, not from the intent.
        if (requestCode == 2) { // 裁剪
            if (data == null) {
                return;
            }
            if (mImageUri != null) {
                showImg(mImageUri);
            }

            // Runs after showImg so that the re-encoded PNG at mFilePath and the hasPicture flag
            // are already updated. If decoding failed on the first attempt, uploadHeadImg shows
            // the prompt to add a photo instead.
            uploadHeadImg();
        }
    }

    private void showImg(Uri uri) {

        try {
            // 读取uri所在的图片
            InputStream in = getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode. In that case the header image,
            // the saved file and hasPicture all stay unchanged.
            Bitmap bmp = BitmapFactory.decodeStream(in);
            if (bmp != null) {
                hasPicture = true;

                // 显示图片
                mPerfInfoHeaderImg.setImageBitmap(bmp);

                // Re-encodes the cropped bitmap as PNG over mFilePath, replacing the camera photo,
                // so the uploaded file is the cropped image.
                saveImg(bmp);
            }

            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 保存文件
    private void saveImg(Bitmap bitmap) {
        File file = new File(mFilePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getImg(Uri uri) {
        try {
            // 读取uri所在的图片
            InputStream in = getContentResolver().openInputStream(uri);
            // Hands the camera file's URI straight to the crop screen. The stream opened on the
            // line above is only closed again.
            cutImg(uri);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 剪切图片
    private Uri cutImg(Uri uri) {
        // 剪切图片的函数
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop is requested with a 300:301 aspect ratio and a 300x301 pixel output. Because
        // "return-data" is false, the result is written to mImageUri rather than returned in the
        // intent.
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 300);
        intent.putExtra("aspectY", 301);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 301);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("scale", true);
        // Its result comes back to onActivityResult under request code 2.
        startActivityForResult(intent, 2);
        return mImageUri;
    }

    /**
     * 上传头像图片
     */
    private void uploadHeadImg() {
        // Both conditions must hold: the file must exist and a cropped image must have been
        // decoded in this activity.
        final File file = new File(mFilePath);
        if (file.exists() && hasPicture) {
            // The upload call returns the response string directly, so it runs on a new thread to
            // keep the main thread free. The result is then handled through runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
                        jsonObject.put("DeviceType", "1");
                        jsonObject.put("Token", AppConfig.mUserModel.getToken());
                        jsonObject.put("ApiKey", "YOUR_API_KEY");

                        // The file is sent together with the JSON parameters under the field name
                        // "ParameKey". A blank result or one without "{" is treated as a failed
                        // upload.
                        final String result = TextPictureUploadUtils.uploadTextPictureData(CommonUtils.getRequestUrl("UploadPhoto"),
                                file, "ParameKey", jsonObject.toString(), "UploadPhoto");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(result) && result.contains("{")) {
                                    Map<String, Object> mapResult = ParserUtils.parseUploadHeadImg(result);
                                    String apiState = mapResult.get("ApiState").toString();
                                    String apiMsg = mapResult.get("ApiMsg").toString();
                                    if("100".equals(apiState)) { // 上传图片成功，则更新本地保存的头像信息
                                        // The new avatar URL is stored only when the parsed
                                        // response contains a HeadImgModel. The server's ApiMsg is
                                        // shown as a toast either way.
                                        if (mapResult.get("defaultImgModel") != null) {
                                            HeadImgModel defaultImgModel = (HeadImgModel) mapResult.get("defaultImgModel");
                                            ParserUtils.saveSomeUserInfo(getApplicationContext(), "Avatar", defaultImgModel.getAvatar());
                                            AppConfig.mUserModel.setAvatar(defaultImgModel.getAvatar());
                                        }

                                        CommonUtils.showShortToast(PerfectInfoActivity.this, apiMsg);
                                    } else {
                                        CommonUtils.dealWithFailureState(PerfectInfoActivity.this, apiState, apiMsg);
                                    }
                                } else {
                                    CommonUtils.showShortToast(PerfectInfoActivity.this, "上传数据失败");
                                }
                            }
                        });
                    } catch (Exception e) {
                        LoadingDialog.dismiss(PerfectInfoActivity.this);
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            CommonUtils.showShortToast(getApplicationContext(), "请先上传照片");
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Runs after the superclass handling, so the title-bar back action follows the same
        // WelcomeActivity check as the hardware back key.
        dealBackLogic();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is consumed here and never reaches the superclass, so the default finish
        // does not happen. Only dealBackLogic decides what to do.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 确认按键为返回键并且事件是按下
            dealBackLogic();
            return true;// 已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
