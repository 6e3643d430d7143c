/*
 * Shows the job sign-ups that the server returns for status "3" of one job, in a pull-to-refresh
 * list that loads pages of 20 rows from the SearchJobSign endpoint. Each refresh posts a JSON
 * request. Its callback merges the rows into one sorted set, hands that set to a SettlementAdapter
 * and reports the row count back to the host ComRegistrationDetailsActivity. The adapter sends
 * message 1017 back through a handler, which opens the evaluation screen. When that screen returns
 * OK, the list reloads from page 1. A select-all row can flip the chosen flag on every loaded row.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.SettlementAdapter;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.ui.TitleBarFragment;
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
 * 单位会员-规则活动-报名管理-待结算
 */
public class ComSettlementFragment extends TitleBarFragment {
    @BindView(id = R.id.com_reg_details_settlement_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.com_reg_details_settlement_top_layout, click = true)
    private LinearLayout mSelectAllLayout;
    @BindView(id = R.id.com_reg_details_settlement_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.com_reg_details_settlement_select_all)
    private CheckBox mSelectAllCheck;
    @BindView(id = R.id.com_reg_details_settlement_select_text)
    private TextView mSelectAllText;

    private SettlementAdapter mSettlementAdapter;
    /**
     * Holds every loaded row across pages. A TreeSet is given no comparator, so order and
     * duplicate removal follow JobRegInfoModel's natural ordering, and rows repeated between pages
     * collapse into one.
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<>();
    private ComRegistrationDetailsActivity comRegDetailsActivity;
    private String mJobId;
    private ListView mList;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The host must be a ComRegistrationDetailsActivity, or this cast throws. The fragment
        // later reads the job id, keywords and intent from it and reports counts to it.
        comRegDetailsActivity = (ComRegistrationDetailsActivity) getActivity();
        return View.inflate(comRegDetailsActivity, R.layout.fragment_com_reg_details_settlement, null);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = comRegDetailsActivity.getIntent();
        if (intent != null) {
            mJobId = intent.getStringExtra("jobId");
        }
        // The select-all row starts hidden, so the select-all branch of widgetClick only runs once
        // something else makes the row visible.
        mSelectAllLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty or error layout shows the loading state and retries from the
                // next page, based on how many rows are already held.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        listViewPreference();
        // The first load always requests page 1, which also clears any rows held before.
        refresh(1);
    }

    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(this.getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Pulling down reloads page 1. Pulling up asks for the next page, which refresh() derives
        // from the set size.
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
    }

    @Override
    public void onChange() {
        super.onChange();
        // Drops every held row before reloading page 1 so the list matches the new query. The
        // request reads the activity's current keywords.
        if (mAllListShow != null)
            mAllListShow.clear();
        refresh(1);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_reg_details_settlement_top_layout:
                // Flips the checkbox, then copies its new state into the chosen flag of every held
                // row and redraws the adapter. With no rows held, only the checkbox changes.
                if (mSelectAllCheck.isChecked()) {
                    mSelectAllCheck.setChecked(false);
                    if (mAllListShow != null && mAllListShow.size() > 0) {
                        for (JobRegInfoModel model : mAllListShow) {
                            model.setChosen(false);
                        }
                        mSettlementAdapter.refresh(mAllListShow);
                    }
                } else {
                    mSelectAllCheck.setChecked(true);
                    if (mAllListShow != null && mAllListShow.size() > 0) {
                        for (JobRegInfoModel model : mAllListShow) {
                            model.setChosen(true);
                        }
                        mSettlementAdapter.refresh(mAllListShow);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void refresh() {
        // Derives the next page index from the row count. For example, 0 rows gives (int)1.95 = 1,
        // 20 rows gives (int)2.95 = 2, and 40 rows gives (int)3.95 = 3.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    private void refresh(final int pageIndex) {
        // With no network nothing is sent, the no-network state is shown and the pull ends.
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }

        // Builds the request body: the logged-in user and token, this job, status "3", the
        // activity's search keywords and the requested page of 20. A JSONException here skips the
        // request, and the pull indicators are left running.
        JSONObject param = new JSONObject();
        try {
            param.put("UserID", AppConfig.mUserModel.getUserID());
            param.put("JobID", mJobId);
            param.put("JobStatus", "3");
            param.put("KeyWord", comRegDetailsActivity.getKeyWords());
            param.put("PageIndex", pageIndex);
            param.put("PageSize", 20);
            param.put("DeviceType", "1");
            param.put("Token", AppConfig.mUserModel.getToken());
            param.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(param.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseJobRegInfoList(t);
                    // An ApiState of "100" means rows were returned. "200" and "207" send the user
                    // to log in again. Any other state shows the server's ApiMsg in the no-data
                    // view.
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        List<JobRegInfoModel> jobRegInfoModelList = (ArrayList<JobRegInfoModel>) mapResult.get("jobRegInfoModelList");
                        // Page 1 replaces the rows held; later pages are merged into the set.
                        if (pageIndex == 1) {
                            mAllListShow.clear();
                        }
                        if (jobRegInfoModelList != null) {
                            mAllListShow.addAll(jobRegInfoModelList);
                            // The adapter is created once, on the first successful page, and is
                            // bound to the list and the handler. Later pages only pass it the
                            // whole set again.
                            if (mSettlementAdapter == null) {
                                mSettlementAdapter = new SettlementAdapter(mList, mAllListShow, mHandler);
                                mList.setAdapter(mSettlementAdapter);
                            } else {
                                mSettlementAdapter.refresh(mAllListShow);
                            }
                        } else {
                            // When no list comes back, page 1 shows the no-data state. A later
                            // page keeps showing the held rows, and falls back to no-data only if
                            // none are held.
                            if (pageIndex == 1) {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else if (mAllListShow.size() > 0) {
                                mSettlementAdapter.refresh(mAllListShow);
                            } else {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                        }
                        int dataSize = mAllListShow.size();
                        // The row count goes in the third argument of refreshNum; the other three
                        // arguments are passed as -1. The same count labels the select-all text,
                        // and an empty result unticks select-all.
                        comRegDetailsActivity.refreshNum(-1, -1, dataSize, -1);
                        mSelectAllText.setText("全选(" + dataSize + ")");
                        if (dataSize == 0) {
                            mSelectAllCheck.setChecked(false);
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(comRegDetailsActivity, apiState, mapResult.get("ApiMsg").toString());
                    } else {
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // On failure, rows already on screen stay and only a toast appears. With
                    // nothing shown, the server-error state takes the whole view.
                    if (mSettlementAdapter != null && mSettlementAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(comRegDetailsActivity.getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Both pull indicators end here after success or failure alike, so a stuck
                    // spinner cannot follow a finished request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 120 is the evaluation screen started by the handler below. An OK result clears
        // the held rows and reloads page 1 to pick up the change.
        if (120 == requestCode) {
            getActivity();
            if (Activity.RESULT_OK == resultCode) {//刷新列表
                if (mAllListShow != null) {
                    mAllListShow.clear();
                }
                refresh(1);
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1017 comes from the adapter and carries the row's UserPartJobID as a String
            // in obj. It opens ComEvaluateActivity as "company", with request code 120 so the
            // result comes back to onActivityResult.
            if (msg.what == 1017) {
                String userPartJobID = (String) msg.obj;
                /* 单位会员-规则活动-报名管理-评价 */
                Intent intent = new Intent(getActivity(), ComEvaluateActivity.class);
                intent.putExtra("UserPartJobID", userPartJobID);
                intent.putExtra("per_or_company", "company");
                startActivityForResult(intent, 120);
            }
        }
    };
}
