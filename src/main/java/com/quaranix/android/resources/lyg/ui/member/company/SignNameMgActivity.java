/*
 * Shows a pull-to-refresh list of job sign-up records for the job id in the launching intent,
 * fetched page by page from the SearchJobSign endpoint. Every request goes through refresh(int).
 * Page 1 comes from first setup, resume and pull-down, and it rebuilds mAllListShow; pull-up and
 * taps on the empty layout call refresh(), which works out the next page from how many rows are
 * held. Each success merges the rows into that shared set and hands the whole set to one adapter,
 * created when the first data arrives. The empty layout reports no network, no data or a server
 * error.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.SignNameMgAdapter;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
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

public class SignNameMgActivity extends TitleBarActivity {

    @BindView(id = R.id.com_reg_details_hired_list)
    private PullToRefreshList mRefreshLayout;

    /**
     * Inner ListView taken from mRefreshLayout in listViewPreference; the adapter is attached to
     * it, so that method has to run before the first response arrives.
     */
    private ListView mList;
    @BindView(id = R.id.com_reg_details_hired_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.com_sign_name_cancel_btn, click = true)
    private Button mSignNameCancelBtn;
    private SignNameMgAdapter mSignNameMgAdapter;

    /**
     * Every row loaded so far, across all pages. As a TreeSet with no comparator it keeps rows in
     * their natural ordering and drops any row that compares equal to one already held, so its
     * size can be smaller than the number of rows received.
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<JobRegInfoModel>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_sign_name_mg);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Tapping the empty layout shows the loading state and asks for the page computed from the
        // rows held, which is page 1 when nothing is held.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        listViewPreference();
        refresh(1);
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mAllListShow != null) {
            // Clearing the set here and reloading page 1 makes each return to the foreground start
            // the list over, so the rows are fetched again from the server.
            mAllListShow.clear();
        }
        refresh(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("合同");
    }

    private void listViewPreference() {
        // Takes the ListView out of the pull-to-refresh wrapper; both refresh and the adapter work
        // on mList.
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 设置PullRefreshListView上提加载时的加载提示
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        //listview的 item 的click点击事件
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Pull-down always restarts at page 1, while pull-up continues from the number of rows
        // held.
        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        refresh(1);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        refresh();
                    }
                });

    }

    private void refresh() {
        // Next page for a page size of 20, from the rows held: 0 rows gives (int) 1.95 = 1, 20
        // rows gives (int) 2.95 = 2, and 25 rows gives (int) 3.2 = 3, so a partly filled last page
        // still moves on to a new page number.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    private void refresh(final int pageIndex) {
        // With no network no request is sent and onFinish never runs, so both pull indicators are
        // reset here next to the error state.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // If no user is logged in, UserID and Token are sent as empty strings instead of
            // failing here.
            jsonParams.put("UserID", AppConfig.mUserModel == null ? "" : AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", getIntent().getStringExtra("jobId"));
            jsonParams.put("JobStatus", "100");
            jsonParams.put("KeyWord", "");
            // PageIndex starts at 1, and PageSize has to stay 20 to match the divisor used in
            // refresh().
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel == null ? "" : AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    Log.d("chh","---onSuccess--t="+t);
                    KJLoger.debug("=====onSuccess:" + t);
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseJobRegInfoList(t);
                    // toString is called on ApiState, so the parsed map must contain it. Any value
                    // other than "100" shows the server's ApiMsg as a no-data message.
                    String apiState = mapResult.get("ApiState").toString();
                    if (!"100".equals(apiState)) {
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    } else {
                        //当前页数据
                        List<JobRegInfoModel> jobRegInfoModelList = (ArrayList) mapResult.get("jobRegInfoModelList");
                        if (jobRegInfoModelList != null) {
                            // Page 1 replaces the set and later pages merge into it, so the
                            // adapter always receives all rows loaded so far.
                            if (pageIndex == 1) {
                                mAllListShow.clear();
                            }
                            mAllListShow.addAll(jobRegInfoModelList);
                            // The adapter is built once, around the set itself; later pages only
                            // call refresh with that same set.
                            if (mSignNameMgAdapter == null) {
                                mSignNameMgAdapter = new SignNameMgAdapter(mList, mAllListShow);
                                mList.setAdapter(mSignNameMgAdapter);
                            } else {
                                //刷新已获取的数据
                                mSignNameMgAdapter.refresh(mAllListShow);
                            }
                        } else {
                            //如果数据为null
                            if (pageIndex == 1) {
                                // A missing list on page 1 means there is nothing to show.
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                // On later pages a missing list ends paging: the rows held are
                                // redrawn, or the no-data state shows when the set is empty, in
                                // which case no adapter is touched.
                                if (mAllListShow.size() > 0) {
                                    //刷新已获取的数据
                                    mSignNameMgAdapter.refresh(mAllListShow);
                                } else {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }

                            }

                        }
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Runs after success and failure alike, so once a request has been sent both
                    // pull indicators are always released.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // When rows are already on screen a toast leaves them visible; only an empty
                    // list is replaced by the server error layout.
                    if (mSignNameMgAdapter != null && mSignNameMgAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        this.finish();
    }

}
