/*
 * Lists the signed-in user's job applications page by page in a pull-to-refresh list, with an
 * empty layout for the offline, server-error and no-data states. Every load goes through
 * refresh(int), which posts the user ID, token, page index and a page size of 20. The returned
 * models are merged into a TreeSet that feeds the adapter. The first load and a pull-down request
 * page 1, while a pull-up or a tap on the empty layout computes the next page from how many items
 * are held. The public static flag refreshMAAll lets other code ask for a full reload the next
 * time onChange runs.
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
import com.quaranix.android.resources.lyg.adapter.MAPtAllAdapter;
import com.quaranix.android.resources.lyg.model.MyApplicationModel;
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
 * 我的申请页面-全部投递
 */
public class MAAllFragment extends KJFragment {
    private ListView mList;
    /**
     * A TreeSet with no comparator, so order and duplicate removal follow MyApplicationModel's
     * natural ordering; fetched items that compare equal to held ones are not added twice.
     */
    private Set<MyApplicationModel> mAllListShow = new TreeSet<>();
    private MAPtAllAdapter mMAPtAllAdapter;

    /**
     * While true, the next onChange empties the set, requests page 1 and resets the flag, so one
     * request to set it triggers one reload.
     */
    public static boolean refreshMAAll = false;

    @BindView(id = R.id.ma_pt_all_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.ma_pt_all_empty_layout)
    private EmptyLayout mEmptyLayout;

    private MyApplicationActivity myApplicationActivity;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to MyApplicationActivity, so this fragment works only inside that
        // activity; the reference supplies contexts and the re-login target.
        myApplicationActivity = (MyApplicationActivity) getActivity();
        return View.inflate(myApplicationActivity, R.layout.fragment_ma_pt_all, null);
    }

    @Override
    public void onChange() {
        super.onChange();
        if (refreshMAAll) {
            if (mAllListShow != null) {
                mAllListShow.clear();
            }
            refresh(1);

            refreshMAAll = false;
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap shows the loading state and then requests the next page computed from the
                // current count, not page 1.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });

        listViewPreference();
        refresh(1);
    }

    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        //设置ListView的空间方向分割线颜色及尺寸
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);

        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //设置PullToRefresh上拉加载和下拉刷新的模式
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

    /**
     * 刷新数据
     */
    private void refresh() {
        // Next page from the held count: 0 items gives (int)1.95 = 1, 20 items gives (int)2.95 =
        // 2, 25 items gives (int)3.2 = 3, and 40 items gives (int)3.95 = 3.
        refresh((int) ((double) mAllListShow.size() / 20 + 1.95));
    }

    /**
     * 刷新数据
     *
     * @param pageIndex
     */
    private void refresh(final int pageIndex) {
        // When offline, the empty layout changes, the pull ends and no request is made.
        if (!SystemTool.checkNet(myApplicationActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobStatus", "-1");
            // The page index is 1-based; the page size of 20 must match the divisor in refresh()
            // for the next-page number to line up.
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            //放在请求Body里的参数：json格式字符串
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserJob"), params, new HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    KJLoger.debug("=====onSuccess:" + json);
                    // Any successful response hides the empty layout before the state is examined.
                    mEmptyLayout.dismiss();
                    Map<String, Object> tMapResult = ParserUtils.parseGetMyApplicationList(json);
                    String apiState = tMapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {//成功
                        List<MyApplicationModel> myApplicationModelList = (List<MyApplicationModel>) tMapResult.get("myApplicationModelList");
                        if (myApplicationModelList != null) {
                            // New items are merged first; for page 1, the set returned by
                            // CommonUtils.refreshPullDownMAList then replaces the shown set.
                            mAllListShow.addAll(myApplicationModelList);
                            if (pageIndex == 1) {
                                mAllListShow = CommonUtils.refreshPullDownMAList(mAllListShow, myApplicationModelList);
                            }
                            // The adapter is created on the first non-null page, and the whole set
                            // is passed to it again after that.
                            if (mMAPtAllAdapter == null) {
                                mMAPtAllAdapter = new MAPtAllAdapter(mList, mAllListShow);
                                mList.setAdapter(mMAPtAllAdapter);
                            } else {
                                mMAPtAllAdapter.refresh(mAllListShow);
                            }
                        } else if (pageIndex == 1) {
                            // A null list on page 1 shows the no-data state; on later pages the
                            // held items are redrawn if there are any, otherwise the no-data state
                            // is shown.
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        } else if (mAllListShow.size() > 0) {
                            mMAPtAllAdapter.refresh(mAllListShow);
                        } else {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }

                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        // States "200" and "207" go to the shared re-login handler along with the
                        // server's message.
                        CommonUtils.toLoginAgain(myApplicationActivity, apiState, tMapResult.get("ApiMsg").toString());
                    } else {
                        // Any other state shows the server's message in the empty layout.
                        mEmptyLayout.setNoDataContent(tMapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Both pull indicators are ended after every request, whichever direction
                    // started it.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // If rows are already shown they are kept and only a toast appears; otherwise
                    // the whole list area switches to the server-error state.
                    if (mMAPtAllAdapter != null && mMAPtAllAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(myApplicationActivity.getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
