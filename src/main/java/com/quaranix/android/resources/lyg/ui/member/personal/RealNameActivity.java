/*
 * Loads the user's real-name certification state and, until the user is certified, lets them
 * submit a name, ID number and two ID card photos. requestRealNameInfo runs once from initData,
 * and showState turns IsAudit into the state text and the form's visibility. A photo click stores
 * its slot in mSlot. The popup, the permission request, the camera or gallery result and
 * onActivityResult all then work on that slot's file, so only one photo is in progress at a time.
 * submit needs both mHasPhoto flags, uploads both slot files on a worker thread and, on success,
 * writes the returned state to the saved user info and AppConfig.mUserModel before showing it.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 实名认证
 * Shows the real-name state (SearchRealNameInfo, parseGetRealNameInfo: IsAudit "2" certified, "3"
 * refused with the reason in Remark, otherwise not yet certified). Until certified, the job seeker
 * enters the real name and ID number and takes or picks the two ID card photos (the popup the other
 * photo uploads use), which go up with UserRealNameAuth as a multipart upload; the answer is the new
 * state, saved with the user.
 */
public class RealNameActivity extends TitleBarActivity {

    @BindView(id = R.id.real_name_state_text)
    private TextView mStateText;
    @BindView(id = R.id.real_name_form_layout)
    private LinearLayout mFormLayout;
    @BindView(id = R.id.real_name_name_edit)
    private EditText mNameEdit;
    @BindView(id = R.id.real_name_card_edit)
    private EditText mCardEdit;
    @BindView(id = R.id.real_name_front_img, click = true)
    private ImageView mFrontImg;
    @BindView(id = R.id.real_name_back_img, click = true)
    private ImageView mBackImg;
    @BindView(id = R.id.real_name_submit_btn, click = true)
    private Button mSubmitBtn;

    /**
     * A new popup is built on each photo click; the cancel button and choosePhoto dismiss the most
     * recent one.
     */
    private PopupWindow mPopupWindow;
    /** 正在选的照片：0 正面，1 反面 */
    private int mSlot;
    /**
     * The index matches mSlot. A flag is set only after that slot's file has been decoded into its
     * ImageView, and submit refuses to upload until both flags are true.
     */
    private final boolean[] mHasPhoto = new boolean[2];

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_real_name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("实名认证");
    }

    @Override
    public void initData() {
        super.initData();
        // The state is fetched once when the screen is created, not on every resume; after a
        // submit the upload answer redraws the state instead.
        requestRealNameInfo();
    }

    /**
     * 获取实名认证信息
     */
    private void requestRealNameInfo() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingDialog.show(this);
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchRealNameInfo"), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                KJLoger.debug("=====onSuccess:" + t);
                Map<String, String> mapResult = ParserUtils.parseGetRealNameInfo(t);
                if ("100".equals(mapResult.get("ApiState"))) {
                    showState(mapResult);
                } else {
                    CommonUtils.dealWithFailureState(RealNameActivity.this, mapResult.get("ApiState"), mapResult.get("ApiMsg"));
                }
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss(RealNameActivity.this);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                CommonUtils.showShortToast(RealNameActivity.this, getString(R.string.server_exception_prompt));
            }
        });
    }

    private void showState(Map<String, String> info) {
        String isAudit = info.get("IsAudit");
        // Certified ("2") shows AuditName and the real name, refused ("3") shows AuditName and
        // Remark, and any other value, including null, shows the not-certified prompt.
        if ("2".equals(isAudit)) {
            mStateText.setText(info.get("AuditName") + "：" + info.get("RealName"));
        } else if ("3".equals(isAudit)) {
            mStateText.setText(info.get("AuditName") + "：" + info.get("Remark"));
        } else {
            mStateText.setText("未认证，请提交身份证信息");
        }
        // The form is hidden only in the certified state, so a refused user can correct the data
        // and submit again.
        mFormLayout.setVisibility("2".equals(isAudit) ? View.GONE : View.VISIBLE);
        // The server name is filled in only when the field is empty, so a name the user already
        // typed survives the redraw that follows a submit.
        if (TextUtils.isEmpty(mNameEdit.getText())) {
            mNameEdit.setText(info.get("RealName"));
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.real_name_front_img:
                // The slot is recorded before the popup opens because the later callbacks carry no
                // slot of their own.
                mSlot = 0;
                showCameraPopWindow();
                break;
            case R.id.real_name_back_img:
                mSlot = 1;
                showCameraPopWindow();
                break;
            case R.id.real_name_submit_btn:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Each slot has one fixed file, so slot 1 is always idcard_1.png. A new photo overwrites the
     * previous one, and submit uploads exactly these two files.
     */
    private File photoFile(int slot) {
        return new File(FileUtils.getSavePath("LygHumanResourcesPrj/images"), "idcard_" + slot + ".png");
    }

    /**
     * 拍照或本地上传窗口
     */
    private void showCameraPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_real_name_upload_picture, null);
        contentView.findViewById(R.id.pop_real_name_up_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto(true);
            }
        });
        contentView.findViewById(R.id.pop_real_name_up_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto(false);
            }
        });
        contentView.findViewById(R.id.pop_real_name_up_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // The popup is full width, as tall as its content and anchored at the bottom; being
        // focusable and outside-touchable with a background lets a touch outside close it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color55000000)));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 有权限时打开相机（116）或相册（115），否则先申请权限
     */
    private void choosePhoto(boolean camera) {
        // The camera path needs write-storage and camera permission, and the gallery path needs
        // read-storage. If any one is missing, the whole set is requested with code 116 for the
        // camera or 115 for the gallery, and the popup stays open.
        String[] perms = camera ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, perms, camera ? 116 : 115);
                return;
            }
        }
        // The popup is closed only once all permissions are held, right before the camera or
        // gallery opens.
        mPopupWindow.dismiss();
        if (camera) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes directly into the slot's file, so for request code 3 the returned
            // intent is not read.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile(mSlot)));
            startActivityForResult(intent, 3);
        } else {
            // The gallery returns a content URI in data, handled under request code 1.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied permission is enough to show the error toast and stop; when all are granted,
        // code 116 retries the camera and any other code the gallery.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                CommonUtils.showShortToast(this, getString(R.string.selector_permission_error));
                return;
            }
        }
        choosePhoto(requestCode == 116);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture keeps the slot's previous image and flag unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // mSlot still holds the slot chosen before the popup, since no other click can change it
        // while the camera or gallery is in front.
        File file = photoFile(mSlot);
        try {
            if (requestCode == 1) {
                // 相册的图片复制到本页的文件
                InputStream in = getContentResolver().openInputStream(data.getData());
                FileOutputStream out = new FileOutputStream(file);
                // The picked image is copied in 8 KB chunks into the slot file, so both sources
                // end up in the same file that submit uploads.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            }
            // A file that is present after a camera or gallery result is decoded into the matching
            // ImageView and marks that slot as ready.
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                (mSlot == 0 ? mFrontImg : mBackImg).setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
                mHasPhoto[mSlot] = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void submit() {
        final String realName = mNameEdit.getText().toString().trim();
        String cardNum = mCardEdit.getText().toString().trim();
        // Checks run in order: name, then ID number, then both photos; the first failure shows its
        // toast and stops.
        if (TextUtils.isEmpty(realName)) {
            CommonUtils.showShortToast(this, "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(cardNum)) {
            CommonUtils.showShortToast(this, "请输入身份证号码");
            return;
        }
        if (!mHasPhoto[0] || !mHasPhoto[1]) {
            CommonUtils.showShortToast(this, "请上传身份证正面和反面照片");
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("RealName", realName);
            jsonObject.put("CardNum", cardNum);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ArrayList<File> files = new ArrayList<File>();
        // Files are added front first, then back.
        files.add(photoFile(0));
        files.add(photoFile(1));
        LoadingDialog.show(this);
        // 上传是阻塞调用，放到工作线程，结果回到主线程显示
        new Thread() {
            @Override
            public void run() {
                // Both files and the JSON text are posted to UserRealNameAuth, with the JSON sent
                // under the field name ParameKey.
                final String result = TextPictureUploadUtils.uploadTextPictureListData(
                        CommonUtils.getRequestUrl("UserRealNameAuth"), files, "ParameKey", jsonObject.toString(), "UserRealNameAuth");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss(RealNameActivity.this);
                        // A blank answer, or one without "{", cannot be JSON and is treated as a
                        // failed upload.
                        if (TextUtils.isEmpty(result) || !result.contains("{")) {
                            CommonUtils.showShortToast(RealNameActivity.this, "上传失败");
                            return;
                        }
                        Map<String, String> mapResult = ParserUtils.parseGetRealNameInfo(result);
                        if (!"100".equals(mapResult.get("ApiState"))) {
                            CommonUtils.dealWithFailureState(RealNameActivity.this, mapResult.get("ApiState"), mapResult.get("ApiMsg"));
                            return;
                        }
                        CommonUtils.showShortToast(RealNameActivity.this, mapResult.get("ApiMsg"));
                        // The answer counts as certified only when IsAudit is "2". Only then does
                        // the third key passed to saveSomeUserInfo read "RealName"; otherwise that
                        // key is an empty string.
                        boolean passed = "2".equals(mapResult.get("IsAudit"));
                        ParserUtils.saveSomeUserInfo(getApplicationContext(), "IsAudit", mapResult.get("IsAudit"),
                                "AuditName", mapResult.get("AuditName"), passed ? "RealName" : "", realName);
                        AppConfig.mUserModel.setIsAudit(mapResult.get("IsAudit"));
                        AppConfig.mUserModel.setAuditName(mapResult.get("AuditName"));
                        if (passed) {
                            AppConfig.mUserModel.setRealName(realName);
                        }
                        // The upload answer is drawn through showState, so a certified result
                        // hides the form at once.
                        showState(mapResult);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Back closes the screen; an upload thread that is still running is not stopped.
        finish();
    }
}
