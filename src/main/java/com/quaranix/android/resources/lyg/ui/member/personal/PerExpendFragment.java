/*
 * Shows the records returned by the SearchUserCost endpoint for the signed-in user as a
 * pull-to-refresh list, twenty rows per page, inside MyWalletActivity. The first load, a pull-down
 * and onChange ask for page 1. A pull-up and a tap on the empty layout ask for the page after the
 * rows already held. Each successful reply adds its rows to one sorted set, which a page-1 reply
 * empties first. The adapter is created on the first non-null page and refreshed after that. The
 * empty layout switches between loading, offline, no-data and server-error states, and onFinish
 * ends both pull indicators once a request completes.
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
import com.quaranix.android.resources.lyg.adapter.PerExpendAdapter;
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
 * Must be hosted by MyWalletActivity, because inflaterView casts the host to that type and refresh
 * uses it for network checks, toasts and the re-login call.
 */
public class PerExpendFragment extends KJFragment {
    /**
     * Covers the list with a loading, offline, no-data or server-error state; tapping it retries
     * by loading the page after the rows held.
     */
    @BindView(id = R.id.per_wallet_expend_empty_layout)
    private EmptyLayout mEmptyLayout;//空白页面
    @BindView(id = R.id.per_wallet_expend_list)
    private PullToRefreshList mRefreshLayout;
    /**
     * Inner ListView of the pull-to-refresh widget, set in listViewPreference and used as the
     * adapter's host.
     */
    private ListView mList;
    /**
     * Stays null until the first successful reply with a non-null row list, then is reused and
     * handed the whole set on each later update.
     */
    private PerExpendAdapter mPerExpendAdapter;
    /**
     * Every row loaded so far; as a TreeSet it keeps rows in the order AmountDetailsModel's
     * comparison gives and stores rows that compare equal only once, so its size can fall short of
     * twenty per page fetched, which shifts the page number refresh() asks for next.
     */
    private Set<AmountDetailsModel> mAllListShow = new TreeSet<>();
    private MyWalletActivity myWalletActivity;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for later use as a context; the cast throws ClassCastException if another activity
        // hosts this fragment.
        myWalletActivity = (MyWalletActivity) getActivity();
        return View.inflate(myWalletActivity, R.layout.fragment_per_wallet_expend, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Tapping the empty layout shows the loading state and asks for the page after the rows
        // held, which is page 1 when none are held.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        // The list is configured before the first load so that mList is set when the reply arrives
        // and the adapter is attached to it.
        listViewPreference();
        refresh(1);
    }


    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);//去掉底部有移动时的阴影
        //去掉顶部有移动时的阴影
        mList.setOverscrollHeader(null);
        //去掉移动时的蓝色阴影
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置能上拉加载更多
        mRefreshLayout.setPullLoadEnabled(true);
        //设置没有更多内容时的提示文字
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        //刷新时的监听器的设置
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 replaces the rows held once it arrives.
                refresh(1);
            }

            // Pull-up loads the next page, numbered from the count of rows held.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
    }

    /**
     * Clearing the set first means a pull-up before the page-1 reply arrives also asks for page 1
     * rather than a later page.
     */
    @Override
    public void onChange() {
        super.onChange();
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    //根据已加载条数计算下一页页码
    private void refresh() {
        // Truncating size / 20 + 1.95 gives the page: 0 rows → 1.95 → page 1, 20 rows → 2.95 →
        // page 2, 40 rows → 3.95 → page 3, and 19 rows → 2.9 → page 2.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    /**
     * Posts one page request; pageIndex 1 replaces the held rows on success, and any higher index
     * adds to them.
     */
    private void refresh(final int pageIndex) {
        // With no network this shows the offline state, ends the pull and sends no request.
        if (!SystemTool.checkNet(myWalletActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        // AppConfig.mUserModel must already be set, since its user ID and token go into the body
        // along with the page number, a page size of 20 that refresh() also divides by, and device
        // type 1.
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
            // The URL comes from CommonUtils.getRequestUrl with the SearchUserCost action name;
            // the callbacks below handle the reply.
            RxVolley.jsonPost(
                    CommonUtils.getRequestUrl("SearchUserCost"),
                    params, new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            // Hides whatever state the empty layout shows, so that the result
                            // alone decides what is displayed next.
                            mEmptyLayout.dismiss();
                            Map<String, Object> mapResult = ParserUtils.parseAmountDetailsList(t);
                            String apiState = mapResult.get("ApiState").toString();
                            // ApiState 100 means success, 200 and 207 send the user to log in
                            // again, and any other state shows the server's ApiMsg as the no-data
                            // text.
                            if ("100".equals(apiState)) {
                                List<AmountDetailsModel> amountDetailsModelList = (List<AmountDetailsModel>) mapResult.get("amountDetailsModelList");
                                // Because the set is cleared only inside the success branch, a
                                // failed page-1 request leaves the held rows in place.
                                if (pageIndex == 1) {
                                    mAllListShow.clear();
                                }
                                if (amountDetailsModelList != null) {
                                    mAllListShow.addAll(amountDetailsModelList);
                                    // The first non-null page creates and attaches the adapter;
                                    // later pages pass the same set to it to redraw.
                                    if (mPerExpendAdapter == null) {
                                        mPerExpendAdapter = new PerExpendAdapter(mList, mAllListShow);
                                        mList.setAdapter(mPerExpendAdapter);
                                    } else {
                                        mPerExpendAdapter.refresh(mAllListShow);
                                    }
                                } else {
                                    // A null row list on page 1 means there are no records, so the
                                    // no-data message and image are shown.
                                    if (pageIndex == 1) {
                                        mEmptyLayout.setNoDataContent("您目前还没有支出明细");
                                        mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                    } else {
                                        // A null list past page 1 keeps the rows already held; a
                                        // non-empty set implies the adapter exists, because rows
                                        // only enter the set in the branch that creates it.
                                        if (mAllListShow.size() > 0) {
                                            mPerExpendAdapter.refresh(mAllListShow);
                                        } else {
                                            //显示在空布局
                                            mEmptyLayout.setNoDataContent("您目前还没有支出明细");
                                            mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                        }
                                    }
                                }
                            } else if ("200".equals(apiState)
                                    || "207".equals(apiState)) {
                                // Passes the state code and server message to
                                // CommonUtils.toLoginAgain.
                                CommonUtils.toLoginAgain(myWalletActivity, apiState, mapResult.get("ApiMsg").toString());
                            } else {
                                mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                        }

                        // Completes both indicators because the request may have been started by a
                        // pull-down, a pull-up or neither.
                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            mRefreshLayout.onPullDownRefreshComplete();
                            mRefreshLayout.onPullUpRefreshComplete();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            mEmptyLayout.dismiss();
                            // With rows already on screen, a failure only shows a toast and keeps
                            // the list; with none, the server-error state covers the list.
                            if (mPerExpendAdapter != null
                                    && mPerExpendAdapter.getCount() > 0) {
                                CommonUtils.showShortToast(myWalletActivity
                                        .getApplicationContext(), getString(R.string.server_exception_prompt));
                            } else {
                                mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                            }
                        }
                    });
        } catch (JSONException je) {
            // If building the body fails, no request is sent and the exception is only printed.
            je.printStackTrace();
        }
    }
}
