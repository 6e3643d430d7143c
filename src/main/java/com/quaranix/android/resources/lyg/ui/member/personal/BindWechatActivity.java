/*
 * Shows a bundled QR image with two actions: launching the com.tencent.mm app or saving the image
 * to external storage. Saving goes through requestWriteStorageRuntimePermission, and saveBarcode
 * runs either at once or from onRequestPermissionsResult under request code 115. Launching the app
 * sets needQuery, and the next onResume clears it and calls requestWalletAmount, which posts to
 * "SearchCapital". When that reply carries a non-empty Openid, WechatWithdrawActivity opens with
 * the formatted balance; otherwise the user stays here.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 绑定微信号界面
 */
public class BindWechatActivity extends TitleBarActivity {

    @BindView(id = R.id.bind_wechat_barcode_img)
    private ImageView mBWBarcodeImg;

    @BindView(id = R.id.bind_wechat_open_wechat_btn, click = true)
    private Button mBWOpenWechatBtn;

    @BindView(id = R.id.bind_wechat_save_barcode_btn, click = true)
    private Button mBWSaveBarcodeBtn;

    //判断是否需要查询余额
    private boolean needQuery;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_wechat);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * When the permission is already granted, the image is saved at once; otherwise the system
     * dialog opens and its answer returns under the same code, 115, that
     * onRequestPermissionsResult checks.
     */
    public void requestWriteStorageRuntimePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 115);
        } else {
            saveBarcode();
        }
    }

    private void saveBarcode() {
        // The drawable is written to a path relative to external storage, and a null or empty
        // returned path is treated as a failed save.
        String imagePath = CommonUtils.saveDrawableToSDCard(this, "LygHumanResourcesPrj/images/barcodeImg.png", R.drawable.jzzx_wechat_barcode);
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            // The media scanner broadcast for the saved file lets gallery apps list it without a
            // rescan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            CommonUtils.showShortToast(getApplicationContext(), "保存成功");
        } else {
            CommonUtils.showShortToast(getApplicationContext(), "保存失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 115: {
                // Exactly one granted result is needed; a dismissed dialog yields an empty array
                // and falls into the error toast.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveBarcode();
                } else {
                    CommonUtils.showShortToast(this, getString(R.string.selector_permission_error));
                }
            }
            break;
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bind_wechat_open_wechat_btn://打开微信应用
                try {
                    // The flag is set before the launch. getLaunchIntentForPackage returns null
                    // when the package has no launch entry, and startActivity then throws into the
                    // catch with the flag still set.
                    needQuery = true;
                    Intent openWechat = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(openWechat);
                } catch (Exception e) {
                    CommonUtils.showShortToast(getApplicationContext(), "请确认已安装最新的微信应用");
                }
                break;
            case R.id.bind_wechat_save_barcode_btn://保存到相册
                requestWriteStorageRuntimePermission();

                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("绑定微信");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before the request makes the balance query run once per return from
        // the other app, not on every resume.
        if (needQuery) {
            needQuery = false;
            requestWalletAmount();
        }
    }

    /**
     * 获取可用余额
     */
    private void requestWalletAmount() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // The user is identified by UserID and Token from AppConfig.mUserModel.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");//设备类型：0-WAP；1-Android；2-IOS
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCapital"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseWalletAccountInfo(t);
                    // ApiState is compared as a string, so the parsed value is converted with
                    // toString() first.
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // Cash_Amount goes through formatPrice and is passed on as the "balance"
                        // extra, with "operate" set to "withdraw".
                        String curAmount = CommonUtils.formatPrice(mapResult.get("Cash_Amount").toString());
                        String openid = mapResult.get("Openid").toString();
                        // An empty Openid leads to nothing further, so the user stays on the QR
                        // screen to finish binding.
                        if (!TextUtils.isEmpty(openid)) {//已绑定微信，跳转到提现方式
                            Intent intent = new Intent(BindWechatActivity.this, WechatWithdrawActivity.class);
                            intent.putExtra("operate", "withdraw");
                            intent.putExtra("balance", curAmount);
                            showActivity(BindWechatActivity.this, intent);
                        }
                    } else {
                        // Any state other than "100" is passed with its ApiMsg to
                        // CommonUtils.dealWithFailureState for handling.
                        CommonUtils.dealWithFailureState(BindWechatActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // The loading dialog from requestWalletAmount is dismissed here, after either
                    // onSuccess or onFailure.
                    LoadingDialog.dismiss(BindWechatActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(BindWechatActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish() closes the screen after the base back handling.
        finish();
    }
}
