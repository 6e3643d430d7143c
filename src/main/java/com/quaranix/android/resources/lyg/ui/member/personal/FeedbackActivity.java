/*
 * Builds a feedback form: a radio group of feedback types, a content box and an optional contact
 * box. initData fills the group from the cached basic data, or fetches it from the server, and
 * showTypes turns each type into a radio button. widgetClick checks that a type and some content
 * are present, then requestSaveFeedback posts them with the user's ID and token and closes the
 * screen when the server accepts.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 意见反馈 / 投诉建议
 * The feedback types come from the basic data (AppConfig.mPtBasicDataMap, else SearchBasicJob);
 * the one named by the "defaultType" extra is chosen at first. A type and the content are
 * required; the contact is optional. SaveFeedback sends it for the logged-in user.
 */
public class FeedbackActivity extends TitleBarActivity {

    /**
     * Starts empty; showTypes adds one button per type at run time, with ids 1 to n.
     */
    @BindView(id = R.id.feedback_type_group)
    private RadioGroup mTypeGroup;
    @BindView(id = R.id.feedback_content_edit)
    private EditText mContentEdit;
    @BindView(id = R.id.feedback_contact_edit)
    private EditText mContactEdit;
    /**
     * click = true sends taps on this button to widgetClick.
     */
    @BindView(id = R.id.feedback_submit_btn, click = true)
    private Button mSubmitBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initData() {
        super.initData();
        // The cached map is used only when it exists and holds the type list; either missing means
        // a server request.
        if (AppConfig.mPtBasicDataMap != null && AppConfig.mPtBasicDataMap.get("fbTypeModelList") != null) {
            showTypes((List<BasicDataModel>) AppConfig.mPtBasicDataMap.get("fbTypeModelList"));
        } else {
            requestFeedbackTypes();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the title is reapplied each time the screen becomes visible.
        mTvTitle.setText("意见反馈");
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * 反馈类型单选，每项的 tag 为其 Key
     */
    private void showTypes(List<BasicDataModel> typeList) {
        // Compared below with each type's display value, not with its key.
        String defaultType = getIntent().getStringExtra("defaultType");
        for (int i = 0; i < typeList.size(); i++) {
            RadioButton button = new RadioButton(this);
            // Ids begin at 1 so none of them equals the -1 that RadioGroup reports for "nothing
            // checked"; for example the third type gets id 3.
            button.setId(i + 1);
            button.setText(typeList.get(i).getValue());
            button.setTag(typeList.get(i).getKey());
            mTypeGroup.addView(button);
            // With no match nothing is checked and the user must pick; if several values match,
            // the last one checked wins.
            if (typeList.get(i).getValue().equals(defaultType)) {
                mTypeGroup.check(i + 1);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.feedback_submit_btn) {
            String content = mContentEdit.getText().toString().trim();
            // -1 means no button is checked, which includes the case where the types never loaded.
            if (mTypeGroup.getCheckedRadioButtonId() == -1) {
                CommonUtils.showShortToast(this, "请选择反馈类型");
            } else if (TextUtils.isEmpty(content)) {
                CommonUtils.showShortToast(this, "请输入反馈内容");
            } else {
                // Looks the checked button up by id and reads its tag, so the server receives the
                // type's key rather than its visible text.
                String type = (String) mTypeGroup.findViewById(mTypeGroup.getCheckedRadioButtonId()).getTag();
                // The contact is sent as typed after trimming, and may be an empty string.
                requestSaveFeedback(type, content, mContactEdit.getText().toString().trim());
            }
        }
    }

    /**
     * 获取反馈类型（兼职基础数据）
     */
    private void requestFeedbackTypes() {
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            // No network check or loading dialog here; a failed fetch only shows a toast.
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchBasicJob"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    Map<String, Object> mapResult = ParserUtils.parsePtBasicData(t);
                    // Success needs both state "100" and a type list; anything else shows the
                    // server's message.
                    if ("100".equals(mapResult.get("ApiState")) && mapResult.get("fbTypeModelList") != null) {
                        showTypes((List<BasicDataModel>) mapResult.get("fbTypeModelList"));
                    } else {
                        CommonUtils.showShortToast(FeedbackActivity.this, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // On failure the group stays empty, so every submit then stops at "请选择反馈类型".
                    CommonUtils.showShortToast(FeedbackActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交反馈
     */
    private void requestSaveFeedback(String type, String content, String contact) {
        // Checked before the dialog is shown, so no dialog is left open when offline.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        try {
            JSONObject jsonParams = new JSONObject();
            // Needs a logged-in user; the ID and token come from the shared AppConfig.mUserModel.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("FeedbackType", type);
            jsonParams.put("Content", content);
            jsonParams.put("Contact", contact);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // Shown only once all parameters are built; onFinish dismisses it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SaveFeedback"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(FeedbackActivity.this, mapResult.get("ApiMsg"));
                        // The form closes only on state "100"; other states keep the typed text.
                        finish();
                    } else {
                        // Any other state and its message go to the shared failure handler.
                        CommonUtils.dealWithFailureState(FeedbackActivity.this, apiState, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(FeedbackActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    CommonUtils.showShortToast(FeedbackActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            // A JSONException comes only from the puts above, in which case nothing is sent and
            // the dialog was never shown.
            e.printStackTrace();
        }
    }
}
