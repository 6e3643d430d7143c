/*
 * Lists one job's sign-ups 20 at a time from SearchJobSign, filtered by the host's keyword. Rows
 * are kept in a sorted set that the adapter shows, and the set also tracks which rows are chosen.
 * Pull-down and onChange reload from page 1, while pull-up and a tap on the empty layout ask for
 * the page after the rows already held. List rows send messages to mHandler to toggle a choice or
 * dial a number, and the select-all row and the hire button act on the whole set. After
 * CompanyEmployUser succeeds, the new counts go to the host activity and the list reloads through
 * onChange.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.RegistrationAdapter;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.ui.TitleBarFragment;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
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

/**
 * 录用管理-报名信息：已报名（JobStatus "0"）的人员。选择几人或全选后录用（CompanyEmployUser），
 * 可联系报名人员。
 * The tab's label keeps the job's sign-up count (Enrollment) that the host was given and that
 * hiring answers.
 */
public class ComRegistrationFragment extends TitleBarFragment {

    /**
     * Set in inflaterView, and assumes the host is ComRegistrationDetailsActivity, or the cast
     * throws. It supplies the jobId extra, the keyword and refreshNum.
     */
    private ComRegistrationDetailsActivity comRegDetailsActivity;

    @BindView(id = R.id.com_reg_details_registration_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.com_reg_details_registration_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.com_reg_details_registration_top_layout, click = true)
    private View mSelectAllLayout;
    @BindView(id = R.id.com_reg_details_registration_select_all)
    private CheckBox mSelectAllCheck;
    @BindView(id = R.id.com_reg_details_registration_hire, click = true)
    private View mHireBtn;

    private ListView mList;
    /**
     * Created on the first successful load and null before it, which is why widgetClick checks it
     * before refreshing.
     */
    private RegistrationAdapter mRegistrationAdapter;
    /** 按 UserPartJobID 倒序、去重的报名人员 (JobRegInfoModel.compareTo) */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<JobRegInfoModel>();
    private String mJobId;

    /* 处理列表项发来的消息：1012 选中或取消一人，1013 拨打电话 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1012:
                    // The toggle and the all-chosen test share one pass. With three rows of which
                    // two are chosen, toggling the third leaves all three chosen, and select-all
                    // becomes checked.
                    boolean allChosen = true;
                    for (JobRegInfoModel model : mAllListShow) {
                        if (model.getUserPartJobID().equals(msg.obj)) {
                            model.setChosen(!model.isChosen());
                        }
                        allChosen = allChosen && model.isChosen();
                    }
                    mSelectAllCheck.setChecked(allChosen);
                    mRegistrationAdapter.refresh(mAllListShow);
                    break;
                case 1013:
                    // For 1013, msg.obj is the phone number string passed to CommonUtils.call.
                    CommonUtils.call(comRegDetailsActivity, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        comRegDetailsActivity = (ComRegistrationDetailsActivity) getActivity();
        return inflater.inflate(R.layout.fragment_com_reg_details_registration, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Taken from the host's intent, so every tab of the host asks about the same job.
        mJobId = comRegDetailsActivity.getIntent().getStringExtra("jobId");
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                // Asks for the page after the rows held, as size/20 + 1.95 truncated. 0 rows gives
                // 1.95, so page 1. 10 rows gives 2.45, so page 2. 40 rows gives 3.95, so page 3.
                refresh((int) (mAllListShow.size() / 20.0 + 1.95));
            }
        });
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        // Enables pull-up, which onPullUpToRefresh answers with the next page.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下一页：每页 20 条
                refresh((int) (mAllListShow.size() / 20.0 + 1.95));
            }
        });
        refresh(1);
    }

    @Override
    public void onChange() {
        super.onChange();
        // Clears the rows and the select-all box before page 1 is fetched, so no stale choice
        // survives a reload. requestHire also calls this after hiring.
        mAllListShow.clear();
        mSelectAllCheck.setChecked(false);
        refresh(1);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_reg_details_registration_top_layout:
                // 全选或全不选
                boolean chosen = !mSelectAllCheck.isChecked();
                mSelectAllCheck.setChecked(chosen);
                for (JobRegInfoModel model : mAllListShow) {
                    model.setChosen(chosen);
                }
                // Before the first load there is no adapter, and the rows set is empty.
                if (mRegistrationAdapter != null) {
                    mRegistrationAdapter.refresh(mAllListShow);
                }
                break;
            case R.id.com_reg_details_registration_hire:
                // An empty result means no row is chosen, so nothing is sent.
                String userPartJobIDs = CommonUtils.getChosenUserPartJobID(mAllListShow);
                if (TextUtils.isEmpty(userPartJobIDs)) {
                    CommonUtils.showShortToast(comRegDetailsActivity, "请先选择要录用的人员");
                    return;
                }
                requestHire(userPartJobIDs);
                break;
        }
    }

    private void refresh(final int pageIndex) {
        // With no network both refresh indicators are stopped, which would otherwise be left to
        // onFinish, and the error layout is shown.
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", mJobId);
            jsonParams.put("JobStatus", "0");
            // The host's keyword filters this list, so onChange can reload it when the search
            // changes.
            jsonParams.put("KeyWord", comRegDetailsActivity.getKeyWords());
            jsonParams.put("PageIndex", pageIndex);
            // Must stay equal to the 20 used in the next-page formula, or pages would be skipped
            // or repeated.
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // Hidden first, then shown again below if the set is still empty or the call
                    // failed.
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseJobRegInfoList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        List<JobRegInfoModel> list = (List<JobRegInfoModel>) mapResult.get("jobRegInfoModelList");
                        // 第 1 页替换已有的行
                        if (pageIndex == 1) {
                            mAllListShow.clear();
                        }
                        if (list != null) {
                            mAllListShow.addAll(list);
                        }
                        if (mRegistrationAdapter == null) {
                            // The adapter gets mHandler so rows can send the 1012 and 1013
                            // messages.
                            mRegistrationAdapter = new RegistrationAdapter(mList, mAllListShow, mHandler);
                            mList.setAdapter(mRegistrationAdapter);
                        } else {
                            mRegistrationAdapter.refresh(mAllListShow);
                        }
                        // 第 1 页没有数据：显示空状态；后面的页没有数据：保留已有的行
                        if (mAllListShow.isEmpty()) {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(comRegDetailsActivity, apiState, mapResult.get("ApiMsg").toString());
                    } else {
                        // Any other state shows the server's message in the empty layout.
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so both pull indicators always stop.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // With no rows, a full server-error layout is shown. With rows already held,
                    // only a toast appears, so the rows stay visible.
                    if (mAllListShow.isEmpty()) {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    } else {
                        CommonUtils.showShortToast(comRegDetailsActivity, getString(R.string.server_exception_prompt));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 录用选中的人员（UserPartJobID 以逗号分隔），成功后刷新四个标签的人数并重新加载
     */
    private void requestHire(String userPartJobIDs) {
        // With no network nothing is sent and the choices stay as they are.
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            CommonUtils.showShortToast(comRegDetailsActivity, getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", mJobId);
            jsonParams.put("UserPartJobID", userPartJobIDs);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The loading dialog is shown on the host activity and dismissed in onFinish.
            LoadingDialog.show(comRegDetailsActivity);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CompanyEmployUser"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseComJobOperate(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(comRegDetailsActivity, mapResult.get("ApiMsg").toString());
                        // Passes Enrollment, AuditNum, SignOutNum and SignNum, in that order, to
                        // the host. Each is cast from the parsed map to Integer.
                        comRegDetailsActivity.refreshNum((Integer) mapResult.get("Enrollment"),
                                (Integer) mapResult.get("AuditNum"), (Integer) mapResult.get("SignOutNum"),
                                (Integer) mapResult.get("SignNum"));
                        // Reloads from page 1 and clears select-all, so the list shows the
                        // server's state after hiring.
                        onChange();
                    } else {
                        // A failed hire keeps both the rows and their choices unchanged.
                        CommonUtils.dealWithFailureState(comRegDetailsActivity, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(comRegDetailsActivity);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(comRegDetailsActivity, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
