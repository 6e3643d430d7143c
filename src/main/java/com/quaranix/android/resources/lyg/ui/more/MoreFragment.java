/*
 * Runs the settings tab, which has three actions. The version row shows the installed versionName
 * and, when tapped, posts to SearchAppVersion and compares the server's version with that name
 * part by part. The feedback entry opens FeedbackActivity. The logout button writes empty values
 * over the stored user and IM token, replaces the in-memory user, logs out of the IM client and
 * leaves for SelectActivity. The version check shows a loading dialog for the whole request and
 * ends in one of three ways: it opens the server's URL, says the app is current, or passes the
 * failure state to CommonUtils.
 */
package com.quaranix.android.resources.lyg.ui.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.UserModel;
import com.quaranix.android.resources.lyg.ui.home.SelectActivity;
import com.quaranix.android.resources.lyg.ui.member.personal.FeedbackActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

import java.util.Map;

import io.rong.imkit.RongIM;

/**
 * 更多（设置）：检查更新、意见反馈、退出登录
 * The fourth tab of MainActivity and ComMainActivity. The version check asks SearchAppVersion and
 * opens the download page (AndroidUrl) when the server's version is newer than this app's
 * versionName; logout clears the saved user and the IM session and returns to SelectActivity.
 */
public class MoreFragment extends SupportFragment {

    /**
     * The ids bound with click = true are exactly the ones widgetClick switches on.
     */
    @BindView(id = R.id.more_version_layout, click = true)
    private RelativeLayout mRlVersion;
    @BindView(id = R.id.more_version_text)
    private TextView mTvVersion;
    @BindView(id = R.id.more_feedback_text, click = true)
    private TextView mTvFeedback;
    @BindView(id = R.id.more_logout_btn, click = true)
    private Button mBtnLogout;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The label is filled once, when the widgets are built; if the package is not found the
        // name is empty and the text ends after the prefix.
        mTvVersion.setText("当前版本 " + getVersionName());
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.more_version_layout:
                requestAppVersion();
                break;
            case R.id.more_feedback_text:
                showActivity(getActivity(), new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.more_logout_btn:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * manifest 中本应用的 versionName
     */
    private String getVersionName() {
        try {
            // The name comes from the installed package's manifest; a NameNotFoundException yields
            // "", which isNewer reads as version 0 in every place.
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 请求最新版本：比本应用新则打开下载页面，否则提示已是最新版本
     */
    private void requestAppVersion() {
        // Without a network only a toast is shown: no dialog appears and nothing is sent.
        if (!SystemTool.checkNet(getActivity())) {
            CommonUtils.showShortToast(getActivity(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog opened here is closed in onFinish.
        LoadingDialog.show(getActivity());
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchAppVersion"), params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                KJLoger.debug("=====onSuccess:" + response);
                Map<String, String> mapResult = ParserUtils.parseGetAppVersion(response);
                String apiState = mapResult.get("ApiState");
                // "100" is success; every other state, including a missing one, goes to
                // dealWithFailureState with the server's message.
                if ("100".equals(apiState)) {
                    String version = mapResult.get("AndroidVersion");
                    // Example: server "1.10" against local "1.9" opens the download page, while
                    // "1.9" against "1.9.0" does not, because the missing third part counts as 0.
                    if (isNewer(version, getVersionName())) {
                        CommonUtils.showShortToast(getActivity(), "发现新版本 " + version);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mapResult.get("AndroidUrl"))));
                    } else {
                        CommonUtils.showShortToast(getActivity(), "当前已是最新版本");
                    }
                } else {
                    CommonUtils.dealWithFailureState(getActivity(), apiState, mapResult.get("ApiMsg"));
                }
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss(getActivity());
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                CommonUtils.showShortToast(getActivity(), getString(R.string.server_exception_prompt));
            }
        });
    }

    /**
     * 版本号逐段按数字比较 ("1.10" 比 "1.9" 新)
     */
    private static boolean isNewer(String server, String local) {
        // split takes a regex, so the dot is escaped; "1.2.3" gives three parts.
        String[] s = server.split("\\.");
        String[] l = local.split("\\.");
        // Walks as many places as the longer version has, padding the shorter one with 0. For
        // server "2.1" against local "2.0.5": place 0 is 2 against 2, place 1 is 1 against 0, so
        // it returns true without reaching place 2. Equal versions fall through to false.
        for (int i = 0; i < Math.max(s.length, l.length); i++) {
            int a = part(s, i);
            int b = part(l, i);
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        // Only parts of one to nine digits are parsed, which keeps parseInt within int range.
        // Blank, longer or non-numeric parts such as "3-beta", and any place past the array's end,
        // count as 0.
        return i < parts.length && parts[i].matches("\\d{1,9}") ? Integer.parseInt(parts[i]) : 0;
    }

    /**
     * 退出登录：清除保存的用户与融云 token，断开融云，回到身份选择页面
     */
    private void logout() {
        // Empty strings are written over the saved user record and the IM token.
        PreferenceHelper.write(getActivity(), "pto_sp", "user_info", "");
        CommonUtils.saveRongToken(getActivity(), "");
        // An empty model as in CommonUtils.toLoginAgain: isLogin() is false and no screen meets null.
        AppConfig.mUserModel = new UserModel();
        RongIM.getInstance().logout();
        Intent intent = new Intent(getActivity(), SelectActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing SelectActivity in the
        // task, and finish() also ends the activity hosting this fragment.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }
}
