/*
 * Loads the company's closed jobs page by page into a sorted set that feeds DeadlineRAdapter.
 * Handler messages from the adapter change a job's state, then the list reloads. The static
 * refreshDFR flag passes changes between tabs: ComEmployingFragment sets it, onChange and onResume
 * reload when it is set, and a state change made here sets ComEmployingFragment.refreshEmploying
 * in turn. initWidget makes the first load. Later pages are worked out from the row count, and a
 * first-page response replaces every row.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.DeadlineRAdapter;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.ui.TitleBarFragment;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshBase;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 企业--PT管理--申请已截止
 * The company's jobs that no longer take applications (SearchCompanyJob with JobType "1": closed or
 * taken off), 20 per page with pull to refresh, in DeadlineRAdapter rows. Putting a job back on
 * (message 1000, CompanyResumeJobApply) or taking it off (1001, CompanyCloseJob) reloads this list
 * and flags the recruiting list.
 */
public class ComDFRFragment extends TitleBarFragment {

    /**
     * Set by ComEmployingFragment after a job is closed, so this list reloads when shown.
     */
    public static boolean refreshDFR = false;

    @BindView(id = R.id.com_pt_manage_dfr_list)
    private PullToRefreshList mRefreshLayout;

    @BindView(id = R.id.com_pt_manage_dfr_empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Host activity, taken in inflaterView; it is the context for toasts, the loading dialog and
     * the re-login prompt.
     */
    private ComPtManageActivity comPtManageActivity;
    private ListView mList;
    /**
     * Created on the first successful load with the set itself; later loads hand it the same set
     * through refresh.
     */
    private DeadlineRAdapter mDeadlineRAdapter;

    // TreeSet：去重并按职位排序
    private Set<PtMgtListItemModel> mAllListShow = new TreeSet<>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ComPtManageActivity, or this cast throws.
        comPtManageActivity = (ComPtManageActivity) getActivity();
        return View.inflate(comPtManageActivity, R.layout.fragment_com_pt_manage_dfr, null);
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        super.setActionBarRes(actionBarRes);
        actionBarRes.title = getString(R.string.pt_management);
        actionBarRes.backImageId = R.drawable.btn_back;
    }

    @Override
    public void onChange() {
        super.onChange();
        // Reloads only when the flag is set; reload clears it, so switching tabs again does not
        // fetch again.
        if (refreshDFR) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A job edited from this tab flags the list too.
        if (refreshDFR) {
            reload();
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows, refresh() works out page 1, so a tap after an empty or failed load
                // starts over.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        // Pull up asks for the next page, worked out from the row count; pull down asks for page
        // 1.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        // The first load is the fresh list, so a flag set before this tab was opened is spent.
        refreshDFR = false;
        refresh(1);
    }

    /**
     * 清空后重新加载第一页
     */
    private void reload() {
        // The flag is cleared first so an onChange or onResume before the response does not start
        // a second reload; emptying the set makes the page count start again at 1.
        refreshDFR = false;
        mAllListShow.clear();
        refresh(1);
    }

    /**
     * 按已有的行数计算下一页 (20 per page, as ComEmployingFragment)
     */
    private void refresh() {
        // Traced: 0 rows give (int) 1.95 = 1; 10 rows give 2.45 → 2; 20 rows give 2.95 → 2; 40
        // rows give 3.95 → 3. Rows that come back again are merged by the TreeSet.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    private void refresh(final int pageIndex) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobType", "1"); // 查询已截止的职位
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCompanyJob"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // Any HTTP success hides the loading or error layout; the branches below show
                    // it again for an empty list or an API error.
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseGetPtManageList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        List<PtMgtListItemModel> list = (List<PtMgtListItemModel>) mapResult.get("ptManageListModelList");
                        // A first-page response replaces all rows, so pull down and reload drop
                        // jobs that have left this list; other pages are added to the rows already
                        // there.
                        if (pageIndex == 1) {
                            mAllListShow.clear();
                        }
                        if (list != null) {
                            // The TreeSet drops any row that compares equal to one it holds, so a
                            // job repeated across pages is shown once.
                            mAllListShow.addAll(list);
                        }
                        if (mDeadlineRAdapter == null) {
                            mDeadlineRAdapter = new DeadlineRAdapter(mList, mAllListShow, mHandler);
                            mList.setAdapter(mDeadlineRAdapter);
                        } else {
                            mDeadlineRAdapter.refresh(mAllListShow);
                        }
                        // NODATA is shown only when the set is still empty after merging, so an
                        // empty later page keeps the rows already shown.
                        if (mAllListShow.isEmpty()) {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) { // 需要重新登录
                        // States 200 and 207 send the user to log in again with the server's
                        // message.
                        CommonUtils.toLoginAgain(comPtManageActivity, apiState, mapResult.get("ApiMsg").toString());
                    } else {
                        // Other states show the server message in the empty layout; rows already
                        // in the adapter stay there.
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onFinish() {
                    // Both are completed because the callback does not know which pull started the
                    // request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // With no rows, a failure shows the server-error layout, which retries when
                    // tapped; with rows it only shows a toast and keeps them.
                    if (mAllListShow.isEmpty()) {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    } else {
                        CommonUtils.showShortToast(comPtManageActivity, getString(R.string.server_exception_prompt));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 上架(1000)、下架(1001)
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj must be the job ID as a String, or this cast throws.
            String jobId = (String) msg.obj;
            switch (msg.what) {
                case 1000:
                    requestJobState("CompanyResumeJobApply", jobId);
                    break;
                case 1001:
                    requestJobState("CompanyCloseJob", jobId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 职位上架或下架
     */
    private void requestJobState(String apiName, String jobId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", jobId);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // Shown before the request and dismissed in onFinish after success or failure.
            LoadingDialog.show(comPtManageActivity);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl(apiName), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(comPtManageActivity, mapResult.get("ApiMsg"));
                        // Page 1 is fetched again because the job's state has changed, and the
                        // recruiting list is flagged so it reloads the next time it shows.
                        reload();
                        /* 设置招聘中的刷新标记 */
                        ComEmployingFragment.refreshEmploying = true;
                    } else {
                        CommonUtils.dealWithFailureState(comPtManageActivity, apiState, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(comPtManageActivity);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(comPtManageActivity, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
