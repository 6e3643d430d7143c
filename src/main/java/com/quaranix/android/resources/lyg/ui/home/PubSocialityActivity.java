/*
 * Publishes a short text post with optional images and shows the device's area while the user
 * writes. initData starts location and builds a three-column image grid over mResults, a list of
 * picked file paths that also holds a "CameraLayout" marker entry for the camera item. mHandler,
 * shared by LocationUtils and the grid adapter, either fills in the area text or opens the image
 * selector, whose picks come back through onActivityResult. onMenuClick checks the text, drops the
 * marker and calls requestPubSociality. That method compresses the images and uploads them with a
 * JSON body on a worker thread, then handles the reply on the UI thread.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.PubSttImgAdapter;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.FileUtils;
import com.quaranix.android.resources.lyg.utils.LocationUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.imagesselector.ImagesSelectorActivity;
import com.quaranix.android.resources.lyg.widget.imagesselector.OnImageRecyclerViewInteractionListener;
import com.quaranix.android.resources.lyg.widget.imagesselector.models.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 发布说说类
 */
public class PubSocialityActivity extends TitleBarActivity implements OnImageRecyclerViewInteractionListener {
    /**
     * 发布说说-输入发表文本框内容
     */
    @BindView(id = R.id.pub_sociality_content_edit)
    private EditText mPSContentEdit;

    /**
     * 发布说说-相机上传图片的网格列表
     */
    @BindView(id = R.id.pub_sociality_camera_images_grid)
    private RecyclerView mPSCameraImgGrid;

    /**
     * 发布说说-地理位置描述框
     */
    @BindView(id = R.id.pub_sociality_location_text)
    private TextView mPSLocationText;

    /**
     * 发布说说-地理位置描述框布局
     */
    @BindView(id = R.id.pub_sociality_location_layout, click = true)
    private LinearLayout mPSLocationLayout;

    /**
     * 存放选择上传文件路径的结果集合
     */
    private ArrayList<String> mResults = new ArrayList<String>();

    /**
     * Built once in initData over mResults; because onActivityResult replaces mResults with a new
     * list, the adapter has to be handed that list again through refreshAdapterData.
     */
    private PubSttImgAdapter mPubSttImgAdapter;       //发布说说-网格列表适配器

    private LocationUtils mLocationUtils;             //定位对象

    /**
     * 在UI线程中处理定位页面的回调消息
     */
    private Handler mHandler = new Handler() {
        // mHandler is created on the UI thread, so this runs there and may update views; it is
        // given to both LocationUtils and the grid adapter, and msg.what picks the case.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LocationUtils.MSG_LOCATION:  //获取具体地址信息回调
                    // Location stops after the first address result, and the loading dialog opened
                    // by widgetClick is closed.
                    mLocationUtils.stopLocation();      //停止定位
                    LoadingDialog.dismiss(PubSocialityActivity.this);
                    //当获取到地址信息
                    if (AppConfig.mLocationMap != null) {
                        String province = AppConfig.mLocationMap.get("province");   //获取省份
                        String city = AppConfig.mLocationMap.get("city");   //获取城市
                        String district = AppConfig.mLocationMap.get("district");   //获取区县
                        // The three parts are joined with no separator, e.g. province "A", city
                        // "B" and district "C" give "ABC"; when AppConfig.mLocationMap is null the
                        // text keeps its earlier value.
                        mPSLocationText.setText(province + city + district);
                    }
                    break;
                // Opens the image selector allowing up to nine images, hiding images below the
                // 100000 size limit and offering the camera; request code 106 is the one
                // onActivityResult checks.
                case 1009:  //选择相机相册调用的Activity回调
                    Intent intent = new Intent(PubSocialityActivity.this, ImagesSelectorActivity.class);
                    // max number of images to be selected
                    intent.putExtra("selector_max_image_number", 9);
                    // minimum size of image which will be shown; to filter tiny images (mainly icons)
                    intent.putExtra("selector_min_image_size", 100000);
                    // show camera or not
                    intent.putExtra("selector_show_camera", true);
                    // pass current selected images as the initial value
                    //先移除相机一项内容
                    if (mResults.contains("CameraLayout")) {
                        mResults.remove("CameraLayout");
                    }
                    // The marker is not a file path, so it is taken out of mResults in place
                    // before the list becomes the starting selection; onActivityResult adds it
                    // back on both its OK and cancel paths.
                    intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                    // start the selector
                    startActivityForResult(intent, 106);
                    break;
            }
        }
    };


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pub_sociality);
    }

    @Override
    public void initData() {
        super.initData();
        // LocationUtils receives mHandler, and its MSG_LOCATION case consumes the address result;
        // this first request starts without a loading dialog.
        mLocationUtils = new LocationUtils(getApplication(), mHandler);
        //刚进入该Activity默认启动定位
        mLocationUtils.startLocation();
        //初始化添加相机一项内容
        if (!mResults.contains("CameraLayout")) {
            mResults.add("CameraLayout");
        }

        mPubSttImgAdapter = new PubSttImgAdapter(this, mResults,mHandler);
        // Three columns, so nine images plus the camera item fill four rows.
        mPSCameraImgGrid.setLayoutManager(new GridLayoutManager(this, 3));
        mPSCameraImgGrid.setAdapter(mPubSttImgAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("发布说说");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("发布");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.pub_sociality_location_layout:    //地理位置描述框布局
                //实例化定位服务
                if (mLocationUtils == null) {
                    mLocationUtils = new LocationUtils(getApplication(), mHandler);
                }
                // mLocationUtils is normally set by initData and is only built here if still null;
                // each tap starts a new request and shows the dialog until the MSG_LOCATION case
                // closes it.
                mLocationUtils.startLocation();
                LoadingDialog.show(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 106) {
            if (resultCode == RESULT_OK && null != data) {
                // The returned list replaces mResults entirely, so earlier picks remain only if
                // the selector returned them; e.g. three paths come back and, after the marker is
                // appended, the list holds four entries.
                mResults = data.getStringArrayListExtra("selector_results");
                StringBuilder sb = new StringBuilder();
                // The count is taken before the marker is appended, so it covers only real images.
                sb.append(String.format("Totally %d images selected:", mResults.size())).append("\n");
                for (String result : mResults) {
                    sb.append(result).append("\n");
                }
                if (!mResults.contains("CameraLayout")) {
                    mResults.add("CameraLayout");
                }
                KJLoger.debug("REQUEST_CODE====" + sb.toString());
                mPubSttImgAdapter.refreshAdapterData(mResults);
            } else {
                //如果选择图片为空的话，相机一项重新添加
                if (!mResults.contains("CameraLayout")) {
                    // A cancel or missing data keeps the earlier list as it was.
                    mResults.add("CameraLayout");
                }
                mPubSttImgAdapter.refreshAdapterData(mResults);
            }
        }
    }

    /**
     * 网络请求发布说说接口
     *
     * @param content       发布说说的内容
     * @param imagePathList 发布说说的图片路径集合
     */
    private void requestPubSociality(final String content, final ArrayList<String> imagePathList) {
        // When offline, a toast is shown and nothing is sent; the loading dialog opens only after
        // this check passes.
        if (!SystemTool.checkNet(this.getApplicationContext())) {
            CommonUtils.showShortToast(this.getApplicationContext(), this.getString(R.string.network_exception_prompt));
            return;
        }
        LoadingDialog.show(this);
        // Building the JSON, compressing the images and uploading all run on this worker thread;
        // every view change goes back through runOnUiThread.
        new Thread() {
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
                    jsonObject.put("Content", content);
                    jsonObject.put("DeviceName", CommonUtils.getDeviceName());
                    jsonObject.put("DeviceType", "1");//1为Android
                    jsonObject.put("Token", AppConfig.mUserModel.getToken());
                    jsonObject.put("ApiKey", "YOUR_API_KEY");
                    //设置上传图片文件
                    ArrayList<File> fileList = new ArrayList<File>();
                    // Each path is loaded as a bitmap and written out by FileUtils.BitmapToFile
                    // with the value 500; files are uploaded in list order, and an empty list
                    // sends only the text fields.
                    for (int i = 0; i < imagePathList.size(); i++) {
                        String imagePath = imagePathList.get(i);
                        Bitmap bitmap = FileUtils.getBitmapByPath(imagePath);  //加载图片
                        //压缩后保存图片
                        File file = FileUtils.BitmapToFile(bitmap, imagePath, 500);
                        fileList.add(file);
                    }
                    //日志中不输出令牌和密钥
                    JSONObject logObject = new JSONObject(jsonObject.toString());
                    // The copy is made by re-parsing the JSON text, so removing these keys from it
                    // leaves jsonObject, which is the one uploaded, unchanged.
                    logObject.remove("Token");
                    logObject.remove("ApiKey");
                    KJLoger.debug("jsonObject.toString()=============" + logObject.toString());
                    // Returns the server's reply text on this thread, with "ParameKey" and
                    // "ReleaseArticle" passed as given alongside the JSON text.
                    final String result = TextPictureUploadUtils.uploadTextPictureListData(CommonUtils.getRequestUrl("ReleaseArticle"), fileList, "ParameKey", jsonObject.toString(), "ReleaseArticle");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss(PubSocialityActivity.this);
                            // A reply that is empty or has no "{" is treated as a failure without
                            // parsing; the marker removed in onMenuClick is put back so the grid
                            // list has its camera item again.
                            if (TextUtils.isEmpty(result) || !result.contains("{")) {
                                //如果上传不成功，相机添加重新添加
                                if (!mResults.contains("CameraLayout")) {
                                    mResults.add("CameraLayout");
                                }
                                //上传数据服务器异常
                                CommonUtils.showShortToast(PubSocialityActivity.this, "上传数据失败");
                                return;
                            }
                            Map<String, String> mapResult = ParserUtils.parseStateMsg(result);
                            String apiState = mapResult.get("ApiState").toString();
                            String apiMsg = mapResult.get("ApiMsg").toString();
                            // ApiState "100" means success: the message is shown and the activity
                            // finishes with RESULT_OK. "200" and "207" send the user to log in
                            // again, and any other state shows ApiMsg and keeps the screen open.
                            if ("100".equals(apiState)) {
                                CommonUtils.showShortToast(PubSocialityActivity.this, apiMsg);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if ("200".equals(apiState) || "207".equals(apiState)) {
                                //需重新登录
                                CommonUtils.toLoginAgain(PubSocialityActivity.this, apiState, mapResult.get("ApiMsg").toString());
                            } else {
                                //如果上传不成功，相机添加重新添加
                                if (!mResults.contains("CameraLayout")) {
                                    mResults.add("CameraLayout");
                                }
                                //提示后台数据，提示
                                CommonUtils.showShortToast(PubSocialityActivity.this, apiMsg);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors while building the JSON, compressing images or uploading end here;
                    // the dialog closes on the main thread and the failure is shown.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss(PubSocialityActivity.this);
                            CommonUtils.showShortToast(PubSocialityActivity.this, "上传数据失败");
                            //如果上传不成功，相机添加重新添加
                            if (!mResults.contains("CameraLayout")) {
                                mResults.add("CameraLayout");
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Location is stopped here as well, covering a request whose address result never reached
        // mHandler.
        super.onDestroy();
        // 停止定位
        mLocationUtils.stopLocation();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // The text is trimmed, so input made only of spaces counts as empty and nothing is sent.
        String editContent = mPSContentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(editContent)) {
            CommonUtils.showShortToast(this.getApplicationContext(), "发布文本不能为空");
            return;
        }
        //移除相机一项内容
        if (mResults.contains("CameraLayout")) {
            // After removal only real file paths remain; with no images picked the list is empty
            // and only the text is posted. The failure paths in requestPubSociality that show a
            // toast add the marker back.
            mResults.remove("CameraLayout");
        }
        requestPubSociality(editContent, mResults);
    }

    @Override
    public void onImageItemInteraction(ImageItem item) {

    }
}
