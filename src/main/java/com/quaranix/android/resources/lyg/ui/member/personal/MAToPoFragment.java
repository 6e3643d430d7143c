/*
 * Loads one status of the user's job applications from the server, page by page, into a sorted set
 * and shows it through a row adapter. jobStatus, newAdapter and onRowMessage are the points a
 * subclass overrides to reuse the same paging with another status, adapter and row actions. Row
 * buttons post messages to mHandler, which hands them to onRowMessage. Resume, onChange, pull-down
 * and a tap on the empty layout all reload page 1, while pull-up asks for the page after the rows
 * already held.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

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
import com.quaranix.android.resources.lyg.adapter.MAPtToPoAdapter;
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
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 我的应聘-到场
 * The same paged list as MAHiredFragment (SearchUserJob, 20 a page, reloaded on every resume) for
 * JobStatus "2" (on site, to sign out), with the call and contract actions of MAPtToPoAdapter.
 * MASettledFragment is this list for another status and row adapter.
 */
public class MAToPoFragment extends KJFragment {

    /**
     * Set in inflaterView; the cast requires the host to be a MyApplicationActivity.
     */
    protected MyApplicationActivity myApplicationActivity;

    @BindView(id = R.id.ma_pt_to_po_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.ma_pt_to_po_list)
    private PullToRefreshList mRefreshLayout;

    /**
     * Protected so that a subclass's newAdapter can pass the same list view.
     */
    protected ListView mList;
    /**
     * Holds every loaded page and is given to the adapter; as a TreeSet it orders rows by
     * MyApplicationModel's compareTo and drops rows that compare equal.
     */
    protected Set<MyApplicationModel> mAllListShow = new TreeSet<MyApplicationModel>();
    /**
     * Created on the first successful response, then only refreshed.
     */
    private KJAdapter<MyApplicationModel> mAdapter;

    /** 行内按钮的消息：1013 拨打联系电话 (obj 为电话) */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A subclass adds actions by overriding onRowMessage and calling super, which keeps
            // the call action working.
            onRowMessage(msg);
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        myApplicationActivity = (MyApplicationActivity) getActivity();
        return View.inflate(myApplicationActivity, R.layout.fragment_ma_pt_to_po, null);
    }

    /** 列表的报名状态 */
    protected String jobStatus() {
        return "2";
    }

    /**
     * Called once, on the first successful response; a subclass returns its own adapter over the
     * same list, set and handler.
     */
    protected KJAdapter<MyApplicationModel> newAdapter() {
        return new MAPtToPoAdapter(mList, mAllListShow, mHandler);
    }

    protected void onRowMessage(Message msg) {
        if (msg.what == 1013) {
            // obj must be the phone number as a String.
            CommonUtils.call(getActivity(), (String) msg.obj);
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading state before reloading page 1, so a retry is visible.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh(1);
            }
        });
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(1);
            }

            // Next page from the row count: 0 rows gives (int)1.95 = 1, 20 gives 2, 25 gives
            // (int)3.2 = 3, 40 gives (int)3.95 = 3.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 按已有条数算下一页，每页 20 条
                refresh((int) (mAllListShow.size() / 20.0 + 1.95));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load also happens here, since initWidget does not request; each return to the
        // screen reloads page 1.
        refresh(1);
    }

    @Override
    public void onChange() {
        super.onChange();
        refresh(1);
    }

    /**
     * There is no network check here; an offline request ends in onFailure.
     */
    protected void refresh(final int pageIndex) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobStatus", jobStatus());
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            // The request below is still sent, with only the keys put before the exception.
            e.printStackTrace();
        }
        HttpParams httpParams = new HttpParams();
        httpParams.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserJob"), httpParams, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                KJLoger.debug("=====onSuccess:" + t);
                // Hidden on any parsed response; it is shown again below when the list is empty or
                // the state is an error.
                mEmptyLayout.dismiss();
                Map<String, Object> mapResult = ParserUtils.parseGetMyApplicationList(t);
                String apiState = mapResult.get("ApiState").toString();
                if ("100".equals(apiState)) {
                    List<MyApplicationModel> list = (List<MyApplicationModel>) mapResult.get("myApplicationModelList");
                    if (pageIndex == 1) {
                        // 第一页替换原有的行，服务器上已没有的行随之去掉
                        mAllListShow.clear();
                    }
                    // A null list on page 1 leaves the set empty, so the no-data state follows.
                    if (list != null) {
                        mAllListShow.addAll(list);
                    }
                    if (mAdapter == null) {
                        mAdapter = newAdapter();
                        mList.setAdapter(mAdapter);
                    } else {
                        // Later responses reuse the adapter and hand it the whole set, not just
                        // the new page.
                        mAdapter.refresh(mAllListShow);
                    }
                    if (mAllListShow.isEmpty()) {
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                } else if ("200".equals(apiState) || "207".equals(apiState)) {
                    // States 200 and 207 send the user back to log in.
                    CommonUtils.toLoginAgain(myApplicationActivity, apiState, mapResult.get("ApiMsg").toString());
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
                // With no rows the error page is shown, and tapping it retries; with rows a toast
                // keeps them visible.
                if (mAllListShow.isEmpty()) {
                    mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                } else {
                    CommonUtils.showShortToast(myApplicationActivity, getString(R.string.server_exception_prompt));
                }
            }
        });
    }
}
