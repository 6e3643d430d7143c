/*
 * Shows the company wallet's expense rows as a paged pull-to-refresh list, fetched from the
 * "SearchUserCost" endpoint 20 rows at a time. Rows from every page are collected in one sorted
 * set, and the adapter displays that set. initWidget wires the controls and loads page 1.
 * Pull-down, onChange and the first load ask for page 1, which replaces the rows held. Pull-up and
 * a tap on the empty layout work out the next page from how many rows are held. On a reply, state
 * "100" merges the rows, "200" and "207" send the user to log in again, and any other state shows
 * the server message in the empty layout.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.ComExpendAdapter;
import com.quaranix.android.resources.lyg.model.AmountDetailsModel;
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
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 我的钱包
 */

public class ComExpendFragment extends KJFragment {
    /**
     * Host activity, cast once in inflaterView; it supplies the context for the network check,
     * toasts and re-login.
     */
    private ComMyWalletActivity comMyWalletActivity;
    @BindView(id = R.id.com_wallet_expend_list)
    private PullToRefreshList mRefreshLayout;
    private ListView mList;
    private ComExpendAdapter mComExpendAdapter;
    @BindView(id = R.id.com_wallet_expend_empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Every page is merged into this set. Because it is a TreeSet, rows that the model's ordering
     * treats as equal are kept once, and rows stay in that order. The adapter receives the same
     * instance.
     */
    private Set<AmountDetailsModel> mAllListShow = new TreeSet<>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The cast assumes the host is a ComMyWalletActivity; any other host throws
        // ClassCastException here.
        comMyWalletActivity = (ComMyWalletActivity) getActivity();
        return View.inflate(comMyWalletActivity, R.layout.fragment_com_wallet_expend, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // 设置点击EmptyLayout事件
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state, then calls refresh(), which asks for the next page
                // based on the rows held, or page 1 when none are held.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        listViewPreference();
        refresh(1);
    }

    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Turns on pull-up loading, which is the only path that asks for pages past the first.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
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
                        // Asks for the page after the rows already held; see refresh() for how
                        // that page is worked out.
                        refresh();
                    }
                });
    }

    @Override
    public void onChange() {
        super.onChange();
        // Clears the rows before reloading, so stale rows do not stay if page 1 comes back without
        // a list.
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    private void refresh() {
        // Works out the next page from the set size, with 20 rows per page. With 0 rows it gives 0
        // + 1.95, cast to 1. A full page of 20 gives 1 + 1.95 = 2.95, cast to 2. With 40 rows it
        // gives 3.95, cast to 3. The divisor must match the PageSize sent in the request.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    private void refresh(final int pageIndex) {
        // Without network no request is made and no callback fires, so both pull indicators are
        // ended here.
        if (!SystemTool.checkNet(comMyWalletActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PageIndex", pageIndex);
            // Must stay equal to the 20 used in refresh() to work out the next page.
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "API_KEY_PLACEHOLDER");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserCost"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseAmountDetailsList(t);
                    String apiState = mapResult.get("ApiState").toString();

                    // Only state "100" carries rows. "200" and "207" both lead to re-login, and
                    // every other state is shown as a message.
                    if ("100".equals(apiState)) {
                        List<AmountDetailsModel> amountDetailsModelList = (List<AmountDetailsModel>) mapResult.get("amountDetailsModelList");
                        if (amountDetailsModelList != null) {
                            // The set is cleared only when page 1 returns a list, so a reload
                            // replaces the rows while later pages append. If page 1 returns no
                            // list, the old rows are not cleared here.
                            if (pageIndex == 1) {
                                mAllListShow.clear();
                            }
                            mAllListShow.addAll(amountDetailsModelList);
                            // The adapter is created on the first list that arrives. After that it
                            // is only told to refresh with the same set.
                            if (mComExpendAdapter == null) {
                                mComExpendAdapter = new ComExpendAdapter(mList, mAllListShow);
                                mList.setAdapter(mComExpendAdapter);
                            } else {
                                mComExpendAdapter.refresh(mAllListShow);
                            }
                        } else {
                            // With no list, page 1 shows the no-data state. A later page keeps the
                            // rows already shown if any are held.
                            if (pageIndex == 1) {
                                mEmptyLayout.setNoDataContent("您目前还没有支出明细");
                                mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                if (mAllListShow.size() > 0) {
                                    mComExpendAdapter.refresh(mAllListShow);
                                } else {
                                    mEmptyLayout.setNoDataContent("您目前还没有支出明细");
                                    mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {//两个状态统一重新登录
                        // Both states hand the server message to CommonUtils.toLoginAgain instead
                        // of touching the list.
                        CommonUtils.toLoginAgain(comMyWalletActivity, apiState, mapResult.get("ApiMsg").toString());
                    } else {
                        // Any other state shows the server's message in the no-data layout.
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    //停止刷新
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    mEmptyLayout.dismiss();
                    // When rows are already on screen, a failure only shows a toast so the list
                    // stays visible. With no rows, the server-error state fills the view.
                    if (mComExpendAdapter != null && mComExpendAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(comMyWalletActivity.getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    }
                }
            });

        } catch (JSONException e) {
            // A failed put means no request is sent and no callback runs.
            e.printStackTrace();
        }
    }


}
