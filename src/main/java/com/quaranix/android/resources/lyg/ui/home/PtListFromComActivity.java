/*
 * Lists, page by page, the jobs posted by one company user, whose id comes from the "userId"
 * extra. initWidget sets up the pull-to-refresh list and loads page 1. Pulling down reloads page
 * 1, while pulling up or tapping the empty layout requests a next page computed from how many
 * items are already held. Each response is merged into mAllListShow, which backs the adapter, and
 * the EmptyLayout reports no network, no data or a server error. Tapping a row opens the detail
 * screen for that job.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.PtListFromComAdapter;
import com.quaranix.android.resources.lyg.model.PtListItemModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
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
import org.kymjs.kjframe.utils.SystemTool;

public class PtListFromComActivity extends TitleBarActivity {

    /**
     * Company user id, sent as UserID in every page request; it stays null if the extra is absent.
     */
    private String mUserID;
    @BindView(id = R.id.pt_list_from_com_list)
    private PullToRefreshList mRefreshLayout;
    private ListView mList;
    /**
     * Holds every loaded item across pages. As a TreeSet, its order and duplicate removal follow
     * the model's comparison, so a re-fetched page does not double its rows.
     */
    private Set<PtListItemModel> mAllListShow = new TreeSet<>();
    /**
     * Created on the first response that carries a list, so it is null until then; onFailure
     * checks for that.
     */
    private PtListFromComAdapter mPtListFromComAdapter;
    @BindView(id = R.id.pt_list_from_com_empty_layout)
    private EmptyLayout mEmptyLayout;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pt_list_from_com);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mUserID = intent.getStringExtra("userId");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("企业发布的职位");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty layout shows a loading state, then retries with the computed next page
                // rather than page 1; with nothing loaded that works out to page 1.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        listViewPreference();
        refresh(1);
    }

    /**
     * 设置ListView的一些属性
     */
    private void listViewPreference() {
        // The ListView inside the pull-to-refresh wrapper; the adapter and the item listener
        // attach to it, not to the wrapper.
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos is used directly as the adapter index; rows only exist once the adapter has
                // been created.
                String jobId = mPtListFromComAdapter.getItem(pos).getJobID();
                String userId = mPtListFromComAdapter.getItem(pos).getUserID();
                Intent intent = new Intent(PtListFromComActivity.this, RecommendPtDetailsActivity.class);
                // If the detail activity is already in the back stack, CLEAR_TOP removes the
                // activities above it instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("jobId", jobId);
                intent.putExtra("userId", userId);
                showActivity(PtListFromComActivity.this, intent);
            }
        });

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
    }

    /**
     * 根据已加载的条数计算下一页的页码
     */
    private void refresh() {
        // The page is the loaded count over 20 plus 1.95, truncated: 0 items gives 1.95, so page
        // 1; 20 gives 2.95, so 2; 30 gives 3.45, so 3.
        refresh((int) ((mAllListShow.size()) / 20.0 + 1.95));
    }

    private void refresh(final int pageIndex) {
        // Both refresh indicators are stopped here because no request is sent, so onFinish will
        // not run.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }

        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", mUserID);
            jsonParams.put("PageIndex", pageIndex);
            // Must match the divisor 20 in refresh(), or the next-page arithmetic drifts.
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            KJLoger.debug("=====jsonParams.toString():" + jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobForCompany"), params, new HttpCallback() {

                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // Every response hides the empty layout first; the branches below show it
                    // again when there is nothing to display.
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseGetPtList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        List<PtListItemModel> ptItemModelList = (List) mapResult.get("ptItemModelList");
                        if (ptItemModelList != null) {
                            // Items are added before the page-1 check; on page 1, the set returned
                            // by CommonUtils.refreshPullDownList then replaces mAllListShow, and
                            // later pages add into that returned set.
                            mAllListShow.addAll(ptItemModelList);
                            if (pageIndex == 1) {
                                mAllListShow = CommonUtils.refreshPullDownList(mAllListShow, ptItemModelList);
                            }
                            if (mPtListFromComAdapter == null) {
                                mPtListFromComAdapter = new PtListFromComAdapter(mList, mAllListShow);
                                mList.setAdapter(mPtListFromComAdapter);
                            } else {
                                // The adapter gets the current reference, since mAllListShow may
                                // have been replaced on page 1.
                                mPtListFromComAdapter.refresh(mAllListShow);
                            }
                        } else {
                            // A null list on page 1 shows no data; on later pages existing rows
                            // are kept, and no data is shown only when the set is empty.
                            if (pageIndex == 1) {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                if (mAllListShow.size() > 0) {
                                    // A non-empty set means an earlier page created the adapter,
                                    // so it is not null here.
                                    mPtListFromComAdapter.refresh(mAllListShow);
                                } else {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }
                        }
                    } else {
                        // For a state other than "100", the service message becomes the no-data
                        // text.
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Runs after success or failure and stops both indicators, whichever pull
                    // started the request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // With rows on screen, a toast keeps them visible; otherwise the empty layout
                    // shows the server error.
                    if (mPtListFromComAdapter != null && mPtListFromComAdapter.getCount() > 0) {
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
        finish();
    }
}
