/*
 * Shows a recruiter's company profile inside RecommendPtDetailsActivity, the only host it works
 * with. initData takes the user ID from the host's "userId" intent extra, falling back to the
 * host's mUserId field, and posts it as JSON to SearchCompanyInfo through RxVolley. A reply whose
 * ApiState is "100" goes to showComInfo, which fills in the logo, name, licence badge, rating,
 * address, introduction and job count. Tapping the other-jobs row opens PtListFromComActivity with
 * the same ID.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 推荐职位详情页下企业信息碎片列表
 */
public class RecComInfoFragment extends KJFragment {

    /**
     * 所属推荐职位详情页的引用
     */
    private RecommendPtDetailsActivity recPtDetailsActivity;

    /**
     * 推荐职位企业信息头像
     */
    @BindView(id = R.id.rec_ptd_com_img)
    private ImageView mRPDComImg;

    /**
     * 推荐职位企业信息名称
     */
    @BindView(id = R.id.rec_ptd_com_name)
    private TextView mRPDComName;

    /**
     * 推荐职位企业信息营业执照文本提示框布局
     */
    @BindView(id = R.id.rec_ptd_com_licence_layout)
    private LinearLayout mRPDComLicenceLayout;

    /**
     * 推荐职位企业信息营业执照文本提示框(营业执照，个人身份)
     */
    @BindView(id = R.id.rec_ptd_com_licence)
    private TextView mRPDComLicence;

    /**
     * 推荐职位企业信息营业执照文本提示框(已营业执照认证)
     */
    @BindView(id = R.id.rec_ptd_com_licence_auth)
    private TextView mRPDComLicenceAuth;

    /**
     * 推荐职位企业信息实名认证
     */
    @BindView(id = R.id.rec_ptd_com_real)
    private TextView mRPDComReal;


    /**
     * 推荐职位企业信息评分的分数
     */
    @BindView(id = R.id.rec_ptd_com_rating_score)
    private TextView mRPDComRatingScore;

    /**
     * 推荐职位企业评级星级
     */
    @BindView(id = R.id.rec_ptd_com_rating_stars)
    private RatingBar mRPDComRatingStars;

    /**
     * 推荐职位企业信息联系地址描述
     */
    @BindView(id = R.id.rec_ptd_com_address)
    private TextView mRPDComAddress;

    /**
     * 推荐职位企业信息-简介描述
     */
    @BindView(id = R.id.rec_ptd_com_intro)
    private TextView mRPDComIntro;

    /**
     * 推荐职位企业信息-发布的其它职位数量
     */
    @BindView(id = R.id.rec_ptd_com_pub_others_num)
    private TextView mRPDComPubOthersNum;

    /**
     * 推荐职位企业信息-发布的其它职位布局
     */
    @BindView(id = R.id.rec_ptd_com_pub_others_layout, click = true)
    private RelativeLayout mRPDComPubOthers;


    /**
     * 推荐职位企业信息需要传的招聘者userID
     */
    private String mUserId;

    /**
     * 推荐职位企业信息-认证文本框
     */
    @BindView(id = R.id.rec_ptd_com_auth)
    private TextView mRPDComAuth;

    /**
     * 碎片初始化时填充的视图
     *
     * @return view
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The cast throws ClassCastException under any other host; the kept reference serves as
        // context and as the source of the intent and the fallback user ID.
        recPtDetailsActivity = (RecommendPtDetailsActivity) getActivity();
        // Inflated with no parent view, so the container passed in is not used.
        return View.inflate(recPtDetailsActivity, R.layout.fragment_rec_pt_details_com, null);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = recPtDetailsActivity.getIntent();
        if (intent != null) {
            mUserId = intent.getStringExtra("userId");
        }
        // An empty or missing extra falls back to the host's field; if both are empty, the request
        // is still sent with that value.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = recPtDetailsActivity.mUserId;
        }
        requestGetComInfo(mUserId);
    }

    /**
     * 处理控件点击事件
     *
     * @param v 被点击的View控件对象
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.rec_ptd_com_pub_others_layout:      //推荐职位企业信息-发布的其它职位布局
                Intent intent = new Intent(recPtDetailsActivity, PtListFromComActivity.class);
                // The ID resolved in initData is passed on under the same "userId" key that
                // initData reads.
                intent.putExtra("userId", mUserId);
                showActivity(recPtDetailsActivity, intent);
                break;
        }
    }

    /**
     * 加载头像信息
     *
     * @param imgUrl 头像的URL
     */
    private void loadHeadImg(String imgUrl) {
        // A bitmap already in the memory cache is set at once; otherwise BitmapCore loads and
        // caches it, showing the default head image while loading and on error.
        Bitmap bitmap = BitmapCore.getMemoryBitmap(imgUrl);
        if (bitmap != null) {
            mRPDComImg.setImageBitmap(bitmap);
        } else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(mRPDComImg)
                    .url(imgUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }
    }

    /**
     * 展示企业信息
     *
     * @param result 回调解析结果
     */
    private void showComInfo(Map<String, String> result) {
        String companyLogo = result.get("CompanyLogo");
        loadHeadImg(companyLogo);
        mRPDComName.setText(result.get("CompanyName"));
        String isAudit = result.get("IsAudit");
        //营业执照认证
        if (!TextUtils.isEmpty(isAudit) && isAudit.equals("2")) {
            // Only IsAudit "2" shows the licence layout; any other value, empty or missing, hides
            // it.
            mRPDComLicenceLayout.setVisibility(View.VISIBLE);
        } else {
            mRPDComLicenceLayout.setVisibility(View.GONE);
        }
        String auditName = result.get("AuditName");
        mRPDComReal.setText(auditName);

        String score = result.get("Score");
        // With no score, the rating bar and score text keep their layout values. A whole number
        // gains ".0" for display only, e.g. "4" sets four stars and shows "4.0分", while "4.5"
        // shows "4.5分".
        if (!TextUtils.isEmpty(score)) {
            mRPDComRatingStars.setRating(Float.valueOf(score));
            if (!score.contains(".")) {
                score += ".0";
            }
            mRPDComRatingScore.setText(score + "分");
        }
        mRPDComAddress.setText(result.get("Address"));
        mRPDComIntro.setText(result.get("CompanyIntroduction"));
        // JobCount is shown exactly as returned.
        mRPDComPubOthersNum.setText(result.get("JobCount"));
    }

    /**
     * 请求询企业信息
     *
     * @param userId 推荐职位招聘用户ID
     */
    private void requestGetComInfo(String userId) {
        // When offline, a toast is shown and no dialog is opened and no request is made.
        if (!SystemTool.checkNet(recPtDetailsActivity.getApplicationContext())) {
            CommonUtils.showShortToast(recPtDetailsActivity, getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", userId);
            jsonParams.put("DeviceType", "1");    //Android为1
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The dialog opens only after every put has succeeded, so a JSONException leaves no
            // dialog to close.
            LoadingDialog.show(recPtDetailsActivity);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCompanyInfo"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // The reply is parsed into a flat map that also carries ApiState and ApiMsg;
                    // only "100" counts as success, and any other state shows ApiMsg.
                    Map<String, String> mapResult = ParserUtils.parseGetCompanyInfo(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        //成功
                        showComInfo(mapResult);
                    } else {
                        //提示后台数据，提示
                        CommonUtils.showShortToast(recPtDetailsActivity, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Closes the dialog opened before the request, whether the request succeeded
                    // or failed.
                    LoadingDialog.dismiss(recPtDetailsActivity);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // A transport failure shows the generic server-error prompt; errorNo and
                    // strMsg go only to the debug log.
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // 失败，提示与接口无法连接
                    CommonUtils.showShortToast(recPtDetailsActivity, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
