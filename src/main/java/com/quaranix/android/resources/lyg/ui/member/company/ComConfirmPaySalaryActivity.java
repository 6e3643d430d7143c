/*
 * Lets an employer settle pay for part-time workers who signed out of a job, either for one worker
 * or for a batch picked on a separate screen. Job details and prefilled values arrive as intent
 * extras in initData. Three text watchers keep the pay button's enabled state and the "需支付" total
 * in step with the basic salary, extra bonus and sign-out count fields, through refreshPayAmount.
 * Tapping pay validates those fields, then requestSignOutSettle posts them to the "CompanySign"
 * endpoint. The reply either lists failed workers in a blocking dialog or opens the success
 * screen.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.model.SignOutModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.PickerUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.pickerview.TimePickerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**企业端确认支付工资Activity
 */
public class ComConfirmPaySalaryActivity extends TitleBarActivity {

    /**
     * Shown only when the "isBatch" extra is true; it holds the tappable row that reopens the
     * worker picker.
     */
    @BindView(id = R.id.com_confirm_pay_salary_chosen_layout)
    private LinearLayout mCCPSChosenLayout;
    /**
     * click = true sends taps on this header to widgetClick, which opens the job details screen
     * for mJobID.
     */
    @BindView(id = R.id.com_confirm_pay_salary_top_layout, click = true)
    private RelativeLayout mCCPSTopLayout;
    @BindView(id = R.id.com_confirm_pay_salary_job_type)
    private TextView mCCPSJobType;
    @BindView(id = R.id.com_confirm_pay_salary_job_name)
    private TextView mCCPSJobName;
    @BindView(id = R.id.com_confirm_pay_salary_job_time)
    private TextView mCCPSJobTime;
    @BindView(id = R.id.com_confirm_pay_salary_basic_salary)
    private EditText mCCPSBasicSalary;
    @BindView(id = R.id.com_confirm_pay_salary_bs_prompt)
    private TextView mCCPSBasicSalaryPrompt;
    @BindView(id = R.id.com_confirm_pay_salary_extra_bonus)
    private EditText mCCPSExtraBonus;
    @BindView(id = R.id.com_confirm_pay_salary_extra_prompt)
    private TextView mCCPSExtraBonusPrompt;
    @BindView(id = R.id.com_confirm_pay_salary_out_num)
    private EditText mCCPSSignOutNum;
    @BindView(id = R.id.com_confirm_pay_salary_out_date)
    private TextView mCCPSSignOutDate;
    @BindView(id = R.id.com_confirm_pay_salary_need_pay)
    private TextView mCCPSNeedPay;
    @BindView(id = R.id.com_confirm_pay_salary_to_pay, click = true)
    private Button mCCPSToPayBtn;
    @BindView(id = R.id.com_confirm_pay_salary_date_layout, click = true)
    private LinearLayout mCCPSSignOutDateLayout;
    @BindView(id = R.id.com_confirm_pay_salary_chosen_people, click = true)
    private RelativeLayout mCCPSChosenPLayout;
    @BindView(id = R.id.com_confirm_pay_salary_pt_people)
    private TextView mCCPSPtPeopleNum;

    /**
     * Today's date as yyyy-MM-dd, built in initData; it seeds the sign-out date label until the
     * picker replaces it.
     */
    private String mCurrentDate;

    /**
     * Number of chosen workers as a decimal string, set only from a batch list. When it is null or
     * empty, refreshPayAmount counts one person.
     */
    private String mPersonNum;
    /**
     * The "MaxSignNum" value from the list item; when non-empty it prefills the sign-out count
     * field.
     */
    private String mMaxSignNum;
    /**
     * Sent as "UserPartJobID". It comes from the intent at first and is rebuilt from the chosen
     * list after the picker returns.
     */
    private String mUserPartJobID;
    private String mJobID;
    private boolean mIsBatch;
    /**
     * Workers chosen for batch settlement. It is passed to the picker and replaced by the picker's
     * result.
     */
    private ArrayList<JobRegInfoModel> mJobRegInfoModelArrayList;
    /**
     * List item this screen was opened for; it fills the header and is forwarded to the success
     * screen.
     */
    private PtMgtListItemModel mPtMgtListItemModel;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_confirm_pay_salary);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.confirm_pay_salary));
    }

    @Override
    public void initData() {
        super.initData();
        // Calendar.MONTH is zero-based, so 1 is added. Month and day are then zero-padded; for
        // example month index 2 becomes 3 and then "03".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;//从0开始，所以拿到月份要+1
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String strMonth = (month < 10) ? ("0" + month) : ("" + month);
        String strDay = (day < 10) ? ("0" + day) : ("" + day);
        mCurrentDate = year + "-" + strMonth + "-" + strDay;
        mCCPSSignOutDate.setText(mCurrentDate);
        // Every extra is optional. Without an intent, the fields keep their layout defaults and
        // only the date and total labels are set.
        Intent intent = getIntent();
        if (intent != null) {
            mJobID = intent.getStringExtra("JobID");
            mUserPartJobID = intent.getStringExtra("UserPartJobID");
            mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra("PtMgtListItemModel");
            if (mPtMgtListItemModel != null) {
                String jobTypeName = mPtMgtListItemModel.getJobTypeName();
                mCCPSJobType.setText(jobTypeName);
                // A job type name of at most two characters is drawn at size 20 and a longer one
                // at 14, so longer names fit the same badge.
                if (jobTypeName.length() <= 2) {
                    mCCPSJobType.setTextSize(20);
                } else {
                    mCCPSJobType.setTextSize(14);
                }
                mCCPSJobName.setText(mPtMgtListItemModel.getJobTitle());
                mCCPSJobTime.setText(mPtMgtListItemModel.getCreateDt());
                // A non-empty amount prefills the basic salary field, and the cursor is moved to
                // its end so the user can keep typing after the value.
                String amount = mPtMgtListItemModel.getAmount();
                String unitName = mPtMgtListItemModel.getUnitName();
                mCCPSBasicSalaryPrompt.setText("基本工资 (元/" + unitName + ")");
                if (!TextUtils.isEmpty(amount)) {
                    mCCPSBasicSalary.setText(amount);
                    mCCPSBasicSalary.setSelection(amount.length());
                }
                mCCPSExtraBonusPrompt.setText("额外奖励 (元)");
                mMaxSignNum = mPtMgtListItemModel.getMaxSignNum();
                if (!TextUtils.isEmpty(mMaxSignNum)) {
                    mCCPSSignOutNum.setText(mMaxSignNum);
                }
            }
            // In batch mode the person count comes from the list size. In single mode mPersonNum
            // stays unset, so the total is computed for one person.
            mIsBatch = intent.getBooleanExtra("isBatch", false);
            if (mIsBatch) {
                mCCPSChosenLayout.setVisibility(View.VISIBLE);
                mJobRegInfoModelArrayList = intent.getParcelableArrayListExtra("jobRegInfoModelArrayList");
                if (mJobRegInfoModelArrayList != null) {
                    mPersonNum = String.valueOf(mJobRegInfoModelArrayList.size());
                    mCCPSPtPeopleNum.setText(mPersonNum);
                }
            } else {
                mCCPSChosenLayout.setVisibility(View.GONE);
            }
        }
        // Placeholder total. It is replaced below only when both required fields are already
        // filled, for example by prefilled amount and MaxSignNum.
        mCCPSNeedPay.setText("需支付: ¥ 0.00");
        String signOutNum = mCCPSSignOutNum.getText().toString();
        // This is the same gate the watchers apply, run here for prefilled values. The button is
        // enabled only when both sign-out count and basic salary are non-empty; the bonus is
        // optional.
        if ((TextUtils.isEmpty(signOutNum)) || (TextUtils.isEmpty(mCCPSBasicSalary.getText().toString().trim()))) {
            mCCPSToPayBtn.setClickable(false);
            mCCPSToPayBtn.setBackgroundResource(R.drawable.rectangle_a7a7a7_radius5);
        } else {
            mCCPSToPayBtn.setClickable(true);
            mCCPSToPayBtn.setBackgroundResource(R.drawable.selector_btn_confirm);
            refreshPayAmount();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Each of the three watchers re-runs the enable gate after every edit. They recompute the
        // total only when both required fields are non-empty, so a cleared field leaves the last
        // total on screen.
        mCCPSBasicSalary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String basicSalary = s.toString();
                if ((TextUtils.isEmpty(basicSalary)) || (TextUtils.isEmpty(mCCPSSignOutNum.getText().toString().trim()))) {
                    mCCPSToPayBtn.setClickable(false);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.rectangle_a7a7a7_radius5);
                } else {
                    mCCPSToPayBtn.setClickable(true);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.selector_btn_confirm);
                    refreshPayAmount();
                }
            }
        });
        // The same gate, driven by the sign-out count. The count multiplies the basic salary, so
        // any edit here changes the total.
        mCCPSSignOutNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String signOutNum = s.toString();
                if ((TextUtils.isEmpty(signOutNum)) || (TextUtils.isEmpty(mCCPSBasicSalary.getText().toString().trim()))) {
                    mCCPSToPayBtn.setClickable(false);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.rectangle_a7a7a7_radius5);
                } else {
                    mCCPSToPayBtn.setClickable(true);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.selector_btn_confirm);
                    refreshPayAmount();
                }
            }
        });
        // Bonus edits never affect whether the button is enabled. They only trigger a recompute
        // while both required fields have text.
        mCCPSExtraBonus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the other two fields, not the edited bonus text, because an empty
                // bonus counts as zero.
                if ((TextUtils.isEmpty(mCCPSSignOutNum.getText().toString().trim())) || (TextUtils.isEmpty(mCCPSBasicSalary.getText().toString().trim()))) {
                    mCCPSToPayBtn.setClickable(false);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.rectangle_a7a7a7_radius5);
                } else {
                    mCCPSToPayBtn.setClickable(true);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.selector_btn_confirm);
                    refreshPayAmount();
                }
            }
        });
    }

    /**
     * 根据填入数据计算当前支付金额
     */
    private void refreshPayAmount() {
        // The total is (basic salary × sign-out count + bonus) × person count, all in BigDecimal
        // so cents stay exact. Example: basic 100, count 3, bonus 20, two people gives (300 + 20)
        // × 2 = 640.
        String basicSalary = mCCPSBasicSalary.getText().toString().trim();
        String extraBonus = mCCPSExtraBonus.getText().toString().trim();
        String signOutNum = mCCPSSignOutNum.getText().toString().trim();

        // Any text BigDecimal cannot parse throws inside this block. The empty catch then leaves
        // the previous total label unchanged.
        try {
            BigDecimal basicSalaryD = new BigDecimal(basicSalary);
            BigDecimal extraBonusD;
            if (TextUtils.isEmpty(extraBonus)) {
                extraBonusD = BigDecimal.ZERO;
            } else {
                extraBonusD = new BigDecimal(extraBonus);
            }
            BigDecimal personNumD;
            // A blank person count or sign-out count falls back to one, so the product still
            // equals the per-unit salary plus bonus.
            if (TextUtils.isEmpty(mPersonNum)) {
                personNumD = BigDecimal.ONE;
            } else {
                personNumD = new BigDecimal(mPersonNum);
            }
            BigDecimal signOutNumD;
            if (TextUtils.isEmpty(signOutNum)) {
                signOutNumD = BigDecimal.ONE;
            } else {
                signOutNumD = new BigDecimal(signOutNum);
            }
            // BigDecimal's default string form is shown. Its scale follows the inputs, so "100" ×
            // "3" prints 300 and "100.50" × "2" prints 201.00, not always two decimals.
            BigDecimal payAmount = basicSalaryD.multiply(signOutNumD).add(extraBonusD).multiply(personNumD);
            mCCPSNeedPay.setText("需支付: ¥ " + payAmount);
        } catch (Exception e) {
            //由于类型不对导致的异常不做处理
        }

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_confirm_pay_salary_top_layout:
                Intent intentCD = new Intent(ComConfirmPaySalaryActivity.this, ComPtDetailsActivity.class);
                intentCD.putExtra("jobId", mJobID);
                showActivity(ComConfirmPaySalaryActivity.this, intentCD);
                break;
            // The keyboard is hidden first so the picker is not covered. The chosen yyyy-MM-dd
            // string overwrites the label, and that label is what gets sent as SignTime.
            case R.id.com_confirm_pay_salary_date_layout:
                SystemTool.hideKeyBoard(ComConfirmPaySalaryActivity.this);
                TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
                PickerUtils.alertTimerPicker(ComConfirmPaySalaryActivity.this, type, 100, 1, new Date(),
                        "yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {
                            @Override
                            public void onTimeSelect(String date) {
                                mCCPSSignOutDate.setText(date);
                            }
                        });
                break;
            // Request code 105 is the one onActivityResult matches to take the updated worker list
            // back.
            case R.id.com_confirm_pay_salary_chosen_people:
                Intent intent = new Intent(this, ComChosenPtUserActivity.class);
                intent.putParcelableArrayListExtra("jobRegInfoModelArrayList", mJobRegInfoModelArrayList);
                startActivityForResult(intent, 105);
                break;
            // The checks run in order and each one stops at its first failure with a toast. They
            // repeat the watcher gate because it only greys the button, and they add format and
            // sign checks the gate lacks.
            case R.id.com_confirm_pay_salary_to_pay:
                String basicSalary = mCCPSBasicSalary.getText().toString().trim();
                if (TextUtils.isEmpty(basicSalary)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入基本工资");
                    return;
                }
                // Dots are stripped before the numeric check, so "12.5" passes here. Anything with
                // more than one dot is then caught by the BigDecimal steps further on.
                if (!CommonUtils.isNumeric(basicSalary.replace(".", ""))) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的基本工资");
                    return;
                }
                // A trailing dot is padded, so "12." becomes "12.00" before the precision check.
                // The padded text is what gets sent.
                if (basicSalary.endsWith(".")) {
                    basicSalary += "00";
                }
                if (!CommonUtils.isAmountDecimal(basicSalary)) {
                    CommonUtils.showShortToast(getApplicationContext(), "基本工资精确到分");
                    return;
                }
                // Zero and negative values are both rejected.
                if (new BigDecimal(basicSalary).compareTo(BigDecimal.ZERO) <= 0) {
                    CommonUtils.showShortToast(getApplicationContext(), "基本工资不能小于0");
                    return;
                }

                // The bonus is optional. When blank, the checks are skipped and an empty string is
                // sent as AddAmount.
                String extraBonus = mCCPSExtraBonus.getText().toString().trim();
                if (!TextUtils.isEmpty(extraBonus)) {
                    if (!CommonUtils.isNumeric(extraBonus.replace(".", ""))) {
                        CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的额外奖励");
                        return;
                    }
                    if (extraBonus.endsWith(".")) {
                        extraBonus += "00";
                    }
                    if (!CommonUtils.isAmountDecimal(extraBonus)) {
                        CommonUtils.showShortToast(getApplicationContext(), "额外奖励精确到分");
                        return;
                    }
                    if (new BigDecimal(extraBonus).compareTo(BigDecimal.ZERO) <= 0) {
                        CommonUtils.showShortToast(getApplicationContext(), "额外奖励不能小于0");
                        return;
                    }
                }

                // Only emptiness is checked for the count. Its format is not validated here.
                String signOutNum = mCCPSSignOutNum.getText().toString().trim();

                if (TextUtils.isEmpty(signOutNum)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入签退数值");
                    return;
                }
                // The values passed are the possibly dot-padded salary and bonus, and the date
                // label text.
                requestSignOutSettle(mJobID, mUserPartJobID, basicSalary, extraBonus, signOutNum,
                        mCCPSSignOutDate.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择兼职者相关
        if (105 == requestCode && data != null) {
            // Any result code is accepted as long as data came back, so the list is replaced
            // whenever the picker returns an intent.
            mJobRegInfoModelArrayList = data.getParcelableArrayListExtra("jobRegInfoModelArrayList");
            if (mJobRegInfoModelArrayList != null) {
                mPersonNum = String.valueOf(mJobRegInfoModelArrayList.size());
                mCCPSPtPeopleNum.setText(mPersonNum);
                // The ID sent to the server is rebuilt from the new selection, and the total is
                // recomputed with the new head count.
                mUserPartJobID = CommonUtils.getChosenUserPartJobID(mJobRegInfoModelArrayList);
                refreshPayAmount();
            }
        }
    }

    /**
     * 签退结算接口
     */
    private void requestSignOutSettle(final String jobID, String userPartJobID, String signAmount, String addAmount,
                                      String signNum, String signTime) {
        // With no network only a toast is shown; no dialog is opened and no request is sent.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        // Body fields are the user ID and token from AppConfig.mUserModel plus the form values.
        // DeviceType is fixed at "1".
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", jobID);
            jsonParams.put("UserPartJobID", userPartJobID);
            jsonParams.put("SignAmount", signAmount);
            jsonParams.put("AddAmount", addAmount);
            jsonParams.put("SignNum", signNum);
            jsonParams.put("SignTime", signTime);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The loading dialog is dismissed only in onFinish, so it stays up for the whole
            // request whichever callback runs.
            LoadingDialog.show(ComConfirmPaySalaryActivity.this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CompanySign"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseSignOut(t);

                    // ParserUtils.parseSignOut is expected to return ApiState and ApiMsg. On
                    // overall success it also returns a per-worker list and count fields, which
                    // are read with toString below.
                    String apiState = mapResult.get("ApiState").toString();

                    // "100" means the request as a whole was accepted. Individual workers can
                    // still have failed, so each entry is checked.
                    if ("100".equals(apiState)) {
                        List<SignOutModel> signOutModelList = (List<SignOutModel>) mapResult.get("signOutModelList");
                        StringBuffer reasonStr = new StringBuffer("");
                        if (signOutModelList != null) {
                            for (int i = 0; i < signOutModelList.size(); i++) {
                                SignOutModel model = signOutModelList.get(i);
                                // Each worker whose own state is not "100" adds one "name:message"
                                // line, so the reason text stays empty only when every worker
                                // succeeded.
                                if (!model.getApiState().equals("100")) {
                                    reasonStr.append(model.getUserName() + ":" + model.getApiMsg() + "\n");
                                }
                            }
                        }
                        // Any failed worker sends the user to the blocking dialog instead of the
                        // success screen.
                        if (!TextUtils.isEmpty(reasonStr.toString())) {
                            alertConfirmDialog(reasonStr.toString());
                        } else {
                            // Full success shows the server message and opens the success screen.
                            // It passes the job, the list item and the four count fields returned
                            // by the parser as strings.
                            CommonUtils.showShortToast(ComConfirmPaySalaryActivity.this, mapResult.get("ApiMsg").toString());
                            //状态码为100时,跳转到完成签退页面
                            Intent intent = new Intent(ComConfirmPaySalaryActivity.this, ComSalaryPaySuccessActivity.class);
                            intent.putExtra("page_from", ComConfirmPaySalaryActivity.class.getSimpleName());
                            intent.putExtra("jobId", jobID);
                            intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);

                            intent.putExtra("enrollment", mapResult.get("Enrollment").toString());
                            intent.putExtra("auditNum", mapResult.get("AuditNum").toString());
                            intent.putExtra("signOutNum", mapResult.get("SignOutNum").toString());
                            intent.putExtra("signNum", mapResult.get("SignNum").toString());

                            showActivity(ComConfirmPaySalaryActivity.this, intent);
                        }
                    } else {//状态码不为100时,按失败状态处理
                        // Any other overall state is handed to CommonUtils.dealWithFailureState
                        // with the server message.
                        CommonUtils.dealWithFailureState(ComConfirmPaySalaryActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComConfirmPaySalaryActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Transport or server errors show a generic server error toast; the form is
                    // kept so the user can retry.
                    CommonUtils.showShortToast(ComConfirmPaySalaryActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出提示框
     */
    private void alertConfirmDialog(String prompt) {
        final Dialog dialog = new Dialog(ComConfirmPaySalaryActivity.this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_salary_prompt);
        TextView promptText = (TextView) dialog.findViewById(R.id.dialog_cs_prompt_text);
        promptText.setText(prompt);
        // The dialog cannot be cancelled with back or an outside tap, so its confirm button is the
        // only way out, and it also closes this screen.
        dialog.setCancelable(false);
        Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_cs_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish runs after the base handler, so this screen closes whatever the title bar's
        // default back action does.
        finish();
    }

}
