/*
 * Shows the company wallet's frozen-amount rows as a paged pull-to-refresh list, fetched from the
 * "SearchUserFrozen" endpoint 20 rows at a time. All pages are collected in one sorted set that
 * the adapter displays. initWidget wires the controls and loads page 1. Pull-down and onChange
 * reload page 1, while pull-up and a tap on the empty layout ask for the next page, worked out
 * from the set size. Replies with state "100" merge the rows, and "200" or "207" send the user to
 * log in again. Any other state shows the server message.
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
import com.quaranix.android.resources.lyg.adapter.ComFrozenAdapter;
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

public class ComFrozenFragment extends KJFragment {
    /**
     * Host activity, cast once in inflaterView; used as the context for the network check, toasts
     * and re-login.
     */
    private ComMyWalletActivity comMyWalletActivity;
    @BindView(id = R.id.com_wallet_frozen_list)
    private PullToRefreshList mRefreshLayout;
    private ListView mList;
    private ComFrozenAdapter mComFrozenAdapter;
    @BindView(id = R.id.com_wallet_frozen_empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Holds the rows of every page loaded. As a TreeSet it keeps rows in the model's order, and
     * rows that compare equal are stored once. The adapter is given this same instance.
     */
    private Set<AmountDetailsModel> mAllListShow = new TreeSet<>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Assumes the host is a ComMyWalletActivity; any other host throws ClassCastException.
        comMyWalletActivity = (ComMyWalletActivity) getActivity();
        return View.inflate(comMyWalletActivity, R.layout.fragment_com_wallet_frozen, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // 设置点击EmptyLayout事件
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows loading, then asks for the next page, which is page 1 when no rows are
                // held.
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

        // Pull-up fetches the next page. Pull-down fetches page 1, which replaces the rows held.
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
                        refresh();
                    }
                });
    }

    @Override
    public void onChange() {
        super.onChange();
        // Clears the rows first so the page-1 reload starts from an empty set.
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    private void refresh() {
        // The next page is (int)(size / 20.0 + 1.95). For example, 0 rows gives 1, 20 rows gives
        // 2.95, cast to 2, and 40 rows gives 3.95, cast to 3. The 20 must match the PageSize sent.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    /**
     * Requests one page of frozen rows and merges them into mAllListShow. Without network it shows
     * the error state and ends the pull at once, since no callback fires.
     */
    private void refresh(final int pageIndex) {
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
            // Keep equal to the divisor in refresh(), or the next-page number drifts from the
            // server's paging.
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "API_KEY_PLACEHOLDER");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserFrozen"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseAmountDetailsList(t);
                    String apiState = mapResult.get("ApiState").toString();

                    // Only "100" carries rows. The other branches either send the user to log in
                    // again or show the message.
                    if ("100".equals(apiState)) {
                        List<AmountDetailsModel> amountDetailsModelList = (List<AmountDetailsModel>) mapResult.get("amountDetailsModelList");
                        // The set is cleared on page 1 before the null check. So a first page with
                        // no list also empties the rows held, unlike a later page.
                        if (pageIndex == 1) {
                            mAllListShow.clear();
                        }
                        if (amountDetailsModelList != null) {
                            mAllListShow.addAll(amountDetailsModelList);
                            // The adapter is built from the first list that arrives and is
                            // refreshed with the same set afterwards.
                            if (mComFrozenAdapter == null) {
                                mComFrozenAdapter = new ComFrozenAdapter(mList, mAllListShow);
                                mList.setAdapter(mComFrozenAdapter);
                            } else {
                                mComFrozenAdapter.refresh(mAllListShow);
                            }
                        } else {
                            // A page-1 reply with no list shows the no-data message. On later
                            // pages, rows already held stay shown.
                            if (pageIndex == 1) {
                                mEmptyLayout.setNoDataContent("您目前还没有冻结明细");
                                mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                if (mAllListShow.size() > 0) {
                                    mComFrozenAdapter.refresh(mAllListShow);
                                } else {
                                    mEmptyLayout.setNoDataContent("您目前还没有冻结明细");
                                    mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {//两个状态统一重新登录
                        // States "200" and "207" both hand the server message to the re-login
                        // helper.
                        CommonUtils.toLoginAgain(comMyWalletActivity, apiState, mapResult.get("ApiMsg").toString());
                    } else {
                        // Other states put the server's message into the no-data layout.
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
                    // When rows are already displayed, a failure shows a toast and keeps the list.
                    // Otherwise the server-error state is shown.
                    if (mComFrozenAdapter != null && mComFrozenAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(comMyWalletActivity.getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    }
                }
            });

        } catch (JSONException e) {
            // If building the parameters fails, nothing is posted and no callback will end the
            // pull.
            e.printStackTrace();
        }
    }


}
