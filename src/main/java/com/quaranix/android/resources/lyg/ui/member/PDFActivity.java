/*
 * Downloads a remote PDF contract into a RemotePDFViewPager, shows it page by page with a "current
 * / total" counter, and offers one action button whose role comes from the isToSign and IsSign
 * intent extras: open the signed file in another app, capture a hand-drawn signature, or cancel
 * the contract. Signing runs through signDialog, then checkStoragePermission (request code 119),
 * then saveBitmap, which writes a PNG, then uploadUserAutograph on a background thread, with
 * results posted back to the UI thread. On a successful upload, mUrl is replaced by the returned
 * contract URL and setDownloadListener builds a fresh pager for it. The fields mUrl, IsSign, num,
 * adapter, dialog and mDrawLine are shared across these callbacks.
 */
package com.quaranix.android.resources.lyg.ui.member;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.TextPictureUploadUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.MDrawLineView;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * PDF 预览
 */

public class PDFActivity extends Activity implements DownloadFile.Listener, EasyPermissions.PermissionCallbacks {

    /**
     * Created in setDownloadListener with this activity as its download listener, but only placed
     * on screen by updateLayout after onSuccess.
     */
    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    private RelativeLayout pdf_root;
    private ProgressBar pb_bar;
    private TextView pdfTextNum;
    private Button btn_sign;
    private MDrawLineView mDrawLine;
    private ImageView iv_back;
    private Dialog dialog;

    /**
     * Filled from the launching intent; isToSign and IsSign are only ever compared with "1".
     */
    private String mUrl = "";
    private String IsSign = "";
    private String JobID = "";
    private String isToSign = "";
    /**
     * Zero until updateLayout reads the adapter's page count; the page listener shows it as the
     * total.
     */
    private int num = 0;//PDF的页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        // The extras must be read before initView, because initView chooses the button label from
        // them.
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("ContracUrl");
        IsSign = intent.getStringExtra("IsSign");
        JobID = intent.getStringExtra("JobID");
        isToSign = intent.getStringExtra("isToSign");

        initView();
        setDownloadListener();
    }

    /**
     * 初始化控件
     */
    protected void initView() {
        pdf_root = (RelativeLayout) findViewById(R.id.remote_pdf_root);
        pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
        pdfTextNum = (TextView) findViewById(R.id.mPdf_text_num);
        btn_sign = (Button) findViewById(R.id.btn_sign);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Label table, which must stay in step with the click handler below: isToSign "1" with
        // IsSign "1" gives download, isToSign "1" with any other IsSign gives sign, and any other
        // isToSign gives cancel contract.
        if (isToSign.equals("1")) {
            if (IsSign.equals("1")) {
                btn_sign.setText("去下载");
            } else {
                btn_sign.setText("去签名");
            }
        } else {
            btn_sign.setText("合同作废");
        }

        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isToSign.equals("1")) {
                    if (IsSign.equals("1")) {
                        // Hands mUrl to whatever app handles ACTION_VIEW for that URI instead of
                        // opening it here.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(mUrl);
                        intent.setData(contentUrl);
                        startActivity(intent);
                    } else {
                        signDialog();//去签名
                    }
                } else {
                    requestUserAutographCancel();
                }
            }
        });
    }

    /**
     * 设置监听事件
     */
    protected void setDownloadListener() {
        // Each call builds a new pager for the current mUrl; after a successful upload this is how
        // the signed contract gets loaded, and the old pager stays shown until updateLayout swaps
        // it out.
        remotePDFViewPager = new RemotePDFViewPager(this, mUrl, this);
        remotePDFViewPager.setId(R.id.pdfViewPager);
        //监听PDF翻页
        remotePDFViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("chh", "position=" + position);
                // position is zero-based, so selecting position 2 of a 5-page file shows "3 / 5".
                pdfTextNum.setText((position + 1) + " / " + num);

            }
        });
    }


    @Override
    public void onSuccess(String url, String destinationPath) {
        pb_bar.setVisibility(View.GONE);
        // destinationPath is not used; the adapter gets only the file name taken from the URL.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        updateLayout();
    }

    private void updateLayout() {
        // Clears whatever the root currently holds, such as an earlier pager, before adding this
        // one full-size.
        pdf_root.removeAllViewsInLayout();
        pdf_root.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // num is set here before any page change can fire, so the counter starts at "1 / num".
        num = adapter.getCount();
        Log.d("chh", "---num=" + num);
        pdfTextNum.setText("1" + " / " + num);
    }

    @Override
    public void onFailure(Exception e) {
        // The pager is not added on failure, so the root keeps its earlier content.
        pb_bar.setVisibility(View.GONE);
        Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }


    /**
     * 签名dialog
     */
    private void signDialog() {

        // A new dialog is built on every click; the dialog field keeps the latest one so
        // saveBitmap can dismiss it, and mDrawLine points at that dialog's drawing view.
        dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_sign);
        LinearLayout methodLayout = (LinearLayout) dialog.findViewById(R.id.dialog_withdraw_method_layout);
        Button dialog_btn_clear = (Button) dialog.findViewById(R.id.dialog_btn_clear);
        Button dialog_btn_sure = (Button) dialog.findViewById(R.id.dialog_btn_sure);
        mDrawLine = (MDrawLineView) dialog.findViewById(R.id.mDrawLine);

        // Tapping this outer layout closes the dialog without saving the drawing.
        methodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        /**
         * 清除
         */
        dialog_btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawLine.clear();
            }
        });

        dialog_btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm goes through the permission check rather than saving directly, since the
                // PNG is written to storage.
                checkStoragePermission();//查看读写内存的权限
            }
        });

        dialog.show();
    }

    /**
     * EasyPermissions calls this method again when request 119 is granted, so an accepted prompt
     * resumes the save without a second tap.
     */
    @AfterPermissionGranted(119)
    private void checkStoragePermission() {
        // Runtime permission prompts exist only from API 23; older systems granted it at install,
        // so the bitmap is saved at once.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                //已经打开权限
                Log.d("chh", "---1---");
                saveBitmap(mDrawLine);
            } else {
                //没有打开相关权限、申请权限
                EasyPermissions.requestPermissions(this, "没有权限，请手动开启存储权限", 119, perms);
            }
        } else {
            //系统低于6.0直接执行
            Log.d("chh", "---2---");
            saveBitmap(mDrawLine);
        }

    }

    /**
     * 生成Bitmap
     */
    public void saveBitmap(View v) {

        if (v != null) {
            // Renders what the signature view currently draws into an ARGB_8888 bitmap of the
            // view's own size.
            Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            v.draw(canvas);

            // The file name is fixed, so each new signature replaces the previous file; it is
            // deleted first.
            File f = new File(FileUtils.getSavePath("LygHumanResourcesPrj"), "/" + "qifu" + ".png");
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(f);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The progress bar stays visible and the button hidden while uploading; the
                // upload's UI-thread callbacks restore both.
                pb_bar.setVisibility(View.VISIBLE);
                btn_sign.setVisibility(View.GONE);
                File file = new File(FileUtils.getSavePath("LygHumanResourcesPrj"), "/" + "qifu" + ".png");
                uploadUserAutograph(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传签名
     */
    private void uploadUserAutograph(final File file) {

        // Stops if the PNG was not written, and shows a toast.
        if (!file.exists()) {
            CommonUtils.showShortToast(getApplicationContext(), "没有发现签名文件");
            return;
        }

        // The upload call blocks, so it runs on a plain thread, and every view change is posted
        // back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
                    jsonObject.put("JobID", JobID);
                    jsonObject.put("DeviceType", "1");
                    jsonObject.put("Token", AppConfig.mUserModel.getToken());
                    jsonObject.put("ApiKey", "YOUR_API_KEY");

                    // The JSON text goes under the key "ParameKey" together with the signature
                    // file to the "UserAutograph" endpoint.
                    final String result = TextPictureUploadUtils.uploadTextPictureData(CommonUtils.getRequestUrl("UserAutograph"), file, "ParameKey", jsonObject.toString(), "UserAutograph");
                    Log.d("chh", "---result=" + result);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb_bar.setVisibility(View.GONE);
                            btn_sign.setVisibility(View.VISIBLE);
                            // A reply that is empty or has no "{" is treated as a failure before
                            // it reaches the parser.
                            if (TextUtils.isEmpty(result) || !result.contains("{")) {
                                CommonUtils.showShortToast(PDFActivity.this, "上传失败");
                            } else {
                                Map<String, Object> mapResult = ParserUtils.parseUserAutograph(result);
                                String apiState = mapResult.get("ApiState").toString();
                                String apiMsg = mapResult.get("ApiMsg").toString();
                                // "100" is the success code: IsSign becomes "1" and the label
                                // changes, so the next tap opens the file, and the pager is
                                // rebuilt on the returned ContracUrl.
                                if ("100".equals(apiState)) {
                                    CommonUtils.showShortToast(PDFActivity.this, apiMsg);
                                    IsSign = "1";
                                    btn_sign.setText("去下载");
                                    mUrl = mapResult.get("ContracUrl").toString();
                                    setDownloadListener();
                                } else {
                                    // Any other state and its message are handed to
                                    // CommonUtils.dealWithFailureState.
                                    CommonUtils.dealWithFailureState(PDFActivity.this, apiState, mapResult.get("ApiMsg").toString());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Covers building the JSON and the upload call, then resets the progress bar
                    // and button as on a failed upload.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss(PDFActivity.this);// 关闭正在加载对话框
                            pb_bar.setVisibility(View.GONE);
                            btn_sign.setVisibility(View.VISIBLE);
                            CommonUtils.showShortToast(PDFActivity.this, "上传失败");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     *
     **********************************
     * 以下为存储权限 相关代码
     **********************************
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing results to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied and the @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 119) {
            // checkStoragePermission runs again through @AfterPermissionGranted and saves the
            // signature, so it is not saved here too.
            Log.d("chh", "---3---");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 119) {
            // On denial only a toast is shown; the dialog stays open, so the user can grant the
            // permission and press confirm again.
            CommonUtils.showShortToast(this, "没有权限,请手动打开存储权限");
        }
    }

    /**
     * 合同撤销
     */
    private void requestUserAutographCancel() {

        // Cancellation goes to the server as a JSON POST; MemberUserID is read straight from the
        // launching intent.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", JobID);
            jsonParams.put("MemberUserID", getIntent().getStringExtra("MemberUserID"));
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserAutographCancel"), params, new HttpCallback() {

                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Log.d("chh", "---t" + t);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(t);
                        String apiMsg = jsonObject.getString("ApiMsg");
                        String apiState = jsonObject.getString("ApiState");
                        CommonUtils.showShortToast(PDFActivity.this, apiMsg);
                        // Only state "100" closes the screen; any other state just shows the
                        // server's message.
                        if ("100".equals(apiState)) {
                            finish();
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON or lacks ApiMsg or ApiState is logged,
                        // and nothing is shown to the user.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure shows the generic server-error string instead of strMsg.
                    CommonUtils.showShortToast(PDFActivity.this, getString(R.string.server_exception_prompt));
                };
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
