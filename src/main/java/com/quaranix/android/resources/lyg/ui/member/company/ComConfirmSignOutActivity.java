/*
 * Lets a company confirm a worker sign-out and pay for a part-time job. It fills the form from the
 * launching Intent, keeps a running total as the salary, bonus and sign-out count change, checks
 * the inputs when the pay button is tapped, and posts them to the "CompanySign" endpoint. Three
 * TextWatchers share one rule: the pay button is enabled only while the basic salary and sign-out
 * count are both non-empty, and each enabled case calls refreshPayAmount. Choosing people uses
 * request code 105, whose result replaces the list, the people count and mUserPartJobID. A success
 * response either lists per-person failures in a blocking dialog or opens the payment success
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

/**
 * "确认签退"
 */
public class ComConfirmSignOutActivity extends TitleBarActivity {

    /**
     * Taps on this layout reach widgetClick, which opens the job detail screen for mJobID.
     */
    @BindView(id = R.id.com_confirm_pay_salary_top_layout, click = true)
    private RelativeLayout mCCPSTopLayout;//点击查看任务详情
    @BindView(id = R.id.com_confirm_pay_salary_job_type)
    private TextView mCCPSJobType;//兼职类型
    @BindView(id = R.id.com_confirm_pay_salary_job_name)
    private TextView mCCPSJobName;//兼职名称
    @BindView(id = R.id.com_confirm_pay_salary_job_time)
    private TextView mCCPSJobTime;//兼职时间
    @BindView(id = R.id.com_confirm_pay_salary_bs_prompt)
    private TextView mCCPSBasicSalaryPrompt;//基本工资
    @BindView(id = R.id.com_confirm_pay_salary_basic_salary)
    private EditText mCCPSBasicSalary;//基本工资数值
    @BindView(id = R.id.com_confirm_pay_salary_extra_prompt)
    private TextView mCCPSExtraBonusPrompt;//额外奖励
    @BindView(id = R.id.com_confirm_pay_salary_extra_bonus)
    private EditText mCCPSExtraBonus;//额外奖励数值
    /**
     * Quantity signed out per person; it is prefilled from MaxSignNum and multiplies the basic
     * salary in refreshPayAmount.
     */
    @BindView(id = R.id.com_confirm_pay_salary_out_num)
    private EditText mCCPSSignOutNum;//签退数值
    @BindView(id = R.id.com_confirm_pay_salary_chosen_layout)
    private LinearLayout mCCPSChosenLayout;//选人布局
    @BindView(id = R.id.com_confirm_pay_salary_pt_people)
    private TextView mCCPSPtPeopleNum;//选人显示数量
    @BindView(id = R.id.com_confirm_pay_salary_chosen_people, click = true)
    private RelativeLayout mCCPSChosenPLayout;//选择兼职人员
    /**
     * Shows the total from refreshPayAmount; it starts at 0.00 and keeps its last value when the
     * inputs cannot be parsed.
     */
    @BindView(id = R.id.com_confirm_pay_salary_need_pay)
    private TextView mCCPSNeedPay;//需支付
    @BindView(id = R.id.com_confirm_pay_salary_date_layout, click = true)
    private LinearLayout mCCPSSignOutDateLayout;//签退日期选择
    /**
     * Holds the yyyy-MM-dd date sent as SignTime; it starts as today and the date picker replaces
     * it.
     */
    @BindView(id = R.id.com_confirm_pay_salary_out_date)
    private TextView mCCPSSignOutDate;//签退日期显示
    /**
     * Clickable only while basic salary and sign-out count are both filled; the grey background
     * marks the disabled state.
     */
    @BindView(id = R.id.com_confirm_pay_salary_to_pay, click = true)
    private Button mCCPSToPayBtn;//去支付

    private String mJobID;//兼职编号
    /**
     * Sent as UserPartJobID; it comes from the Intent and is replaced by
     * CommonUtils.getChosenUserPartJobID after people are chosen.
     */
    private String mUserPartJobID;//被选人编号
    /**
     * Selected people count as text; it stays null outside batch mode, and refreshPayAmount then
     * counts one person.
     */
    private String mPersonNum;//被选人数量
    /**
     * Used only to prefill the sign-out count field.
     */
    private String mMaxSignNum;//最大签退数值
    private PtMgtListItemModel mPtMgtListItemModel;//兼职信息
    /**
     * Passed to the people chooser and replaced by the list that comes back from it.
     */
    private ArrayList<JobRegInfoModel> mJobRegInfoModelArrayList;//报名记录对象集合
    /**
     * Decides whether the people chooser row is shown.
     */
    private boolean mIsBatch;//是否批量选人
    /**
     * Today's date in yyyy-MM-dd form, shown as the default sign-out date.
     */
    private String mCurrentDate;//当前日期

    @Override
    public void setRootView() {
        // Inflates the layout that holds every view bound by the @BindView fields.
        setContentView(R.layout.activity_com_confirm_sign_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the title on each onStart, so it is restored whenever the screen returns to the
        // foreground.
        mTvTitle.setText(getString(R.string.confirm_pay_salary));
    }

    @Override
    public void initData() {
        super.initData();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added. For example, index 2 becomes 3 and is
        // padded to "03", and day 5 becomes "05", giving a date ending "-03-05".
        int month = calendar.get(Calendar.MONTH) + 1;//0->11
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String strMonth = month < 10 ? "0" + month : month + "";
        String strDay = day < 10 ? "0" + day : day + "";
        mCurrentDate = year + "-" + strMonth + "-" + strDay;
        mCCPSSignOutDate.setText(mCurrentDate);
        Intent intent = getIntent();
        if (intent != null) {
            mJobID = intent.getStringExtra("JobID");
            mUserPartJobID = intent.getStringExtra("UserPartJobID");
            mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra("PtMgtListItemModel");
            if (mPtMgtListItemModel != null) {
                String jobTypeName = mPtMgtListItemModel.getJobTypeName();
                mCCPSJobType.setText(jobTypeName);
                // Short type names of two characters or fewer get a larger 20sp font; longer names
                // use 14sp so they fit.
                if (jobTypeName.length() <= 2) {
                    mCCPSJobType.setTextSize(20);
                } else {
                    mCCPSJobType.setTextSize(14);
                }
                mCCPSJobName.setText(mPtMgtListItemModel.getJobTitle());
                mCCPSJobTime.setText(mPtMgtListItemModel.getCreateDt());
                String amount = mPtMgtListItemModel.getAmount();
                String unitName = mPtMgtListItemModel.getUnitName();
                // The label includes the pay unit; for example, unit "天" gives "基本工资 (元/天)".
                mCCPSBasicSalaryPrompt.setText("基本工资 (元/" + unitName + ")");
                if (!TextUtils.isEmpty(amount)) {
                    mCCPSBasicSalary.setText(amount);
                    // Moves the cursor to the end of the prefilled amount so the user can edit it
                    // from there.
                    mCCPSBasicSalary.setSelection(amount.length());
                }
                mCCPSExtraBonusPrompt.setText("额外奖励 (元)");
                mMaxSignNum = mPtMgtListItemModel.getMaxSignNum();
                if (!TextUtils.isEmpty(mMaxSignNum)) {
                    mCCPSSignOutNum.setText(mMaxSignNum);
                }
            }
            // A missing flag counts as single mode, which hides the people chooser.
            mIsBatch = intent.getBooleanExtra("isBatch", false);
            if (mIsBatch) {
                mCCPSChosenLayout.setVisibility(View.VISIBLE);
                mJobRegInfoModelArrayList = intent.getParcelableArrayListExtra("jobRegInfoModelArrayList");
                if (mJobRegInfoModelArrayList != null) {
                    // The size of the selected list becomes the people multiplier used by
                    // refreshPayAmount.
                    mPersonNum = String.valueOf(mJobRegInfoModelArrayList.size());
                    mCCPSPtPeopleNum.setText(mPersonNum);
                }
            } else {
                mCCPSChosenLayout.setVisibility(View.GONE);
            }
        }
        //需支付
        mCCPSNeedPay.setText("需支付: ¥ 0.00");
        //去发放
        String signOutNum = mCCPSSignOutNum.getText().toString();
        // Applies the same enable rule as the watchers to the prefilled values, so a form that
        // arrives filled shows its total right away.
        if (TextUtils.isEmpty(signOutNum) || TextUtils.isEmpty(mCCPSBasicSalary.getText().toString().trim())) {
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
        // Recomputes on each salary edit; an emptied salary disables the button and leaves the
        // total unchanged.
        mCCPSBasicSalary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the new salary from the Editable itself and reads the count from its
                // field, because both must be non-empty.
                String basicSalary = s.toString();
                if (TextUtils.isEmpty(basicSalary) || TextUtils.isEmpty(mCCPSSignOutNum.getText().toString().trim())) {
                    mCCPSToPayBtn.setClickable(false);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.rectangle_a7a7a7_radius5);
                } else {
                    mCCPSToPayBtn.setClickable(true);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.selector_btn_confirm);
                    refreshPayAmount();
                }
            }
        });
        mCCPSSignOutNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule with the roles swapped: the new count comes from s and the salary
                // comes from its field.
                String signOutNum = s.toString();
                if (TextUtils.isEmpty(signOutNum) || TextUtils.isEmpty(mCCPSBasicSalary.getText().toString().trim())) {
                    mCCPSToPayBtn.setClickable(false);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.rectangle_a7a7a7_radius5);
                } else {
                    mCCPSToPayBtn.setClickable(true);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.selector_btn_confirm);
                    refreshPayAmount();
                }
            }
        });
        mCCPSExtraBonus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bonus is optional, so only salary and count decide the button state; any
                // bonus edit recomputes the total.
                if (TextUtils.isEmpty(mCCPSSignOutNum.getText().toString().trim()) || TextUtils.isEmpty(mCCPSBasicSalary.getText().toString().trim())) {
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
     * 计算总金额
     */
    private void refreshPayAmount() {
        // Total = (salary × count + bonus) × people. For example, salary 100.5, count 2, bonus 10
        // and 3 people give (201.0 + 10) × 3 = 633.0, and BigDecimal keeps the decimals exact.
        String basicSalary = mCCPSBasicSalary.getText().toString().trim();
        String extraBonus = mCCPSExtraBonus.getText().toString().trim();
        String signOutNum = mCCPSSignOutNum.getText().toString().trim();
        // An empty or malformed salary makes the BigDecimal constructor throw, so the label keeps
        // its previous total.
        try {
            BigDecimal basicSalaryD = new BigDecimal(basicSalary);
            BigDecimal extraBonusD;
            if (TextUtils.isEmpty(extraBonus)) {
                extraBonusD = BigDecimal.ZERO;
            } else {
                extraBonusD = new BigDecimal(extraBonus);
            }
            BigDecimal personNumD;
            // With no people count (single mode), the total is for one person.
            if (TextUtils.isEmpty(mPersonNum)) {
                personNumD = BigDecimal.ONE;
            } else {
                personNumD = new BigDecimal(mPersonNum);
            }
            BigDecimal signOutNumD;
            // onActivityResult calls this method without checking the count field, so an empty
            // count falls back to one here.
            if (TextUtils.isEmpty(signOutNum)) {
                signOutNumD = BigDecimal.ONE;
            } else {
                signOutNumD = new BigDecimal(signOutNum);
            }
            // 需支付的总金额
            BigDecimal payAmount = basicSalaryD.multiply(signOutNumD).add(extraBonusD).multiply(personNumD);
            mCCPSNeedPay.setText("需支付: ¥ " + payAmount);
        } catch (Exception e) {
            // 输入不是有效数字时不更新金额
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Dispatches the clicks of the views bound with click = true.
        switch (v.getId()) {
            case R.id.com_confirm_pay_salary_top_layout://查看兼职详情
                Intent intentCD = new Intent(ComConfirmSignOutActivity.this, ComPtDetailsActivity.class);
                intentCD.putExtra("jobId", mJobID);
                showActivity(ComConfirmSignOutActivity.this, intentCD);
                break;
            case R.id.com_confirm_pay_salary_chosen_people://选择兼职人员
                Intent intent = new Intent(ComConfirmSignOutActivity.this, ComChosenPtUserActivity.class);
                intent.putParcelableArrayListExtra("jobRegInfoModelArrayList", mJobRegInfoModelArrayList);
                // Request code 105 is matched in onActivityResult to read the returned selection.
                startActivityForResult(intent, 105);
                break;
            case R.id.com_confirm_pay_salary_date_layout://选择签退时间
                SystemTool.hideKeyBoard(ComConfirmSignOutActivity.this);
                TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
                // The picker starts at the current date and returns text in the same yyyy-MM-dd
                // format as mCurrentDate; the callback only updates the shown date.
                PickerUtils.alertTimerPicker(ComConfirmSignOutActivity.this, type, 100, 1, new Date(), "yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        mCCPSSignOutDate.setText(date);
                    }
                });
                break;
            case R.id.com_confirm_pay_salary_to_pay://去发放
                // Checks run in order, and each failure shows a toast and returns before any
                // request is sent.
                String basicSalary = mCCPSBasicSalary.getText().toString().trim();
                if (TextUtils.isEmpty(basicSalary)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入基本工资");
                    return;
                }
                // Dots are removed before the digit check, so "12.5" is checked as "125"; the
                // decimal format is checked next by isAmountDecimal.
                if (!CommonUtils.isNumeric(basicSalary.replace(".", ""))) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的基本工资");
                    return;
                }
                // A trailing dot is padded, so "12." becomes "12.00"; this padded text is also
                // what gets sent.
                if (basicSalary.endsWith(".")) {
                    basicSalary = basicSalary + "00";
                }
                if (!CommonUtils.isAmountDecimal(basicSalary)) {
                    CommonUtils.showShortToast(getApplicationContext(), "基本工资精确到分");
                    return;
                }
                BigDecimal basicSalaryB = new BigDecimal(basicSalary);
                // Zero or negative salaries are rejected.
                if (basicSalaryB.compareTo(BigDecimal.ZERO) <= 0) {
                    CommonUtils.showShortToast(getApplicationContext(), "基本工资不能小于0");
                    return;
                }
                String extraBonus = mCCPSExtraBonus.getText().toString().trim();
                // An empty bonus skips every check and is sent as an empty string; a filled one
                // must pass the same checks as the salary.
                if (!TextUtils.isEmpty(extraBonus)) {
                    if (!CommonUtils.isNumeric(extraBonus.replace(".", ""))) {
                        CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的额外奖励");
                        return;
                    }
                    if (extraBonus.endsWith(".")) {
                        extraBonus = extraBonus + "00";
                    }
                    if (!CommonUtils.isAmountDecimal(extraBonus)) {
                        CommonUtils.showShortToast(getApplicationContext(), "额外奖励精确到分");
                        return;
                    }
                    BigDecimal extraBonusB = new BigDecimal(extraBonus);
                    if (extraBonusB.compareTo(BigDecimal.ZERO) <= 0) {
                        CommonUtils.showShortToast(getApplicationContext(), "额外奖励不能小于0");
                        return;
                    }
                }
                // The count is only checked for being non-empty before sending.
                String signOutNum = mCCPSSignOutNum.getText().toString().trim();
                if (TextUtils.isEmpty(signOutNum)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入签退数值");
                    return;
                }
                // Sends the date text as displayed, either today or the picked date.
                requestSignOutSettle(mJobID, mUserPartJobID, basicSalary, extraBonus, signOutNum, mCCPSSignOutDate.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent with a list replaces the current
        // selection.
        if (105 == requestCode) {
            if (data != null) {
                mJobRegInfoModelArrayList = data.getParcelableArrayListExtra("jobRegInfoModelArrayList");
                if (mJobRegInfoModelArrayList != null) {
                    mPersonNum = String.valueOf(mJobRegInfoModelArrayList.size());
                    mCCPSPtPeopleNum.setText(mPersonNum);
                    // After a new selection, the user IDs and the total are refreshed together so
                    // the request matches the displayed amount.
                    mUserPartJobID = CommonUtils.getChosenUserPartJobID(mJobRegInfoModelArrayList);
                    refreshPayAmount();
                }
            }
        }
    }

    /**
     * 单笔发放工资
     */
    private void requestSignOutSettle(String jobID, String userPartJobID, String signAmount, String addAmount, String signNum, String signTime) {
        // The method exits before showing the loading dialog when there is no network, so no
        // dialog is left open.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        // The body carries the job, the selection, the amounts and the date, plus the user ID and
        // token from AppConfig.mUserModel, with DeviceType fixed at "1".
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
            // The dialog shown here is closed in onFinish.
            LoadingDialog.show(ComConfirmSignOutActivity.this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CompanySign"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // ParserUtils.parseSignOut returns the top-level state and message, the
                    // counts, and a per-person result list.
                    Map<String, Object> mapResult = ParserUtils.parseSignOut(t);
                    String apiState = mapResult.get("ApiState").toString();
                    // A top-level "100" means success, but single entries in signOutModelList can
                    // still report their own failures.
                    if ("100".equals(apiState)) {//成功
                        List<SignOutModel> signOutModelList = (List<SignOutModel>) mapResult.get("signOutModelList");
                        StringBuffer reasonStr = new StringBuffer("");
                        if (signOutModelList != null) {
                            for (int i = 0; i < signOutModelList.size(); i++) {
                                SignOutModel model = signOutModelList.get(i);
                                // Each person whose own state is not "100" adds a line
                                // "name:message" to the prompt.
                                if (!model.getApiState().equals("100")) {
                                    reasonStr.append(model.getUserName() + ":" + model.getApiMsg() + "\n");
                                }
                            }
                        }
                        // If any person failed, the dialog is shown and the success screen is
                        // skipped.
                        if (!TextUtils.isEmpty(reasonStr.toString())) {
                            alertConfirmDialog(reasonStr.toString());
                            return;
                        }
                        // When every person succeeded, the server message is shown and the counts
                        // from the response go to the success screen.
                        CommonUtils.showShortToast(ComConfirmSignOutActivity.this, mapResult.get("ApiMsg").toString());
                        Intent intent = new Intent(ComConfirmSignOutActivity.this, ComSalaryPaySuccessActivity.class);
                        intent.putExtra("page_from", ComConfirmPaySalaryActivity.class.getSimpleName());
                        intent.putExtra("jobId", jobID);
                        intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
                        intent.putExtra("enrollment", mapResult.get("Enrollment").toString());
                        intent.putExtra("auditNum", mapResult.get("AuditNum").toString());
                        intent.putExtra("signOutNum", mapResult.get("SignOutNum").toString());
                        intent.putExtra("signNum", mapResult.get("SignNum").toString());
                        showActivity(ComConfirmSignOutActivity.this, intent);
                    } else {
                        // Other states go to CommonUtils.dealWithFailureState with the server
                        // message.
                        CommonUtils.dealWithFailureState(ComConfirmSignOutActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Closes the loading dialog after either success or failure.
                    LoadingDialog.dismiss(ComConfirmSignOutActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Transport failures show a generic server error; the error details only reach
                    // the debug log.
                    CommonUtils.showShortToast(ComConfirmSignOutActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            // A JSON error is only printed; if it happens before LoadingDialog.show, no dialog was
            // opened.
            e.printStackTrace();
        }
    }

    /**
     * 签退存在异常提示框
     *
     * @param prompt 提示语
     */
    private void alertConfirmDialog(String prompt) {
        // The dialog cannot be cancelled, so its confirm button is the only way out, and it also
        // finishes this screen.
        final Dialog dialog = new Dialog(ComConfirmSignOutActivity.this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_salary_prompt);
        TextView promptText = (TextView) dialog.findViewById(R.id.dialog_cs_prompt_text);
        promptText.setText(prompt);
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
        // Closes the screen on the title bar back action after the base class has handled it.
        finish();
    }
}
