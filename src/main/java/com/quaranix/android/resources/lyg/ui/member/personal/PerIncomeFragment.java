/*
 * Shows the user's wallet income records in a pull-to-refresh list. initWidget makes the first
 * request, and onChange clears the rows and loads page 1 again. Pull-down reloads page 1, while
 * pull-up and a tap on the empty layout go through refresh(), which works out the next page from
 * the rows held. refresh(int) checks the network, posts the page request, and either merges the
 * result into the set or switches the EmptyLayout to a no-data, error or re-login state.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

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
import com.quaranix.android.resources.lyg.adapter.PerIncomeAdapter;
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
 * 我的钱包-收入明细
 * Lists the user's income records (the salaries paid in) 20 per request from SearchUserIncome, as
 * PerExpendFragment does for expenses: pull-down reloads page 1, pull-up fetches the next page.
 */
public class PerIncomeFragment extends KJFragment {
    @BindView(id = R.id.per_wallet_income_empty_layout)
    private EmptyLayout mEmptyLayout;//空白页面
    @BindView(id = R.id.per_wallet_income_list)
    private PullToRefreshList mRefreshLayout;
    /**
     * Taken from the pull-to-refresh view in initWidget.
     */
    private ListView mList;
    /**
     * Created on the first response that carries a list, then only refreshed.
     */
    private PerIncomeAdapter mPerIncomeAdapter;
    // 已加载的明细，按流水号排序去重
    private Set<AmountDetailsModel> mAllListShow = new TreeSet<AmountDetailsModel>();
    /**
     * Set in inflaterView; the cast requires the host to be a MyWalletActivity.
     */
    private MyWalletActivity myWalletActivity;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myWalletActivity = (MyWalletActivity) getActivity();
        return View.inflate(myWalletActivity, R.layout.fragment_per_wallet_income, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                // Calls refresh(), which with no rows held works out page 1.
                refresh();
            }
        });
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置能上拉加载更多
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
        // The first load happens here, once the widgets are ready.
        refresh(1);
    }

    /**
     * 切回收入明细时从第一页重新加载
     */
    @Override
    public void onChange() {
        super.onChange();
        // Clearing first means a pull-up before the response arrives also works out page 1.
        mAllListShow.clear();
        refresh(1);
    }

    //根据已加载条数计算下一页页码
    private void refresh() {
        // Example: 0 rows gives (int)1.95 = 1, 20 gives 2, 25 gives (int)3.2 = 3, 40 gives
        // (int)3.95 = 3.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    private void refresh(final int pageIndex) {
        // Offline, the network error page is shown even over loaded rows, and both indicators are
        // stopped here because no callback will run.
        if (!SystemTool.checkNet(myWalletActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserIncome"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // Hidden on any parsed response; the branches below show it again when needed.
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseAmountDetailsList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        List<AmountDetailsModel> list = (List<AmountDetailsModel>) mapResult.get("amountDetailsModelList");
                        // 第 1 页替换已有的行
                        if (pageIndex == 1) {
                            mAllListShow.clear();
                        }
                        // A null list adds nothing; on page 1 the set is still cleared, and the
                        // empty layout shows only if nothing is left.
                        if (list != null) {
                            mAllListShow.addAll(list);
                            // Built on the first list; later pages hand the adapter the whole set
                            // again.
                            if (mPerIncomeAdapter == null) {
                                mPerIncomeAdapter = new PerIncomeAdapter(mList, mAllListShow);
                                mList.setAdapter(mPerIncomeAdapter);
                            } else {
                                mPerIncomeAdapter.refresh(mAllListShow);
                            }
                        } else if (mAllListShow.isEmpty()) {
                            // 第一页就没有数据：显示空布局
                            mEmptyLayout.setNoDataContent("您目前还没有收入明细");
                            mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        // States 200 and 207 send the user back to log in.
                        CommonUtils.toLoginAgain(myWalletActivity, apiState, mapResult.get("ApiMsg").toString());
                    } else {
                        // Other states show the server's message as the no-data text.
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onFinish() {
                    // Both indicators are stopped, whichever gesture started the request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    mEmptyLayout.dismiss();
                    // With rows on screen a toast keeps them visible; with none, the error page is
                    // shown and tapping it retries.
                    if (mPerIncomeAdapter != null && mPerIncomeAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(myWalletActivity.getApplicationContext(),
                                getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    }
                }
            });
        } catch (JSONException je) {
            // Nothing is sent, and the refresh indicators are not stopped on this path.
            je.printStackTrace();
        }
    }
}
