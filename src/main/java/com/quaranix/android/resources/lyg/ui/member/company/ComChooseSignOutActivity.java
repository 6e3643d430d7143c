/*
 * Lists the users registered on one job, page by page, lets the company pick some of them, and
 * hands the picks to ComConfirmPaySalaryActivity. Each page is fetched from the SearchJobSign
 * endpoint twenty rows at a time and merged into the sorted set mAllListShow. That set is the one
 * store read and changed, through each entry's chosen flag, by the adapter, the row click handler,
 * the select-all box and the confirm button. initWidget must run listViewPreference before the
 * first refresh, because the response handler builds the adapter on mList. When the confirm screen
 * returns under request code 114, this screen closes too.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.ChoosePtUserAdapter;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshBase;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 类说明：招聘企业用户选择用户进行工作签退
 */
public class ComChooseSignOutActivity extends TitleBarActivity {

    /**
     * Bound with click = true so widgetClick handles taps on the whole row; the CheckBox below has
     * no click binding here and is only set from code.
     */
    @BindView(click = true, id = R.id.com_choose_pt_user_check_layout)// 全选
    private RelativeLayout mCCPUCheckLayout;

    @BindView(id = R.id.com_choose_pt_user_check_all)
    private CheckBox mCCPUCheckAll;// 全选复选框

    @BindView(click = true, id = R.id.com_choose_pt_user_confirm_btn)// 确定
    private Button mCCPUConfirmBtn;

    @BindView(id = R.id.com_choose_pt_user_empty_layout)// 空状态提示布局
    private EmptyLayout mEmptyLayout;

    @BindView(id = R.id.com_choose_pt_user_list)
    private PullToRefreshList mRefreshLayout;
    /**
     * Taken from mRefreshLayout in listViewPreference and null until then.
     */
    private ListView mList;

    /**
     * 在岗用户列表展示数据
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<>();

    /**
     * Created on the first response that carries a non-null list and null before that, so code
     * that refreshes it first checks that mAllListShow holds rows.
     */
    private ChoosePtUserAdapter mChoosePtUserAdapter;
    /**
     * 职位管理列表项Model，传递给确认页面
     */
    private PtMgtListItemModel mPtMgtListItemModel;

    /**
     * jobId
     */
    private String mJobId;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_choose_sign_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart rather than initData, so the title is set again each time the screen
        // starts.
        mTvTitle.setText(getString(R.string.select));
    }

    @Override
    public void initData() {
        super.initData();
        // Both extras stay null when missing; a null mJobId makes JSONObject.put drop the JobID
        // key from the request body.
        Intent i = getIntent();
        if (i != null) {
            mJobId = i.getStringExtra("jobId");
            mPtMgtListItemModel = (PtMgtListItemModel) i.getSerializableExtra("PtMgtListItemModel");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty or error layout retries with refresh(), which picks the page
                // from the rows already held; with none held that is page 1.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        listViewPreference();
        // The first load always asks for page 1.
        refresh(1);
    }

    /**
     * 配置ListView相关属性
     */
    private void listViewPreference() {
        // mList must be set here before any reply arrives, since onSuccess attaches the adapter to
        // it.
        mList = mRefreshLayout.getRefreshView();

        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Enables pull-up, which RefreshListener turns into a request for the next page.
        mRefreshLayout.setPullLoadEnabled(true);

        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mList.setOnItemClickListener(new ItemClickListener());
        mRefreshLayout.setOnRefreshListener(new RefreshListener());
    }

    /**
     * 配置ListView点击事件监听
     */
    private class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The id comes from the adapter row, then every entry in mAllListShow with the same
            // UserPartJobID is toggled, so the flag lives on the shared models the adapter draws
            // from.
            String userPartJobID = mChoosePtUserAdapter.getItem(position).getUserPartJobID();
            for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                if (jobRegInfoModel.getUserPartJobID().equals(userPartJobID)) {
                    if (jobRegInfoModel.isChosen()) {
                        jobRegInfoModel.setChosen(false);
                    } else {
                        jobRegInfoModel.setChosen(true);
                    }
                }
            }
            // 设置是否全选按钮选择状态
            boolean hasSelectAll = true;
            // Select-all is checked only when no entry in the set is unchosen.
            for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                if (!jobRegInfoModel.isChosen()) {
                    hasSelectAll = false;
                    break;
                }
            }
            if (hasSelectAll) {
                mCCPUCheckAll.setChecked(true);
            } else {
                mCCPUCheckAll.setChecked(false);
            }
            // Redraws the rows from the set so the changed flags show.
            mChoosePtUserAdapter.refresh(mAllListShow);
        }
    }

    /**
     * 配置下拉刷新监听
     */
    private class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down asks for page 1 again but does not clear mAllListShow, so the reply is
            // merged into the rows already held.
            refresh(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refresh();
        }
    }

    /**
     * 根据列表展示当前页数
     */
    private void refresh() {
        // Next page to load, one more than the number of twenty-row pages the held rows span.
        // Worked: 0 rows gives 0 + 1.95 = 1.95, page 1; 20 rows gives 1 + 1.95 = 2.95, page 2; 30
        // rows gives 1.5 + 1.95 = 3.45, page 3. The divisor must match the PageSize of 20 sent in
        // refresh(int).
        int currentPageIndex = (int) (mAllListShow.size() / 20.0 + 1.95);
        refresh(currentPageIndex);
    }

    private void refresh(final int pageIndex) {
        // Without a network no request is sent; the empty layout changes and the pull ends.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        // Only UserID and Token from the logged-in user, JobID from the intent and PageIndex vary
        // between calls; the other fields are fixed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("JobID", mJobId);
            jsonObject.put("JobStatus", "1");
            jsonObject.put("KeyWord", "");
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", 20);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            // The callbacks update the views directly; onFinish, run when the request ends, stops
            // both pull indicators so neither keeps spinning.
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // Hides the empty layout first, so whatever state shows afterwards is set by
                    // this reply alone.
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseJobRegInfoList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    // ApiState 100 means the query worked, 200 and 207 send the user to log in
                    // again, and any other value shows ApiMsg in the empty layout.
                    if ("100".equals(apiState)) {
                        // 查询成功
                        List<JobRegInfoModel> jobRegInfoModelList = (ArrayList<JobRegInfoModel>) mapResult.get
                                ("jobRegInfoModelList");
                        // A null list is read as there being no more rows.
                        if (jobRegInfoModelList != null) {
                            // mAllListShow is a TreeSet, so JobRegInfoModel must be Comparable.
                            // Rows are kept in that order rather than page order, and a row
                            // comparing equal to one already held is not added again. Rows newly
                            // added are unchosen, so select-all no longer holds.
                            if (mAllListShow.addAll(jobRegInfoModelList)) {
                                mCCPUCheckAll.setChecked(false);
                            }
                            if (mChoosePtUserAdapter == null) {
                                mChoosePtUserAdapter = new ChoosePtUserAdapter(mList, mAllListShow);
                                mList.setAdapter(mChoosePtUserAdapter);
                            } else {
                                mChoosePtUserAdapter.refresh(mAllListShow);
                            }
                        } else {
                            // 无更多数据
                            if (pageIndex == 1) {
                                // On page 1 this means the job has no matching users, so the
                                // no-data state shows.
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                // On later pages the held rows stay on screen, and the no-data
                                // state shows only if none are held.
                                if (mAllListShow.size() > 0) {
                                    mChoosePtUserAdapter.refresh(mAllListShow);
                                } else {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        // 登录失效
                        CommonUtils.toLoginAgain(ComChooseSignOutActivity.this, apiState,
                                mapResult.get("ApiMsg").toString());
                    } else {
                        // The server's message becomes the no-data text.
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // When rows are already listed they are kept and a toast reports the server
                    // error; otherwise the error layout replaces the empty list.
                    if (mChoosePtUserAdapter != null && mChoosePtUserAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(getApplicationContext(),
                                getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    }
                }
            });
        } catch (JSONException e) {
            // If building the body fails, no request is sent and neither pull indicator is ended
            // here.
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Flips the box and sets every entry's chosen flag to match it; with no rows held only
            // the box changes.
            case R.id.com_choose_pt_user_check_layout:// 全选
                if (mCCPUCheckAll.isChecked()) {
                    mCCPUCheckAll.setChecked(false);
                    if (mAllListShow != null && mAllListShow.size() > 0) {
                        for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                            jobRegInfoModel.setChosen(false);
                        }
                        mChoosePtUserAdapter.refresh(mAllListShow);
                    }
                } else {
                    mCCPUCheckAll.setChecked(true);
                    if (mAllListShow != null && mAllListShow.size() > 0) {
                        for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                            jobRegInfoModel.setChosen(true);
                        }
                        mChoosePtUserAdapter.refresh(mAllListShow);
                    }
                }
                break;
            case R.id.com_choose_pt_user_confirm_btn:// 确定
                // Collects the chosen entries in set order; if none is chosen, a toast asks for a
                // choice and no screen opens.
                if (mAllListShow != null && mAllListShow.size() > 0) {
                    ArrayList<JobRegInfoModel> jobRegInfoModelArrayList = new ArrayList<>();
                    for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                        if (jobRegInfoModel.isChosen()) {
                            jobRegInfoModelArrayList.add(jobRegInfoModel);
                        }
                    }
                    if (jobRegInfoModelArrayList.size() == 0) {
                        CommonUtils.showShortToast(getApplicationContext(), "请先选择用户");
                        return;
                    }
                    // CommonUtils.getChosenUserPartJobID receives the whole set, not the filtered
                    // list built above.
                    String chosenUserPartJobID = CommonUtils.getChosenUserPartJobID(mAllListShow);
                    Intent i = new Intent(ComChooseSignOutActivity.this, ComConfirmPaySalaryActivity.class);
                    i.putExtra("JobID", mJobId);
                    i.putExtra("UserPartJobID", chosenUserPartJobID);
                    i.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
                    i.putExtra("isBatch", true);
                    i.putParcelableArrayListExtra("jobRegInfoModelArrayList", jobRegInfoModelArrayList);
                    // Request code 114 is what onActivityResult checks to close this screen.
                    startActivityForResult(i, 114);
                } else {
                    CommonUtils.showShortToast(getApplicationContext(), "暂无数据");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result under 114 closes this screen whatever the result code, so backing out of the
        // confirm screen also leaves this one.
        if (114 == requestCode) {
            finish();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
