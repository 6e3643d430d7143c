/*
 * Lists one job's hired workers in the sign-out tab of ComRegistrationDetailsActivity, fetching
 * them 20 per page from SearchJobSign with JobStatus "1" and the host's search keyword. Rows build
 * up in a sorted set that backs a single SignOutAdapter: page 1 replaces the set and later pages
 * add to it. Row actions reach the fragment through a Handler given to the adapter. One asks for
 * confirmation and then cancels a hire; the other opens a remarks page whose result triggers a
 * reload. A cancel calls CancelEmployment, pushes the returned tab counts to the host and reloads
 * from page 1.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.SignOutAdapter;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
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
 * 录用管理-待签退：已录用、还没有签退发薪的人员（JobStatus "1"，与批量签退的选择页
 * ComChooseSignOutActivity 所列相同）。每行可取消录用、写备注、立即发薪（SignOutAdapter →
 * ComConfirmSignOutActivity）；批量签退 → ComChooseSignOutActivity。
 */
public class ComToSignOutFragment extends TitleBarFragment {

    /**
     * Host activity, assigned when the view is inflated. Every request, dialog and toast here goes
     * through it, so it must be set before initData and initWidget run.
     */
    private ComRegistrationDetailsActivity comRegDetailsActivity;

    @BindView(id = R.id.com_reg_details_sign_out_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.com_reg_details_sign_out_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.com_reg_details_sign_out_batch, click = true)
    private Button mBatchBtn;

    private ListView mList;
    private SignOutAdapter mSignOutAdapter;
    /**
     * A TreeSet with no comparator orders rows by JobRegInfoModel's compareTo and drops any row
     * that compares equal to one already held. Its size drives the next page number and the count
     * shown on the tab.
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<JobRegInfoModel>();
    /**
     * Read from the host's intent in initData. The job id goes into every list request, and the
     * adapter also gets the title and the list item model.
     */
    private String mJobId;
    private String mJobTitle;
    private PtMgtListItemModel mPtMgtListItemModel;

    /* 处理列表项发来的消息：1003 取消录用，1006 打开备注页 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1003 carries the UserPartJobID as a String, and 1006 carries a ready Intent.
            // Request code 103 is the one onActivityResult checks, so a saved remark leads to a
            // reload.
            switch (msg.what) {
                case 1003:
                    alertConfirmDialog((String) msg.obj);
                    break;
                case 1006:
                    startActivityForResult((Intent) msg.obj, 103);
                    break;
            }
        }
    };

    /**
     * 确定后才取消录用
     */
    private void alertConfirmDialog(final String userPartJobID) {
        // Cancel only dismisses. Confirm dismisses first and then starts the request, so nothing
        // is sent unless the user confirms.
        final Dialog dialog = new Dialog(comRegDetailsActivity, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_cancel_prompt);
        ((TextView) dialog.findViewById(R.id.dialog_cc_prompt_text)).setText("确定取消录用？");
        dialog.findViewById(R.id.dialog_cc_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cc_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestCancelHire(userPartJobID);
            }
        });
        dialog.show();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be ComRegistrationDetailsActivity; any other host throws
        // ClassCastException here.
        comRegDetailsActivity = (ComRegistrationDetailsActivity) getActivity();
        return inflater.inflate(R.layout.fragment_com_reg_details_sign_out, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // These values come from the host activity's intent, not from fragment arguments, so the
        // host must be started with these extras.
        Intent intent = comRegDetailsActivity.getIntent();
        mJobId = intent.getStringExtra("jobId");
        mJobTitle = intent.getStringExtra("jobTitle");
        mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra("PtMgtListItemModel");
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error or empty layout shows loading and retries with the same page
                // formula as pull-up. With no rows loaded, that formula asks for page 1.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh((int) (mAllListShow.size() / 20.0 + 1.95));
            }
        });
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(1);
            }

            // The next page is (int)(size / 20.0 + 1.95). With 0 rows this gives 1.95, so page 1.
            // With 10 rows it gives 2.45, so page 2. With 20 rows it gives 2.95, so page 2, and
            // with 40 rows it gives 3.95, so page 3.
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
        // Clearing before the reload means a failed reload finds no rows and shows the full
        // server-error layout rather than a toast.
        mAllListShow.clear();
        refresh(1);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.com_reg_details_sign_out_batch) {
            // Only loaded rows are checked, so before the first page arrives the batch page stays
            // closed.
            if (mAllListShow.isEmpty()) {
                CommonUtils.showShortToast(comRegDetailsActivity, "暂无数据");
                return;
            }
            Intent intent = new Intent(comRegDetailsActivity, ComChooseSignOutActivity.class);
            intent.putExtra("jobId", mJobId);
            intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
            showActivity(comRegDetailsActivity, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 103 whose result carries ApiState "100" reloads the list. A null
        // result intent leaves the list as it is.
        super.onActivityResult(requestCode, resultCode, data);
        // 备注已保存：ComHireRemarksActivity 返回 ApiState "100"
        if (requestCode == 103 && data != null && "100".equals(data.getStringExtra("ApiState"))) {
            onChange();
        }
    }

    private void refresh(final int pageIndex) {
        // Without a network no callback will run, so both pull indicators are closed here.
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        // The body holds the user id and token from AppConfig.mUserModel, the job, status "1", the
        // host's current keyword, and the page with a fixed size of 20.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", mJobId);
            jsonParams.put("JobStatus", "1");
            jsonParams.put("KeyWord", comRegDetailsActivity.getKeyWords());
            jsonParams.put("PageIndex", pageIndex);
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
                    // The empty layout is hidden on any successful response before the state is
                    // checked; the branches below show it again when needed.
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseJobRegInfoList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // Page 1 clears the set so that a pull-down replaces the rows; other pages
                        // add to them. A null list adds nothing.
                        List<JobRegInfoModel> list = (List<JobRegInfoModel>) mapResult.get("jobRegInfoModelList");
                        // 第 1 页替换已有的行
                        if (pageIndex == 1) {
                            mAllListShow.clear();
                        }
                        if (list != null) {
                            mAllListShow.addAll(list);
                        }
                        // The adapter is built once, on the first successful load, around this
                        // same set instance. Later loads only ask it to refresh.
                        if (mSignOutAdapter == null) {
                            mSignOutAdapter = new SignOutAdapter(mList, mAllListShow, mHandler);
                            mSignOutAdapter.setJobInfo(mJobTitle, mJobId, mPtMgtListItemModel);
                            mList.setAdapter(mSignOutAdapter);
                        } else {
                            mSignOutAdapter.refresh(mAllListShow);
                        }
                        // If this load leaves no rows, the no-data layout is shown. The tab then
                        // gets the number of rows loaded so far, not a server total, with -1
                        // passed for the other three counts.
                        if (mAllListShow.isEmpty()) {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        // 签退标签的人数：已取得的行数
                        comRegDetailsActivity.refreshNum(-1, -1, -1, mAllListShow.size());
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        // States 200 and 207 send the user to log in again. Any other state shows
                        // ApiMsg as the no-data text.
                        CommonUtils.toLoginAgain(comRegDetailsActivity, apiState, mapResult.get("ApiMsg").toString());
                    } else {
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onFinish() {
                    // Closes both pull indicators whichever way the request ended.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // With nothing on screen, a failure takes the full error layout. With rows
                    // already shown, they stay and only a toast appears.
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
     * 取消录用，成功后刷新四个标签的人数并重新加载
     */
    private void requestCancelHire(String userPartJobID) {
        // Without a network only a toast is shown, and no loading dialog opens.
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            CommonUtils.showShortToast(comRegDetailsActivity, getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("UserPartJobID", userPartJobID);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(comRegDetailsActivity);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CancelEmployment"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseComJobOperate(t);
                    String apiState = mapResult.get("ApiState").toString();
                    // On state 100 the host receives four counts in the order Enrollment,
                    // AuditNum, SignOutNum, SignNum, and the list is cleared and reloaded from
                    // page 1. Other states go to dealWithFailureState with ApiMsg.
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(comRegDetailsActivity, mapResult.get("ApiMsg").toString());
                        comRegDetailsActivity.refreshNum((Integer) mapResult.get("Enrollment"),
                                (Integer) mapResult.get("AuditNum"), (Integer) mapResult.get("SignOutNum"),
                                (Integer) mapResult.get("SignNum"));
                        onChange();
                    } else {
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
