/*
 * Paints the header at once from the in-memory user model, then posts SearchCompanyAuth. On
 * ApiState "100" it copies the four returned fields into AppConfig.mUserModel, passes them to
 * ParserUtils.saveSomeUserInfo and repaints. initWidget does both steps when the view is built,
 * while onChange repeats only the request. A finished edit comes back through onActivityResult and
 * is repainted from the model without a network call. No network check or loading dialog is used
 * here.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.UserModel;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.CircleImageView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 企业端 我的
 * The header (logo, company name, certification state) comes from AppConfig.mUserModel and is
 * refreshed through SearchCompanyAuth each time the tab is shown (also after a ComAudit push opens
 * this tab). The rows open the company's own screens: info and certification, publish, job
 * management and the wallet.
 */
public class ComMemberFragment extends SupportFragment {

    /** 编辑企业资料的请求码 */
    private static final int REQUEST_EDIT_INFO = 101;

    @BindView(id = R.id.com_member_head_layout, click = true)
    private RelativeLayout mHeadLayout;
    @BindView(id = R.id.com_member_logo)
    private CircleImageView mLogo;
    @BindView(id = R.id.com_member_name)
    private TextView mName;
    @BindView(id = R.id.com_member_audit)
    private TextView mAudit;
    @BindView(id = R.id.com_member_edit_info, click = true)
    private TextView mEditInfo;
    @BindView(id = R.id.com_member_publish, click = true)
    private TextView mPublish;
    @BindView(id = R.id.com_member_pt_manage, click = true)
    private TextView mPtManage;
    @BindView(id = R.id.com_member_wallet, click = true)
    private TextView mWallet;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_com_member, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The cached values are drawn first so the header is not blank while the request runs.
        showHeader();
        requestComAuth();
    }

    @Override
    public void onChange() {
        super.onChange();
        // Only the request is repeated here, and the header is repainted from its onSuccess.
        requestComAuth();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_member_head_layout:
            // The header and the edit row share one request code, so both lead to the same
            // repaint.
            case R.id.com_member_edit_info:
                startActivityForResult(new Intent(getActivity(), ComEditInfoActivity.class), REQUEST_EDIT_INFO);
                break;
            case R.id.com_member_publish:
                // Publish, job management and wallet start without a result, so changes made there
                // reach the header only through the next onChange refresh.
                startActivity(new Intent(getActivity(), ComPublishPtNewActivity.class));
                break;
            case R.id.com_member_pt_manage:
                startActivity(new Intent(getActivity(), ComPtManageActivity.class));
                break;
            case R.id.com_member_wallet:
                startActivity(new Intent(getActivity(), ComMyWalletActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ComEditInfoActivity has already written the new state into the user model.
        if (requestCode == REQUEST_EDIT_INFO && resultCode == Activity.RESULT_OK) {
            // A cancel or any other result code leaves the header untouched.
            showHeader();
        }
    }

    /**
     * 显示企业头部信息
     */
    private void showHeader() {
        UserModel user = AppConfig.mUserModel;
        // A null name shows as empty text. A null AuditName shows as "企业认证：null" through string
        // concatenation.
        mName.setText(user.getCompanyName());
        mAudit.setText("企业认证：" + user.getAuditName());
        // With no logo URL no load is started, and the view keeps whatever image it already shows.
        if (!TextUtils.isEmpty(user.getCompanyLogo())) {
            // The image is cached, and default_head_img is shown while it loads and if the load
            // fails.
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(mLogo)
                    .url(user.getCompanyLogo())
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }
    }

    /**
     * 查询企业认证状态，更新并保存用户信息
     */
    private void requestComAuth() {
        // There is no network check, so an offline device goes straight to the request and its
        // failure toast.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCompanyAuth"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseGetComRealNameAuth(t);
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        // The model is updated before the repaint because showHeader reads only
                        // AppConfig.mUserModel.
                        AppConfig.mUserModel.setCompanyName(mapResult.get("CompanyName"));
                        AppConfig.mUserModel.setCompanyLogo(mapResult.get("CompanyLogo"));
                        AppConfig.mUserModel.setIsAudit(mapResult.get("IsAudit"));
                        AppConfig.mUserModel.setAuditName(mapResult.get("AuditName"));
                        // The same four values go to ParserUtils.saveSomeUserInfo as name/value
                        // pairs, under the names used for the model fields.
                        ParserUtils.saveSomeUserInfo(getActivity(),
                                "CompanyName", mapResult.get("CompanyName"),
                                "CompanyLogo", mapResult.get("CompanyLogo"),
                                "IsAudit", mapResult.get("IsAudit"),
                                "AuditName", mapResult.get("AuditName"),
                                "", "");
                        showHeader();
                    } else {
                        // Failure states are handed to CommonUtils.dealWithFailureState with
                        // ApiMsg, and the header keeps its previous values.
                        CommonUtils.dealWithFailureState(getActivity(), apiState, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(getActivity(), getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
