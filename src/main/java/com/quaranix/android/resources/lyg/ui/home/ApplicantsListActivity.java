/*
 * Shows the paged list of applicants for one job, whose ID arrives as the "jobId" extra.
 * initWidget wires the empty-layout retry and the pull-to-refresh list, then loads page 1.
 * refresh(int) posts the job ID, the page index and a fixed page size of 20 as JSON. The callback
 * merges each returned page into mAllListShow, which backs the adapter: a page 1 result replaces
 * the set and later pages add to it. Empty, error and login-timeout replies switch the empty
 * layout, show a toast or send the user to log in again, and onFinish ends both pull states.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.ApplicationUserAdapter;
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

/**
 * 在职聘用申请人页面
 *
 */
public class ApplicantsListActivity extends TitleBarActivity {

    /**
     * Covers the list while loading, and when there is no data, no network or a server error; a
     * tap on it retries the load.
     */
    @BindView(id = R.id.applicants_list_empty_layout)
    private EmptyLayout mEmptyLayout;

    @BindView(id = R.id.applicants_list_user_list)
    private PullToRefreshList mRefreshLayout;

    /**
     * The inner ListView of mRefreshLayout, taken in listViewPreference; it is null until
     * initWidget has run.
     */
    private ListView mList;
    /**
     * Created on the first page that returns a list and reused afterwards through its refresh
     * method.
     */
    private ApplicationUserAdapter mApplicationUserAdapter;
    /**
     * 在职聘用ID
     */
    private String mJobId;
    // 记录所有的数据
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<JobRegInfoModel>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_applicants_list);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent=getIntent();
        if (intent != null) {
            // Stays null when the extra is missing, and is then sent unchanged as the JobID value.
            mJobId = intent.getStringExtra("jobId");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Set in onStart rather than initData, so the title is applied each time the screen comes
        // back into view.
        mTvTitle.setText(getString(R.string.applicants_list));
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载中
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                // The retry calls the no-argument refresh, so the page follows from what is
                // already held; with nothing loaded it asks for page 1.
                refresh();
            }
        });
        // Must run before the first load because the request callbacks use mList and the pull
        // states of mRefreshLayout.
        listViewPreference();
        // 头次查询
        refresh(1);
    }

    /**
     * 设置后listView相关属性
     */
    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        // Draws a 1-pixel divider in the light grey resource color between rows.
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull-up loading is what triggers the no-argument refresh to fetch the next page.
        mRefreshLayout.setPullLoadEnabled(true);
        // 设置加载更多文本
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    // Pull-down always reloads page 1, which clears the held set once the reply
                    // arrives with a list.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 刷新
                        refresh(1);
                    }

                    // Pull-up asks for the page after the loaded rows, using (int)(size / 20.0 +
                    // 1.95): 0 rows give 1.95, so page 1; 20 rows give 2.95, so page 2; 25 rows
                    // give 3.2, so page 3.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 加载
                        refresh();
                    }
                });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // 获取当前页
        refresh((int) ((mAllListShow.size() / 20.0) + 1.95));
    }

    /**
     * 查询申请人信息
     *
     * @param pageIndex 页码
     */
    private void refresh(final int pageIndex) {
        // The connection is checked before the request is built. When offline, no request is sent,
        // the pull is ended and the empty layout changes.
        if (!SystemTool.checkNet(getApplicationContext())) {
            // 没有链接网络
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            // Both pull states are ended because either a pull-down or a pull-up may have started
            // this call.
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        // Request body; PageSize must stay 20 to match the divisor that the no-argument refresh
        // uses to compute the next page.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("JobID", mJobId);
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");


            HttpParams params = new HttpParams();
            // The JSON text is sent as the request body rather than as separate form fields.
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSignNoLogin"),
                    params, new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            // The empty layout is hidden before parsing, so it only reappears when
                            // a branch below sets an error type.
                            mEmptyLayout.dismiss();
                            Map<String, Object> mapResult = ParserUtils.parseJobRegInfoList(t);
                            // "100" means success, "200" and "207" mean a login timeout, and any
                            // other code is shown as a no-data message built from ApiMsg.
                            String apiState = mapResult.get("ApiState").toString();
                            if ("100".equals(apiState)) {
                                // The parser's list is cast to ArrayList; a null list means the
                                // page carried no rows.
                                List<JobRegInfoModel> jobRegInfoModelList =
                                        (ArrayList<JobRegInfoModel>) mapResult
                                                .get("jobRegInfoModelList");
                                if (jobRegInfoModelList != null) {
                                    // The set is a TreeSet, so entries follow their natural
                                    // ordering and entries that compare equal are kept once. A
                                    // page 1 reload replaces what is held.
                                    if (pageIndex == 1) {
                                        mAllListShow.clear();
                                    }
                                    mAllListShow.addAll(jobRegInfoModelList);
                                    // The adapter is handed the set itself, and later pages reach
                                    // the screen through its refresh call.
                                    if (mApplicationUserAdapter == null) {
                                        mApplicationUserAdapter = new ApplicationUserAdapter(
                                                mList, mAllListShow);
                                        mList.setAdapter(mApplicationUserAdapter);
                                    } else {
                                        mApplicationUserAdapter.refresh(mAllListShow);
                                    }
                                } else {
                                    // A null list on page 1 means there is nothing to show. On a
                                    // later page it means no more rows came back, so rows already
                                    // held stay on screen.
                                    if (pageIndex == 1) {
                                        // 空数据
                                        mEmptyLayout
                                                .setErrorType(EmptyLayout.NODATA);
                                    } else {
                                        if (mAllListShow.size() > 0) {
                                            mApplicationUserAdapter.refresh(mAllListShow);
                                        } else {
                                            // 空数据
                                            mEmptyLayout
                                                    .setErrorType(EmptyLayout.NODATA);
                                        }
                                    }
                                }
                            } else if ("200".equals(apiState) || "207".equals(apiState)) {
                                // 登录超时
                                CommonUtils.toLoginAgain(ApplicantsListActivity.this, apiState,
                                        mapResult.get("ApiMsg").toString());
                            } else {
                                // The server's ApiMsg text replaces the no-data text before the
                                // layout is shown.
                                mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                                // 空数据
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            // Ends both states so the list responds to gestures again, whichever
                            // gesture started the request.
                            mRefreshLayout.onPullDownRefreshComplete();
                            mRefreshLayout.onPullUpRefreshComplete();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            // When rows are already shown they stay visible and only a toast
                            // reports the failure; with none, the server-error layout covers the
                            // list.
                            if (mApplicationUserAdapter != null
                                    && mApplicationUserAdapter.getCount() > 0) {
                                // 提示用户错误
                                CommonUtils.showShortToast(getApplicationContext(),
                                        getString(R.string.server_exception_prompt));
                            } else {
                                mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                            }
                        }
                    });
        } catch (JSONException e) {
            // If this is reached, no request was sent, so onFinish does not run for this call.
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes the screen after the title bar's own back handling has run.
        finish();
    }
}
