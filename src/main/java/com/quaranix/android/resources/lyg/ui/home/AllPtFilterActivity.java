/*
 * Shows a filter screen for part-time job listings and returns the chosen filters to the activity
 * that opened it. initData reads the current filters from the launching Intent, then builds the
 * screen from job basic data: the shared map in AppConfig if it is already set, otherwise the
 * result of a network request. showFilterInfo fills four grids from that data, with sex, hours,
 * start date and period, and sets two on/off rows, one for auth and one for daily settlement. Each
 * grid works on a "New" list that its click handler edits; an "Init" list is kept beside it for
 * reset. Confirm reads the New lists, the date text and the two radio buttons, and returns them
 * under the same extra keys initData reads.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.FilterGenderAdapter;
import com.quaranix.android.resources.lyg.adapter.FilterWorkDateAdapter;
import com.quaranix.android.resources.lyg.adapter.FilterWorkHoursAdapter;
import com.quaranix.android.resources.lyg.adapter.FilterWorkPeriodAdapter;
import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.PickerUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * 描述：兼职筛选岗位界面
 */
public class AllPtFilterActivity extends KJActivity {
    @BindView(id = R.id.all_pt_filter_gender_need_grid)
    private MyGridView mAPFGenderNeedG;
    @BindView(id = R.id.all_pt_filter_working_hours_grid)
    private MyGridView mAPFWorkingHoursG;
    @BindView(id = R.id.all_pt_filter_working_date_grid)
    private MyGridView mAPFWorkingDateG;
    @BindView(id = R.id.all_pt_filter_working_period_grid)
    private MyGridView mAPFWorkingPeriodG;
    @BindView(click = true, id = R.id.all_pt_filter_only_auth_layout)
    private RelativeLayout mAPFOnlyAuthLayout;
    @BindView(id = R.id.all_pt_filter_only_auth_pt)
    private RadioButton mAPFOnlyAuthPt;
    @BindView(click = true, id = R.id.all_pt_filter_only_daily_layout)
    private RelativeLayout mAPFOnlyDailyLayout;
    @BindView(id = R.id.all_pt_filter_only_daily_pt)
    private RadioButton mAPFOnlyDailyPt;
    @BindView(click = true, id = R.id.all_pt_filter_close_img)
    private ImageView mAPFCloseImg;
    @BindView(click = true, id = R.id.all_pt_filter_reset_btn)
    private Button mAPFResetBtn;
    @BindView(click = true, id = R.id.all_pt_filter_confirm_btn)
    private Button mAPFConfirmBtn;
    @BindView(id = R.id.all_pt_filter_working_date_text)
    private TextView mAPFWorkingDateT;

    /**
     * Current filter values taken from the launching Intent; getStringExtra gives null for a
     * missing key, so each later check goes through TextUtils.isEmpty, which treats null and ""
     * alike.
     */
    private String mGender = "", mWorkTime = "", mBeginTime = "", mWorkCycle = "", mIsAuth = "", mSettlementType = "";
    /**
     * Lists as loaded from the basic data map, or built locally for the date grid; reset rebuilds
     * the New lists from these.
     */
    private List<BasicDataModel> mGenderModelListInit, mWorkHoursListInit, mWorkDateListInit, mWorkPeriodListInit;
    /**
     * Lists the grids display and click handlers change; the confirm button reads its result from
     * them.
     */
    private List<BasicDataModel> mGenderModelListNew, mWorkHoursListNew, mWorkDateListNew, mWorkPeriodListNew;
    /**
     * Basic data holding the model lists under the keys "genderModelList", "workingHoursModelList"
     * and "workingPeriodModelList", plus ApiState and ApiMsg when it comes from the request.
     */
    private Map<String, Object> mJobBasicDataMap;
    /**
     * Adapters stay null until showFilterInfo runs, which is why reset checks mFilterGenderAdapter
     * before touching any list.
     */
    private FilterGenderAdapter mFilterGenderAdapter;
    private FilterWorkHoursAdapter mFilterWorkHoursAdapter;
    private FilterWorkDateAdapter mFilterWorkDateAdapter;
    private FilterWorkPeriodAdapter mFilterWorkPeriodAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_all_pt_filter);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The same scrollbar setting is applied to all four grids before any data is bound.
        mAPFGenderNeedG.setHaveScrollbar(false);
        mAPFWorkingHoursG.setHaveScrollbar(false);
        mAPFWorkingDateG.setHaveScrollbar(false);
        mAPFWorkingPeriodG.setHaveScrollbar(false);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mGender = intent.getStringExtra("Gender");
            mWorkTime = intent.getStringExtra("WorkTime");
            mWorkCycle = intent.getStringExtra("WorkCycle");
            mBeginTime = intent.getStringExtra("BeginTime");
            mIsAuth = intent.getStringExtra("IsAuth");
            mSettlementType = intent.getStringExtra("SettlementType");
        }

        // When the shared map is already set no request is made and the grids are built at once;
        // otherwise they are built only after a request succeeds.
        if (AppConfig.mPtBasicDataMap != null) {
            mJobBasicDataMap = AppConfig.mPtBasicDataMap;
            showFilterInfo();
        } else {
            requestGetJobBasicData();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.all_pt_filter_close_img:
                finish();
                break;

            case R.id.all_pt_filter_reset_btn:// 重置
                // Each New list is rebuilt from its Init list, so the choices return to the loaded
                // defaults, not to the values the caller passed in. Until the basic data is shown
                // there are no lists to reset.
                if (mFilterGenderAdapter != null) {
                    mGenderModelListNew = CommonUtils.getNewModelList(mGenderModelListInit);
                    mFilterGenderAdapter.refreshAfterClick(mGenderModelListNew);

                    mWorkHoursListNew = CommonUtils.getNewModelList(mWorkHoursListInit);
                    mFilterWorkHoursAdapter.refreshAfterClick(mWorkHoursListNew);

                    mWorkDateListNew = CommonUtils.getNewModelList(mWorkDateListInit);
                    mFilterWorkDateAdapter.refreshAfterClick(mWorkDateListNew);
                    mAPFWorkingDateT.setText(getString(R.string.no_limit));

                    mWorkPeriodListNew = CommonUtils.getNewModelList(mWorkPeriodListInit);
                    mFilterWorkPeriodAdapter.refreshAfterClick(mWorkPeriodListNew);
                }

                // The two toggle rows are cleared even when the grids were never built.
                mAPFOnlyAuthPt.setChecked(false);
                mAPFOnlyDailyPt.setChecked(false);
                break;

            case R.id.all_pt_filter_confirm_btn:// 确定
                // The result extras use the same keys initData reads, so the caller can pass them
                // back to reopen the screen with the same choices.
                Intent intentResult = new Intent();
                // Sex and period are read with true and hours with false, matching the
                // single-choice click handlers for sex and period and the different handler used
                // for hours.
                String chosenGender = CommonUtils.getChosenData(mGenderModelListNew, true);
                intentResult.putExtra("Gender", chosenGender);
                String workHours = CommonUtils.getChosenData(mWorkHoursListNew, false);
                intentResult.putExtra("WorkTime", workHours);
                String workPeriod = CommonUtils.getChosenData(mWorkPeriodListNew, true);
                intentResult.putExtra("WorkCycle", workPeriod);
                // The date label is the source of the start date: the no-limit text gives an empty
                // BeginTime, any other text, a yyyy-MM-dd string from the picker or from the
                // Intent, is sent as is.
                if (mAPFWorkingDateT.getText().toString().equals(getString(R.string.no_limit))) {
                    intentResult.putExtra("BeginTime", "");
                } else {
                    intentResult.putExtra("BeginTime", mAPFWorkingDateT.getText().toString());
                }
                // Each toggle maps to "1" when checked and "" otherwise, the same values initData
                // accepts.
                if (mAPFOnlyAuthPt.isChecked()) {
                    intentResult.putExtra("IsAuth", "1");
                } else {
                    intentResult.putExtra("IsAuth", "");
                }
                if (mAPFOnlyDailyPt.isChecked()) {
                    intentResult.putExtra("SettlementType", "1");
                } else {
                    intentResult.putExtra("SettlementType", "");
                }
                setResult(RESULT_OK, intentResult);
                finish();
                break;

            // Tapping the whole row flips its radio button, so a checked row can be unchecked by
            // tapping it again.
            case R.id.all_pt_filter_only_auth_layout:
                if (mAPFOnlyAuthPt.isChecked()) {
                    mAPFOnlyAuthPt.setChecked(false);
                } else {
                    mAPFOnlyAuthPt.setChecked(true);
                }
                break;

            case R.id.all_pt_filter_only_daily_layout:
                if (mAPFOnlyDailyPt.isChecked()) {
                    mAPFOnlyDailyPt.setChecked(false);
                } else {
                    mAPFOnlyDailyPt.setChecked(true);
                }
                break;

            default:
                break;
        }
    }

    // 展示整个过滤界面的信息
    private void showFilterInfo() {
        // The map values are cast to ArrayList here; a list missing from the map leaves the New
        // list null, which the null checks below allow for.
        mGenderModelListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("genderModelList");
        mGenderModelListNew = CommonUtils.getNewModelList(mGenderModelListInit);
        if (!TextUtils.isEmpty(mGender) && mGenderModelListNew != null) {
            // The loaded choices are cleared first so that only the entry whose key equals the
            // passed value ends up chosen; if no key matches, nothing is chosen.
            mGenderModelListNew = CommonUtils.clearListChosen(mGenderModelListNew);
            for (int i = 0; i < mGenderModelListNew.size(); i++) {
                if (mGenderModelListNew.get(i).getKey().equals(mGender)) {
                    mGenderModelListNew.get(i).setChosen(true);
                    break;
                }
            }
        }
        mFilterGenderAdapter = new FilterGenderAdapter(AllPtFilterActivity.this, mGenderModelListNew);
        mAPFGenderNeedG.setAdapter(mFilterGenderAdapter);
        mAPFGenderNeedG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice with deselect: with entries A and B and A chosen, tapping B clears
                // A and chooses B, and tapping B again leaves none chosen.
                if (mGenderModelListNew.get(position).isChosen()) {
                    mGenderModelListNew.get(position).setChosen(false);
                } else {
                    mGenderModelListNew = CommonUtils.clearListChosen(mGenderModelListNew);
                    mGenderModelListNew.get(position).setChosen(true);
                }
                // The list reference may have been replaced by clearListChosen, so the adapter is
                // handed the current one.
                mFilterGenderAdapter.refreshAfterClick(mGenderModelListNew);
            }
        });

        mWorkHoursListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("workingHoursModelList");
        mWorkHoursListNew = CommonUtils.getNewModelList(mWorkHoursListInit);
        // Unlike sex and period, this loop has no break, so every entry whose key equals the
        // passed value is marked chosen.
        if (!TextUtils.isEmpty(mWorkTime) && mWorkHoursListNew != null) {
            mWorkHoursListNew = CommonUtils.clearListChosen(mWorkHoursListNew);
            for (int i = 0; i < mWorkHoursListNew.size(); i++) {
                if (mWorkHoursListNew.get(i).getKey().equals(mWorkTime)) {
                    mWorkHoursListNew.get(i).setChosen(true);
                }
            }
        }
        mFilterWorkHoursAdapter = new FilterWorkHoursAdapter(AllPtFilterActivity.this, mWorkHoursListNew);
        mAPFWorkingHoursG.setAdapter(mFilterWorkHoursAdapter);
        mAPFWorkingHoursG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped entry that is not chosen is marked chosen, then refreshChosen is called
                // with its position before the grid is redrawn.
                if (mWorkHoursListNew.get(position).isChosen()) {
                    mWorkHoursListNew.get(position).setChosen(false);
                } else {
                    mWorkHoursListNew.get(position).setChosen(true);
                    mWorkHoursListNew = CommonUtils.refreshChosen(mWorkHoursListNew, position);
                }
                mFilterWorkHoursAdapter.refreshAfterClick(mWorkHoursListNew);
            }
        });

        // The date grid is not loaded from the map: it is always two entries, index 0 from
        // ParserUtils.getExtraFirstModel(true) and index 1 for a specific date, so the handlers
        // below can address both by index.
        mWorkDateListInit = new ArrayList<>();
        mWorkDateListInit.add(ParserUtils.getExtraFirstModel(true));
        BasicDataModel specifyDateModel = new BasicDataModel();
        specifyDateModel.setKey("1");
        specifyDateModel.setValue("指定");
        specifyDateModel.setChosen(false);
        mWorkDateListInit.add(specifyDateModel);
        mWorkDateListNew = CommonUtils.getNewModelList(mWorkDateListInit);
        // A passed start date moves the choice to the specific-date entry and puts the date in the
        // label that confirm reads.
        if (!TextUtils.isEmpty(mBeginTime)) {
            mWorkDateListNew.get(0).setChosen(false);
            mWorkDateListNew.get(1).setChosen(true);
            mAPFWorkingDateT.setText(mBeginTime);
        }
        mFilterWorkDateAdapter = new FilterWorkDateAdapter(AllPtFilterActivity.this, mWorkDateListNew);
        mAPFWorkingDateG.setAdapter(mFilterWorkDateAdapter);
        mAPFWorkingDateG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sets the label back to the no-limit text, which confirm turns into an
                // empty BeginTime.
                if (position == 0) {
                    mWorkDateListNew.get(0).setChosen(true);
                    mWorkDateListNew.get(1).setChosen(false);
                    mFilterWorkDateAdapter.refreshAfterClick(mWorkDateListNew);
                    mAPFWorkingDateT.setText(getString(R.string.no_limit));
                } else {
                    // The entries and label change only inside the callback, so if no date is
                    // picked the earlier choice and label stay as they were.
                    PickerUtils.alertTimerPicker(AllPtFilterActivity.this, TimePickerView.Type.YEAR_MONTH_DAY, 100, 1, new Date(), "yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {
                        @Override
                        public void onTimeSelect(String date) {
                            mAPFWorkingDateT.setText(date);
                            mWorkDateListNew.get(0).setChosen(false);
                            mWorkDateListNew.get(1).setChosen(true);
                            mFilterWorkDateAdapter.refreshAfterClick(mWorkDateListNew);
                        }
                    });
                }
                // Runs right after either branch; for the picker branch this is before any date is
                // picked, and the callback redraws again once a date is chosen.
                mFilterWorkDateAdapter.refreshAfterClick(mWorkDateListNew);
            }
        });

        mWorkPeriodListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("workingPeriodModelList");
        mWorkPeriodListNew = CommonUtils.getNewModelList(mWorkPeriodListInit);
        if (!TextUtils.isEmpty(mWorkCycle) && mWorkPeriodListNew != null) {
            mWorkPeriodListNew = CommonUtils.clearListChosen(mWorkPeriodListNew);
            for (int i = 0; i < mWorkPeriodListNew.size(); i++) {
                if (mWorkPeriodListNew.get(i).getKey().equals(mWorkCycle)) {
                    mWorkPeriodListNew.get(i).setChosen(true);
                    break;
                }
            }
        }
        mFilterWorkPeriodAdapter = new FilterWorkPeriodAdapter(AllPtFilterActivity.this, mWorkPeriodListNew);
        mAPFWorkingPeriodG.setAdapter(mFilterWorkPeriodAdapter);
        mAPFWorkingPeriodG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Period uses the same single choice with deselect as sex.
                if (mWorkPeriodListNew.get(position).isChosen()) {
                    mWorkPeriodListNew.get(position).setChosen(false);
                } else {
                    mWorkPeriodListNew = CommonUtils.clearListChosen(mWorkPeriodListNew);
                    mWorkPeriodListNew.get(position).setChosen(true);
                }
                mFilterWorkPeriodAdapter.refreshAfterClick(mWorkPeriodListNew);
            }
        });

        // 是否认证
        if (!TextUtils.isEmpty(mIsAuth) && mIsAuth.equals("1")) {
            mAPFOnlyAuthPt.setChecked(true);
        }
        // 是否日结
        if (!TextUtils.isEmpty(mSettlementType) && mSettlementType.equals("1")) {
            mAPFOnlyDailyPt.setChecked(true);
        }
    }

    // 请求兼职基本数据
    private void requestGetJobBasicData() {
        // With no network a toast is shown and nothing is requested, so the grids are not built
        // and reset only clears the toggles.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        // The request body is a JSON object with a single ApiKey field, sent as the JSON body of
        // the post.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The loading dialog is shown only after the body is built, and onFinish dismisses it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchBasicJob"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // The response is parsed into the map that showFilterInfo reads; it is held in
                    // this activity and is not written to AppConfig here.
                    mJobBasicDataMap = ParserUtils.parsePtBasicData(t);
                    String apiState = mJobBasicDataMap.get("ApiState").toString();
                    // Only an ApiState of "100" builds the grids; any other state shows the
                    // response's ApiMsg as a toast and leaves the screen empty.
                    if ("100".equals(apiState)) {
                        showFilterInfo();
                    } else {
                        CommonUtils.showShortToast(AllPtFilterActivity.this, mJobBasicDataMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(AllPtFilterActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A failed request shows a generic server error toast and leaves the grids
                    // unbuilt.
                    CommonUtils.showShortToast(AllPtFilterActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
