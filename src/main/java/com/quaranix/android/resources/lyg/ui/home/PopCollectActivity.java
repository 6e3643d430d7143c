/*
 * Shows a small popup that lets the user collect or uncollect one job, or open the feedback screen
 * with a complaint type preset. initData reads the job id and the current collected flag from the
 * launching intent. That flag sets the label and, in widgetClick, decides which request is sent.
 * Each request checks connectivity, then posts a JSON body through RxVolley, with a loading dialog
 * shown until onFinish. When ApiState is "100", the popup returns the new flag under
 * "isCollection" with RESULT_OK and closes. A touch that no child view consumes closes the popup
 * without a result.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.member.personal.FeedbackActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class PopCollectActivity extends KJActivity {
    /**
     * Job id from the "jobId" extra, sent as JobID by both requests; it stays null if the extra is
     * absent.
     */
    private String mJobId;
    /**
     * "1" means the job is already collected; any other value, null included, is treated as not
     * collected, both here and in widgetClick.
     */
    private String mIsCollection;
    @BindView(id = R.id.activity_pop_collect_layout, click = true)
    private LinearLayout mPopCollect;
    @BindView(id = R.id.activity_pop_collect_text)
    private TextView mPopCollectTv;
    @BindView(id = R.id.activity_pop_complain_layout, click = true)
    private LinearLayout mPopComplain;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pop_collect);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mJobId = intent.getStringExtra("jobId");
            mIsCollection = intent.getStringExtra("isCollection");
            // Only the collected state changes the label; otherwise the layout's default text
            // stays.
            if (!TextUtils.isEmpty(mIsCollection) && mIsCollection.equals("1")) {
                mPopCollectTv.setText("取消收藏");
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.activity_pop_collect_layout:
                // Same "1" test as initData, so the label shown and the request sent always agree.
                if (!TextUtils.isEmpty(mIsCollection) && mIsCollection.equals("1")) {
                    requestCancelCollectJob(mJobId);
                } else {
                    requestCollectJob(mJobId);
                }
                break;
            case R.id.activity_pop_complain_layout:
                // The complaint path opens feedback on top of this popup without finishing it.
                Intent intent = new Intent(PopCollectActivity.this, FeedbackActivity.class);
                intent.putExtra("defaultType", "投诉建议");
                showActivity(PopCollectActivity.this, intent);
                break;
        }
    }

    /**
     * 职位收藏
     */
    private void requestCollectJob(String jobId) {
        // When offline, only a toast is shown: no dialog appears and the popup stays open.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            // AppConfig.mUserModel must already be set, since the user id and token are read from
            // it here.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", jobId);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog is shown only after the body is built, and onFinish dismisses it after
            // either success or failure.
            LoadingDialog.show(PopCollectActivity.this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserJobCollection"), params, new HttpCallback() {

                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    // For any ApiState other than "100", the service message goes to
                    // CommonUtils.dealWithFailureState and the popup stays open.
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(PopCollectActivity.this, mapResult.get("ApiMsg").toString());

                        // The caller reads "isCollection" from the result; "1" marks the job as
                        // now collected.
                        Intent intent = new Intent();
                        intent.putExtra("isCollection", "1");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        CommonUtils.dealWithFailureState(PopCollectActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(PopCollectActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure gives a generic server-error toast, and the popup stays
                    // open so the user can tap again.
                    CommonUtils.showShortToast(PopCollectActivity.this, getString(R.string.server_exception_prompt));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消职位收藏
     */
    private void requestCancelCollectJob(String jobId) {
        // Same flow as requestCollectJob, but it posts to UserCancelJobCollection and returns "0"
        // on success.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", jobId);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(PopCollectActivity.this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserCancelJobCollection"), params, new HttpCallback() {

                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(PopCollectActivity.this, mapResult.get("ApiMsg").toString());

                        Intent intent = new Intent();
                        // "0" tells the caller the job is no longer collected.
                        intent.putExtra("isCollection", "0");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        CommonUtils.dealWithFailureState(PopCollectActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(PopCollectActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(PopCollectActivity.this, getString(R.string.server_exception_prompt));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This runs for touches that no child view consumed. Finishing without setResult means the
     * caller receives RESULT_CANCELED with no data.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
