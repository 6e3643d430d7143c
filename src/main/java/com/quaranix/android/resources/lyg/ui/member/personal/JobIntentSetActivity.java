/*
 * Loads, edits and saves a user's job intention: part-time types (at most 4), work areas, 21
 * weekly time slots (seven days, each split into morning, afternoon and evening) and a remark of
 * at most 140 characters. initData takes the city name from the launching intent and posts it,
 * with the user ID and token, to the SearchJobIntentionAndInit endpoint. When the parsed result
 * reports state 100, showJobIntentInfo does four things: it marks the server's option lists with
 * the saved choices, keeps them as the init lists, copies them into working lists that back the
 * two grid adapters, and sets the slot checkboxes and the remark. Taps change the working lists
 * and checkboxes, reset rebuilds them from the init lists and the stored result map, and confirm
 * validates everything, posts it to the JobIntention endpoint and finishes the activity on
 * success. The grids get adapters only after a successful load, so reset and confirm check for
 * null lists.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.JobIntentAreaAdapter;
import com.quaranix.android.resources.lyg.adapter.JobIntentPtTypeAdapter;
import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * 求职意向设置页
 */
public class JobIntentSetActivity extends TitleBarActivity
{
    /**
     * 兼职类型可供选择项Adapter
     */
    private JobIntentPtTypeAdapter mJobIntentPtTypeAdapter;
    /**
     * 工作地点可供选择项Adapter
     */
    private JobIntentAreaAdapter mJobIntentAreaAdapter;
    /**
     * 兼职类型可供选择的集合<br>
     * 修改数据用到的集合
     */
    private List<BasicDataModel> mPtTypeModelList;
    /**
     * 工作地点可供选择的集合<br>
     * 修改数据用到的集合
     */
    private List<BasicDataModel> mPtWorkAreaModelList;
    /**
     * 兼职类型选择情况集合<br>
     * 初始数据或者请求回数据用到的集合
     */
    private List<BasicDataModel> mPtTypeModelListInit;
    /**
     * 工作地点类型选择情况集合<br>
     * 初始数据或者请求回数据用到的集合
     */
    private List<BasicDataModel> mPtWorkAreaModelListInit;
    /**
     * 重置的时候要用到传递过来的map集合
     */
    private Map<String, Object> mJobIntentMap;

    /**
     * 城市名称
     */
    private String mCityName = "";

    // ====== 界面上的控件 =================================================
    @BindView(id = R.id.job_intent_pt_type_grid_view, click = false)
    private MyGridView mJIPtTypeGrid;// 兼职类型
    /**
     * Each of the 21 slot layouts is bound with click=true, so its taps reach widgetClick, which
     * toggles the CheckBox for the same day and period. The CheckBoxes further down are bound with
     * click=false and change only through those taps, refreshTimeLayout or reset.
     */
    @BindView(id = R.id.job_intent_time_one_m_layout, click = true)
    private FrameLayout mJIOneMLayout;// 周一上午布局
    @BindView(id = R.id.job_intent_time_one_a_layout, click = true)
    private FrameLayout mJIOneALayout;// 周一下午布局
    @BindView(id = R.id.job_intent_time_one_n_layout, click = true)
    private FrameLayout mJIOneNLayout;// 周一晚上布局
    @BindView(id = R.id.job_intent_time_two_m_layout, click = true)
    private FrameLayout mJITwoMLayout;// 周二上午布局
    @BindView(id = R.id.job_intent_time_two_a_layout, click = true)
    private FrameLayout mJITwoALayout;// 周二下午布局
    @BindView(id = R.id.job_intent_time_two_n_layout, click = true)
    private FrameLayout mJITwoNLayout;// 周二晚上布局
    @BindView(id = R.id.job_intent_time_three_m_layout, click = true)
    private FrameLayout mJIThreeMLayout;// 周三上午布局
    @BindView(id = R.id.job_intent_time_three_a_layout, click = true)
    private FrameLayout mJIThreeALayout;// 周三下午布局
    @BindView(id = R.id.job_intent_time_three_n_layout, click = true)
    private FrameLayout mJIThreeNLayout;// 周三晚上布局
    @BindView(id = R.id.job_intent_time_four_m_layout, click = true)
    private FrameLayout mJIFourMLayout;// 周四上午布局
    @BindView(id = R.id.job_intent_time_four_a_layout, click = true)
    private FrameLayout mJIFourALayout;// 周四下午布局
    @BindView(id = R.id.job_intent_time_four_n_layout, click = true)
    private FrameLayout mJIFourNLayout;// 周四晚上布局
    @BindView(id = R.id.job_intent_time_five_m_layout, click = true)
    private FrameLayout mJIFiveMLayout;// 周五上午布局
    @BindView(id = R.id.job_intent_time_five_a_layout, click = true)
    private FrameLayout mJIFiveALayout;// 周五下午布局
    @BindView(id = R.id.job_intent_time_five_n_layout, click = true)
    private FrameLayout mJIFiveNLayout;// 周五晚上布局
    @BindView(id = R.id.job_intent_time_six_m_layout, click = true)
    private FrameLayout mJISixMLayout;// 周六上午布局
    @BindView(id = R.id.job_intent_time_six_a_layout, click = true)
    private FrameLayout mJISixALayout;// 周六下午布局
    @BindView(id = R.id.job_intent_time_six_n_layout, click = true)
    private FrameLayout mJISixNLayout;// 周六晚上布局
    @BindView(id = R.id.job_intent_time_seven_m_layout, click = true)
    private FrameLayout mJISevenMLayout;// 周日上午布局
    @BindView(id = R.id.job_intent_time_seven_a_layout, click = true)
    private FrameLayout mJISevenALayout;// 周日下午布局
    @BindView(id = R.id.job_intent_time_seven_n_layout, click = true)
    private FrameLayout mJISevenNLayout;// 周日晚上布局
    @BindView(id = R.id.job_intent_job_area_grid_view, click = false)
    private MyGridView mJIJobAreaGrid;// 工作地点
    @BindView(id = R.id.job_intent_others_edit, click = false)
    private EditText mJIOthersEdit;// 留言输入框
    @BindView(id = R.id.job_intent_others_words_num, click = false)
    private TextView mJIOthersWordsNum;// 剩余可输入的字数
    @BindView(id = R.id.job_intent_reset_btn, click = true)
    private Button mJIResetBtn;// 重置按钮
    @BindView(id = R.id.job_intent_confirm_btn, click = true)
    private Button mJIConfirmBtn;// 确定按钮
    /**
     * These 21 CheckBoxes hold the weekly availability itself. confirmIntent reads them into the
     * WeekXY values and refreshTimeLayout writes them from the loaded map, so each field's day and
     * period must match the key it is read into and written from.
     */
    @BindView(id = R.id.job_intent_time_one_m_check, click = false)
    private CheckBox mJIOneMCheck;// 周一上午选择状态
    @BindView(id = R.id.job_intent_time_one_a_check, click = false)
    private CheckBox mJIOneACheck;// 周一下午选择状态
    @BindView(id = R.id.job_intent_time_one_n_check, click = false)
    private CheckBox mJIOneNCheck;// 周一晚上选择状态
    @BindView(id = R.id.job_intent_time_two_m_check, click = false)
    private CheckBox mJITwoMCheck;// 周二上午选择状态
    @BindView(id = R.id.job_intent_time_two_a_check, click = false)
    private CheckBox mJITwoACheck;// 周二下午选择状态
    @BindView(id = R.id.job_intent_time_two_n_check, click = false)
    private CheckBox mJITwoNCheck;// 周二晚上选择状态
    @BindView(id = R.id.job_intent_time_three_m_check, click = false)
    private CheckBox mJIThreeMCheck;// 周三上午选择状态
    @BindView(id = R.id.job_intent_time_three_a_check, click = false)
    private CheckBox mJIThreeACheck;// 周三下午选择状态
    @BindView(id = R.id.job_intent_time_three_n_check, click = false)
    private CheckBox mJIThreeNCheck;// 周三晚上选择状态
    @BindView(id = R.id.job_intent_time_four_m_check, click = false)
    private CheckBox mJIFourMCheck;// 周四上午选择状态
    @BindView(id = R.id.job_intent_time_four_a_check, click = false)
    private CheckBox mJIFourACheck;// 周四下午选择状态
    @BindView(id = R.id.job_intent_time_four_n_check, click = false)
    private CheckBox mJIFourNCheck;// 周四晚上选择状态
    @BindView(id = R.id.job_intent_time_five_m_check, click = false)
    private CheckBox mJIFiveMCheck;// 周五上午选择状态
    @BindView(id = R.id.job_intent_time_five_a_check, click = false)
    private CheckBox mJIFiveACheck;// 周五下午选择状态
    @BindView(id = R.id.job_intent_time_five_n_check, click = false)
    private CheckBox mJIFiveNCheck;// 周五晚上选择状态
    @BindView(id = R.id.job_intent_time_six_m_check, click = false)
    private CheckBox mJISixMCheck;// 周六上午选择状态
    @BindView(id = R.id.job_intent_time_six_a_check, click = false)
    private CheckBox mJISixACheck;// 周六下午选择状态
    @BindView(id = R.id.job_intent_time_six_n_check, click = false)
    private CheckBox mJISixNCheck;// 周六晚上选择状态
    @BindView(id = R.id.job_intent_time_seven_m_check, click = false)
    private CheckBox mJISevenMCheck;// 周日上午选择状态
    @BindView(id = R.id.job_intent_time_seven_a_check, click = false)
    private CheckBox mJISevenACheck;// 周日下午选择状态
    @BindView(id = R.id.job_intent_time_seven_n_check, click = false)
    private CheckBox mJISevenNCheck;// 周日晚上选择状态
    /**
     * Reset scrolls this container back to the top after restoring the form.
     */
    @BindView(id = R.id.job_intent_set_scroll, click = false)
    private ScrollView mJIScroll;// 滚动容器

    // ====== 初始化调用方法 =============================================
    @Override
    public void setRootView()
    {
        // Supplies the layout that holds every view the BindView fields above refer to by id.
        setContentView(R.layout.activity_job_intent_set);
    }

    /**
     * The title is set in onStart, so it is applied again each time the activity becomes visible.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        mTvTitle.setText(getString(R.string.job_intent_set));
    }

    /**
     * Reads the city name, turns off grid scrolling, starts the load request and attaches the
     * remark counter. The grids stay without adapters until the load request succeeds and
     * showJobIntentInfo runs.
     */
    @Override
    public void initData()
    {
        super.initData();

        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing CityName extra and an empty one both become "", so mCityName is never null
            // when requestJobIntentAndData puts it into the request JSON.
            mCityName = TextUtils.isEmpty(intent.getStringExtra("CityName")) ? "" : intent.getStringExtra("CityName");
        }

        /** 让GridView不滚动 */
        mJIPtTypeGrid.setHaveScrollbar(false);
        mJIJobAreaGrid.setHaveScrollbar(false);

        // 请求求职意向和相关数据
        requestJobIntentAndData();
        // 监听输入框变化
        mJIOthersEdit.addTextChangedListener(new TextWatcher()
        {

            // Only afterTextChanged is used; the other two callbacks are left empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            { }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The counter is computed from the raw, untrimmed text. With 20 characters typed
                // it reads 还可以输入120字, and past 140 the number goes negative: 150 characters give
                // -10. The limit itself is checked only in confirmIntent, on the trimmed text.
                int inputNum = s.toString().length();
                mJIOthersWordsNum.setText("还可以输入" + (140 - inputNum) + "字");
            }
        });
    }

    /**
     * 切换CheckBox的选中状态
     */
    private void switchCheckStatus(CheckBox checkBox)
    {
        // Inverts the box's current state. widgetClick calls it for every slot layout, so a tap
        // anywhere in a cell flips that cell's box.
        if (checkBox.isChecked())
        {
            checkBox.setChecked(false);
        }
        else
        {
            checkBox.setChecked(true);
        }
    }

    /**
     * Routes taps on the views bound with click=true: the confirm button, the reset button and the
     * 21 slot layouts. Any other id falls through to default and does nothing here.
     */
    @Override
    public void widgetClick(View v)
    {
        super.widgetClick(v);
        switch (v.getId())
        {
            // 处理确定按钮的点击事件
            case R.id.job_intent_confirm_btn:
                confirmIntent();
                break;
            // 处理重置按钮的点击事件<br>
            // 思路就是：把初始的兼职类型集合复制（new）出一个作为修改的集合，
            // 把初始的工作地点类型集合复制（new）出一个作为修改的集合，然后刷新map进行刷新界面
            case R.id.job_intent_reset_btn:
                // Before a successful load, the init lists, the adapters and mJobIntentMap are all
                // still null, so these guards reduce reset to clearing the remark and scrolling to
                // the top. After a load, showJobIntentInfo has set each init list together with
                // its adapter, so the adapter calls here always have an adapter. Each working list
                // is rebuilt from its init list and handed to the grid, which then shows the
                // selection the init list holds.
                if (mPtTypeModelListInit != null)
                {
                    mPtTypeModelList = CommonUtils.getNewModelList(mPtTypeModelListInit);
                    mJobIntentPtTypeAdapter.refreshAfterClick(mPtTypeModelList);
                }
                if (mPtWorkAreaModelListInit != null)
                {
                    mPtWorkAreaModelList = CommonUtils.getNewModelList(mPtWorkAreaModelListInit);
                    mJobIntentAreaAdapter.refreshAfterClick(mPtWorkAreaModelList);
                }
                // mJobIntentMap is the full result of the load request, so the time checkboxes
                // return to the loaded WeekXY values rather than to all unchecked.
                if (mJobIntentMap != null)
                {
                    refreshTimeLayout(mJobIntentMap);
                }
                // 重置输入框中的数据
                mJIOthersEdit.setText("");
                // The remark is cleared, not restored to the loaded Remark, and the counter is set
                // straight to the full 140.
                mJIOthersWordsNum.setText("还可以输入" + 140 + "字");
                // 滚动到顶部
                mJIScroll.scrollTo(0, 0);
                break;
            // 处理周时间点击事件<br>
            // 思路就是：切换对应CheckBox的状态，选中的就改为非选中，非选中的就改为选中
            case R.id.job_intent_time_one_m_layout:
                // Each layout id pairs with the CheckBox of the same day and period, and the same
                // pattern repeats for all 21 cells.
                switchCheckStatus(mJIOneMCheck);
                break;
            case R.id.job_intent_time_one_a_layout:
                switchCheckStatus(mJIOneACheck);
                break;
            case R.id.job_intent_time_one_n_layout:
                switchCheckStatus(mJIOneNCheck);
                break;
            case R.id.job_intent_time_two_m_layout:
                switchCheckStatus(mJITwoMCheck);
                break;
            case R.id.job_intent_time_two_a_layout:
                switchCheckStatus(mJITwoACheck);
                break;
            case R.id.job_intent_time_two_n_layout:
                switchCheckStatus(mJITwoNCheck);
                break;
            case R.id.job_intent_time_three_m_layout:
                switchCheckStatus(mJIThreeMCheck);
                break;
            case R.id.job_intent_time_three_a_layout:
                switchCheckStatus(mJIThreeACheck);
                break;
            case R.id.job_intent_time_three_n_layout:
                switchCheckStatus(mJIThreeNCheck);
                break;
            case R.id.job_intent_time_four_m_layout:
                switchCheckStatus(mJIFourMCheck);
                break;
            case R.id.job_intent_time_four_a_layout:
                switchCheckStatus(mJIFourACheck);
                break;
            case R.id.job_intent_time_four_n_layout:
                switchCheckStatus(mJIFourNCheck);
                break;
            case R.id.job_intent_time_five_m_layout:
                switchCheckStatus(mJIFiveMCheck);
                break;
            case R.id.job_intent_time_five_a_layout:
                switchCheckStatus(mJIFiveACheck);
                break;
            case R.id.job_intent_time_five_n_layout:
                switchCheckStatus(mJIFiveNCheck);
                break;
            case R.id.job_intent_time_six_m_layout:
                switchCheckStatus(mJISixMCheck);
                break;
            case R.id.job_intent_time_six_a_layout:
                switchCheckStatus(mJISixACheck);
                break;
            case R.id.job_intent_time_six_n_layout:
                switchCheckStatus(mJISixNCheck);
                break;
            case R.id.job_intent_time_seven_m_layout:
                switchCheckStatus(mJISevenMCheck);
                break;
            case R.id.job_intent_time_seven_a_layout:
                switchCheckStatus(mJISevenACheck);
                break;
            case R.id.job_intent_time_seven_n_layout:
                switchCheckStatus(mJISevenNCheck);
                break;
            default:
                break;
        }
    }

    /**
     * 点击确定按钮
     */
    private void confirmIntent()
    {
        // Every slot value starts at 0 and is overwritten below from its CheckBox, so all 21 are
        // always set before the request.
        int week11 = 0;
        int week12 = 0;
        int week13 = 0;
        int week21 = 0;
        int week22 = 0;
        int week23 = 0;
        int week31 = 0;
        int week32 = 0;
        int week33 = 0;
        int week41 = 0;
        int week42 = 0;
        int week43 = 0;
        int week51 = 0;
        int week52 = 0;
        int week53 = 0;
        int week61 = 0;
        int week62 = 0;
        int week63 = 0;
        int week71 = 0;
        int week72 = 0;
        int week73 = 0;
        // jobType, jobArea and remark start empty, so the request still carries strings when the
        // option lists were never loaded.
        String jobType = "";
        String jobArea = "";
        String remark = "";
        // 获取留言
        remark = mJIOthersEdit.getText().toString().trim();
        // 判断留言部分是否符合要求<br>
        // 留言最多140个字符
        if (!TextUtils.isEmpty(remark) && remark.length() > 140)
        {
            // The check uses the trimmed remark, so leading and trailing spaces do not count: 138
            // characters plus 5 trailing spaces pass. On failure the method returns before any
            // request, leaving the form as it is.
            CommonUtils.showShortToast(getApplicationContext(), "输入的内容最大不超过140个字符");
            return;
        }

        // 判断是否符合兼职类型是否符合要求<br>
        // 选择兼职类型最多4项
        if (isOutTypeNumLimit(mPtTypeModelList))
        {
            // The type cap is enforced only here, because the type grid's click listener lets any
            // number be chosen. A user who picks 6 types sees this toast on confirm, and nothing
            // is sent.
            CommonUtils.showShortToast(getApplicationContext(), "最多可选择4项兼职类型");
            return;
        }

        // 获取兼职类型数据<br>
        if (mPtTypeModelList != null && mPtTypeModelList.size() > 0)
        {
            // The result is sent as JobType, the same field that getModelListInit splits on commas
            // when the page is loaded again, so what getChosenData returns has to be readable by
            // that split.
            jobType = CommonUtils.getChosenData(mPtTypeModelList, false);
        }

        // 获取工作地点数据<br>
        if (mPtWorkAreaModelList != null && mPtWorkAreaModelList.size() > 0)
        {
            // The same holds for JobArea and the area list. After a failed load both lists are
            // null and these fields stay "".
            jobArea = CommonUtils.getChosenData(mPtWorkAreaModelList, false);
        }

        // 判断CheckBox状态，根据状态获取相应的Week
        // Each slot is sent as 1 when checked and 0 otherwise. In the key, the first digit is the
        // day, from 1 for Monday to 7 for Sunday. The second digit is 1 for morning, 2 for
        // afternoon and 3 for evening, the same keys refreshTimeLayout reads back.
        week11 = mJIOneMCheck.isChecked() == true? 1 : 0;
        week12 = mJIOneACheck.isChecked() == true? 1 : 0;
        week13 = mJIOneNCheck.isChecked() == true? 1 : 0;
        week21 = mJITwoMCheck.isChecked() == true? 1 : 0;
        week22 = mJITwoACheck.isChecked() == true? 1 : 0;
        week23 = mJITwoNCheck.isChecked() == true? 1 : 0;
        week31 = mJIThreeMCheck.isChecked() == true? 1 : 0;
        week32 = mJIThreeACheck.isChecked() == true? 1 : 0;
        week33 = mJIThreeNCheck.isChecked() == true? 1 : 0;
        week41 = mJIFourMCheck.isChecked() == true? 1 : 0;
        week42 = mJIFourACheck.isChecked() == true? 1 : 0;
        week43 = mJIFourNCheck.isChecked() == true? 1 : 0;
        week51 = mJIFiveMCheck.isChecked() == true? 1 : 0;
        week52 = mJIFiveACheck.isChecked() == true? 1 : 0;
        week53 = mJIFiveNCheck.isChecked() == true? 1 : 0;
        week61 = mJISixMCheck.isChecked() == true? 1 : 0;
        week62 = mJISixACheck.isChecked() == true? 1 : 0;
        week63 = mJISixNCheck.isChecked() == true? 1 : 0;
        week71 = mJISevenMCheck.isChecked() == true? 1 : 0;
        week72 = mJISevenACheck.isChecked() == true? 1 : 0;
        week73 = mJISevenNCheck.isChecked() == true? 1 : 0;

        // 条件基本判断成功，开始请求设置求职意向<br>
        requestSetJobIntent(jobType,
                        jobArea,
                        week11,
                        week12,
                        week13,
                        week21,
                        week22,
                        week23,
                        week31,
                        week32,
                        week33,
                        week41,
                        week42,
                        week43,
                        week51,
                        week52,
                        week53,
                        week61,
                        week62,
                        week63,
                        week71,
                        week72,
                        week73,
                        remark);
    }

    /**
     * 判断兼职类型最多4项
     * 
     * @return 超过上限返回true
     */
    private boolean isOutTypeNumLimit(List<BasicDataModel> ptTypeModelList)
    {
        // Counts chosen items and stops at the fifth. With 5 chosen it returns true as soon as sum
        // reaches 5; with exactly 4 it scans the whole list and returns false. A null or empty
        // list counts as within the limit.
        boolean result = false;
        int sum = 0;
        /** 判断兼职类型 */
        if (ptTypeModelList != null && ptTypeModelList.size() > 0)
        {
            for (int i = 0; i < ptTypeModelList.size(); i++)
            {
                BasicDataModel model = ptTypeModelList.get(i);
                if (model.isChosen())
                {
                    sum++;
                    // 超过兼职类型的选择上限（最多4项），并return
                    if (sum > 4)
                    {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param strType
     *            String类型数据
     * @param modelList
     *            需要选择的集合
     * @return 选择状态合并后的集合
     */
    private List<BasicDataModel> getModelListInit(String strType, List<BasicDataModel> modelList)
    {
        // Marks items in place: every item whose key equals one of the comma-separated parts of
        // strType gets setChosen(true), and the same list object is returned. Chosen items are
        // never cleared, and a repeated key just marks the same item twice. For example, "3,5"
        // over items keyed 1 to 6 leaves keys 3 and 5 chosen. Matching is exact, so " 5" does not
        // match "5". An empty strType returns the list unchanged, and a null list yields a new
        // empty list.
        if (modelList != null)
        {
            if (!TextUtils.isEmpty(strType))
            {
                String[] jsonTypeArray = strType.split(",");
                for (int i = 0; i < modelList.size(); i++)
                {
                    for (int j = 0; j < jsonTypeArray.length; j++)
                    {
                        if (jsonTypeArray[j].equals(modelList.get(i).getKey()))
                        {
                            modelList.get(i).setChosen(true);
                        }
                    }
                }
            }
        }
        else
        {
            modelList = new ArrayList<BasicDataModel>();
        }
        return modelList;
    }

    /**
     * 展示求职意向信息
     * 
     * @param jobIntentMap
     */
    private void showJobIntentInfo(Map<String, Object> jobIntentMap)
    {
        // =========== 兼职类型 =================================================
        // 把兼职类型选择信息更新，变成初始页面最基本的选择信息集合<br>
        mPtTypeModelListInit = getModelListInit(jobIntentMap.get("JobType").toString(), (List<BasicDataModel>) jobIntentMap.get("ptTypeModelList"));
        // 新建一个集合Copy一份！共用一个地址会出错的！
        mPtTypeModelList = CommonUtils.getNewModelList(mPtTypeModelListInit);
        // The map must carry JobType, ptTypeModelList, JobArea, areaModelList, Remark and the 21
        // WeekXY keys, each read through toString or a cast. The init list keeps the loaded
        // selection for reset, while the working copy made just above is what the adapter displays
        // and the click listener edits.
        mJobIntentPtTypeAdapter = new JobIntentPtTypeAdapter(JobIntentSetActivity.this, mPtTypeModelList);
        mJIPtTypeGrid.setAdapter(mJobIntentPtTypeAdapter);
        mJIPtTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Toggles the tapped type; any number may be chosen here.
                if (mPtTypeModelList.get(position).isChosen())
                {
                    mPtTypeModelList.get(position).setChosen(false);
                }
                else
                {
                    mPtTypeModelList.get(position).setChosen(true);
                }

                // After each change the working list is handed to the adapter so the grid redraws
                // from it.
                mJobIntentPtTypeAdapter.refreshAfterClick(mPtTypeModelList);
            }
        });

        // ============ 工作地点 ===================================================
        String jobArea = jobIntentMap.get("JobArea").toString();
        mPtWorkAreaModelListInit = getModelListInit(jobArea, (List<BasicDataModel>) jobIntentMap.get("areaModelList"));
        mPtWorkAreaModelList = CommonUtils.getNewModelList(mPtWorkAreaModelListInit);
        mJobIntentAreaAdapter = new JobIntentAreaAdapter(this, mPtWorkAreaModelList);
        mJIJobAreaGrid.setAdapter(mJobIntentAreaAdapter);
        mJIJobAreaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Unchecking an area only clears that item. Checking sets the item, then passes
                // the list and the tapped position to CommonUtils.refreshChosen and keeps the
                // returned list as the new working list. That returned list is what the adapter,
                // reset and confirmIntent see from then on.
                if (mPtWorkAreaModelList.get(position).isChosen())
                {
                    mPtWorkAreaModelList.get(position).setChosen(false);
                }
                else
                {
                    mPtWorkAreaModelList.get(position).setChosen(true);
                    mPtWorkAreaModelList = CommonUtils.refreshChosen(mPtWorkAreaModelList, position);
                }

                mJobIntentAreaAdapter.refreshAfterClick(mPtWorkAreaModelList);
            }
        });

        // ============== 周时间 ====================================================
        refreshTimeLayout(jobIntentMap);

        // ============== 其他留言 ==================================================
        String remark = jobIntentMap.get("Remark").toString();
        // Only a non-empty remark is written back, and the cursor is placed at its end so typing
        // continues after the loaded text.
        if (!TextUtils.isEmpty(remark))
        {
            mJIOthersEdit.setText(remark);
            mJIOthersEdit.setSelection(remark.length());
        }
    }

    /**
     * 刷新求职意向时间界面
     * 
     * @param jobIntentMap
     */
    private void refreshTimeLayout(Map<String, Object> jobIntentMap)
    {
        // 设置周一上午
        if (Integer.parseInt(jobIntentMap.get("Week11").toString()) == 1)
        {
            // Each of the 21 WeekXY values is parsed as an integer: exactly 1 checks the box and
            // any other number unchecks it. Every box is therefore set on each call, which reset
            // relies on to undo taps. A value that is not an integer makes Integer.parseInt throw
            // NumberFormatException. The blocks run mornings first, then afternoons, then
            // evenings; each box is independent, so the order has no effect.
            mJIOneMCheck.setChecked(true);
        }
        else
        {
            mJIOneMCheck.setChecked(false);
        }
        // 设置周二上午
        if (Integer.parseInt(jobIntentMap.get("Week21").toString()) == 1)
        {
            mJITwoMCheck.setChecked(true);
        }
        else
        {
            mJITwoMCheck.setChecked(false);
        }
        // 设置周三上午
        if (Integer.parseInt(jobIntentMap.get("Week31").toString()) == 1)
        {
            mJIThreeMCheck.setChecked(true);
        }
        else
        {
            mJIThreeMCheck.setChecked(false);
        }
        // 设置周四上午
        if (Integer.parseInt(jobIntentMap.get("Week41").toString()) == 1)
        {
            mJIFourMCheck.setChecked(true);
        }
        else
        {
            mJIFourMCheck.setChecked(false);
        }
        // 设置周五上午
        if (Integer.parseInt(jobIntentMap.get("Week51").toString()) == 1)
        {
            mJIFiveMCheck.setChecked(true);
        }
        else
        {
            mJIFiveMCheck.setChecked(false);
        }
        // 设置周六上午
        if (Integer.parseInt(jobIntentMap.get("Week61").toString()) == 1)
        {
            mJISixMCheck.setChecked(true);
        }
        else
        {
            mJISixMCheck.setChecked(false);
        }
        // 设置周日上午
        if (Integer.parseInt(jobIntentMap.get("Week71").toString()) == 1)
        {
            mJISevenMCheck.setChecked(true);
        }
        else
        {
            mJISevenMCheck.setChecked(false);
        }
        // 设置周一下午
        if (Integer.parseInt(jobIntentMap.get("Week12").toString()) == 1)
        {
            mJIOneACheck.setChecked(true);
        }
        else
        {
            mJIOneACheck.setChecked(false);
        }
        // 设置周二下午
        if (Integer.parseInt(jobIntentMap.get("Week22").toString()) == 1)
        {
            mJITwoACheck.setChecked(true);
        }
        else
        {
            mJITwoACheck.setChecked(false);
        }
        // 设置周三下午
        if (Integer.parseInt(jobIntentMap.get("Week32").toString()) == 1)
        {
            mJIThreeACheck.setChecked(true);
        }
        else
        {
            mJIThreeACheck.setChecked(false);
        }
        // 设置周四下午
        if (Integer.parseInt(jobIntentMap.get("Week42").toString()) == 1)
        {
            mJIFourACheck.setChecked(true);
        }
        else
        {
            mJIFourACheck.setChecked(false);
        }
        // 设置周五下午
        if (Integer.parseInt(jobIntentMap.get("Week52").toString()) == 1)
        {
            mJIFiveACheck.setChecked(true);
        }
        else
        {
            mJIFiveACheck.setChecked(false);
        }
        // 设置周六下午
        if (Integer.parseInt(jobIntentMap.get("Week62").toString()) == 1)
        {
            mJISixACheck.setChecked(true);
        }
        else
        {
            mJISixACheck.setChecked(false);
        }
        // 设置周日下午
        if (Integer.parseInt(jobIntentMap.get("Week72").toString()) == 1)
        {
            mJISevenACheck.setChecked(true);
        }
        else
        {
            mJISevenACheck.setChecked(false);
        }
        // 设置周一晚上
        if (Integer.parseInt(jobIntentMap.get("Week13").toString()) == 1)
        {
            mJIOneNCheck.setChecked(true);
        }
        else
        {
            mJIOneNCheck.setChecked(false);
        }
        // 设置周二晚上
        if (Integer.parseInt(jobIntentMap.get("Week23").toString()) == 1)
        {
            mJITwoNCheck.setChecked(true);
        }
        else
        {
            mJITwoNCheck.setChecked(false);
        }
        // 设置周三晚上
        if (Integer.parseInt(jobIntentMap.get("Week33").toString()) == 1)
        {
            mJIThreeNCheck.setChecked(true);
        }
        else
        {
            mJIThreeNCheck.setChecked(false);
        }
        // 设置周四晚上
        if (Integer.parseInt(jobIntentMap.get("Week43").toString()) == 1)
        {
            mJIFourNCheck.setChecked(true);
        }
        else
        {
            mJIFourNCheck.setChecked(false);
        }
        // 设置周五晚上
        if (Integer.parseInt(jobIntentMap.get("Week53").toString()) == 1)
        {
            mJIFiveNCheck.setChecked(true);
        }
        else
        {
            mJIFiveNCheck.setChecked(false);
        }
        // 设置周六晚上
        if (Integer.parseInt(jobIntentMap.get("Week63").toString()) == 1)
        {
            mJISixNCheck.setChecked(true);
        }
        else
        {
            mJISixNCheck.setChecked(false);
        }
        // 设置周日晚上
        if (Integer.parseInt(jobIntentMap.get("Week73").toString()) == 1)
        {
            mJISevenNCheck.setChecked(true);
        }
        else
        {
            mJISevenNCheck.setChecked(false);
        }
    }

    /**
     * 请求求职意向数据
     */
    private void requestJobIntentAndData()
    {
        // 首先判断用户是否联网，如果没联网，直接返回
        if (!SystemTool.checkNet(getApplicationContext()))
        {
            // When offline, no request is sent and showJobIntentInfo never runs, so the grids stay
            // empty and the init lists stay null.
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        // 1.组装参数
        JSONObject jsonParams = new JSONObject();
        try
        {
            // AppConfig.mUserModel supplies the user ID and token for both requests on this page.
            // DeviceType is sent as the fixed string "1" in both.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("CityName", mCityName);// 城市名称
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // 2.显示等待Dialog
            LoadingDialog.show(JobIntentSetActivity.this);

            // 3.post参数
            HttpParams params = new HttpParams();
            // The loading dialog is shown only after every put has succeeded, so a JSONException
            // while building the parameters leaves no dialog open. Once the dialog is shown,
            // onFinish below dismisses it. The JSON object is posted as one JSON string through
            // putJsonParams.
            params.putJsonParams(jsonParams.toString());
            KJLoger.debug("=====requestJobIntentAndData");

            // 4.创建请求
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobIntentionAndInit"), params, new HttpCallback()
            {

                @Override
                public void onSuccess(String t)
                {
                    KJLoger.debug("=====onSuccess:" + t);
                    // 5.解析请求结果
                    Map<String, Object> mapResult = ParserUtils.parseGetJobIntentAndData(t);
                    // The parsed result must contain ApiState, and also ApiMsg when the state is
                    // not "100", since both are read with toString.
                    String apiState = mapResult.get("ApiState").toString();

                    // 6.根据返回结状态码进行不同处理
                    if ("100".equals(apiState))// 返回100表示获取数据成功
                    {
                        // The map is kept before it is shown because reset later re-reads its
                        // WeekXY values through refreshTimeLayout.
                        mJobIntentMap = mapResult;
                        showJobIntentInfo(mapResult);
                    }
                    else
                    // 失败
                    {
                        // Any state other than "100" goes with its message to
                        // CommonUtils.dealWithFailureState; no field of this page is changed.
                        CommonUtils.dealWithFailureState(JobIntentSetActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish()
                {
                    KJLoger.debug("=====onFinish:");
                    // Dismissing here pairs with the LoadingDialog.show made before the request
                    // was posted.
                    LoadingDialog.dismiss(JobIntentSetActivity.this);// 销毁等待Dialog
                }

                @Override
                public void onFailure(int errorNo, String strMsg)
                {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Transport failures show a generic server-error toast, and the page keeps
                    // whatever state it had.
                    CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                }
            });

        } catch (JSONException e)
        {
            // Only puts can throw JSONException here, and they all run before the dialog and the
            // post, so the page simply stays as it is.
            e.printStackTrace();
        }
    }

    /**
     * 请求设置求职意向
     */
    private void requestSetJobIntent(String jobType,
            String jobArea,
            int Week11,
            int Week12,
            int Week13,
            int Week21,
            int Week22,
            int Week23,
            int Week31,
            int Week32,
            int Week33,
            int Week41,
            int Week42,
            int Week43,
            int Week51,
            int Week52,
            int Week53,
            int Week61,
            int Week62,
            int Week63,
            int Week71,
            int Week72,
            int Week73,
            String Remark)
    {
        // 首先判断用户是否联网，如果没联网，直接返回
        if (!SystemTool.checkNet(getApplicationContext()))
        {
            // This is the same offline guard as in the load request: nothing is posted and the
            // form keeps the user's edits.
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        // 1.组装参数
        JSONObject jsonParams = new JSONObject();
        try
        {
            // The 21 slot values are put as ints under keys Week11 to Week73, the same names the
            // load response carries and refreshTimeLayout parses. Remark arrives already trimmed
            // by confirmIntent.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobType", jobType);// 兼职类型
            jsonParams.put("JobArea", jobArea);// 兼职地点
            jsonParams.put("Week11", Week11);// 星期一上午
            jsonParams.put("Week12", Week12);// 星期一下午
            jsonParams.put("Week13", Week13);// 星期一晚上
            jsonParams.put("Week21", Week21);// 星期二上午
            jsonParams.put("Week22", Week22);// 星期二下午
            jsonParams.put("Week23", Week23);// 星期二晚上
            jsonParams.put("Week31", Week31);// 星期三上午
            jsonParams.put("Week32", Week32);// 星期三下午
            jsonParams.put("Week33", Week33);// 星期三晚上
            jsonParams.put("Week41", Week41);// 星期四上午
            jsonParams.put("Week42", Week42);// 星期四下午
            jsonParams.put("Week43", Week43);// 星期四晚上
            jsonParams.put("Week51", Week51);// 星期五上午
            jsonParams.put("Week52", Week52);// 星期五下午
            jsonParams.put("Week53", Week53);// 星期五晚上
            jsonParams.put("Week61", Week61);// 星期六上午
            jsonParams.put("Week62", Week62);// 星期六下午
            jsonParams.put("Week63", Week63);// 星期六晚上
            jsonParams.put("Week71", Week71);// 星期日上午
            jsonParams.put("Week72", Week72);// 星期日下午
            jsonParams.put("Week73", Week73);// 星期日晚上
            jsonParams.put("Remark", Remark);// 其他留言
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // 2.显示等待Dialog
            LoadingDialog.show(JobIntentSetActivity.this);

            // 3.post参数
            HttpParams params = new HttpParams();
            // Posting the JSON string and pairing the dialog work as in requestJobIntentAndData,
            // here against the JobIntention endpoint.
            params.putJsonParams(jsonParams.toString());
            KJLoger.debug("=====requestSetJobIntent");

            // 4.创建请求
            RxVolley.jsonPost(CommonUtils.getRequestUrl("JobIntention"), params, new HttpCallback()
            {

                @Override
                public void onSuccess(String t)
                {
                    KJLoger.debug("=====onSuccess:" + t);
                    // 5.解析请求结果
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState").toString();
                    String apiMsg = mapResult.get("ApiMsg").toString();
                    // 6.根据返回结状态码进行不同处理
                    if ("100".equals(apiState))// 返回100表示设置求职意向成功
                    {
                        CommonUtils.showShortToast(JobIntentSetActivity.this, apiMsg);
                        // On success the server's own message is shown as the toast and the
                        // activity finishes without refreshing the form first.
                        JobIntentSetActivity.this.finish();
                    }
                    else
                    // 失败
                    {
                        // On failure the activity stays open with the user's edits intact, so
                        // confirm can be tapped again.
                        CommonUtils.dealWithFailureState(JobIntentSetActivity.this, apiState, apiMsg);
                    }
                }

                @Override
                public void onFinish()
                {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(JobIntentSetActivity.this);// 销毁等待Dialog
                }

                @Override
                public void onFailure(int errorNo, String strMsg)
                {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(JobIntentSetActivity.this, getString(R.string.server_exception_prompt));
                }
            });

        } catch (JSONException e)
        {
            // As in the load request, a JSONException here happens before the dialog is shown and
            // before any post.
            e.printStackTrace();
        }

    }

    /**
     * Back calls the superclass handler and then finishes the activity; nothing from the form is
     * sent from here.
     */
    @Override
    protected void onBackClick()
    {
        super.onBackClick();
        finish();
    }
}
