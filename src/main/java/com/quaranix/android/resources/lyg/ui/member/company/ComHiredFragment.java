/*
 * Shows the people hired for one job as a paged, pull-to-refresh list, fetched 20 rows at a time
 * from the SearchJobSign endpoint with JobStatus "1" and the host activity's current keywords.
 * Every load goes through refresh(int): a page 1 reply clears mAllListShow, later pages add to it,
 * and one adapter is rebuilt from that set. Row actions come back through mHandler. One is a
 * confirm dialog that posts CancelEmployment, the other an activity started for result 103, and a
 * successful outcome of either reloads page 1. After each reply the batch-pay button is enabled or
 * greyed, and the host activity gets the new row count.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.quaranix.android.resources.lyg.adapter.HiredAdapter;
import com.quaranix.android.resources.lyg.model.JobRegInfoModel;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.ui.TitleBarFragment;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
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
 * 已录用人员列表Fragment
 *
 */
public class ComHiredFragment extends TitleBarFragment {

    /* 临时变量 */
    private ComRegistrationDetailsActivity comRegDetailsActivity;

    /* 界面布局 */
    @BindView(id = R.id.com_reg_details_hired_empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * The pull layout wraps the ListView, and listViewPreference takes the inner view from it.
     * initWidget calls that before the first refresh, so mList is set before any reply arrives.
     */
    @BindView(id = R.id.com_reg_details_hired_list, click = false)
    private PullToRefreshList mRefreshLayout;

    /**
     * click = true routes taps on this button to widgetClick, where the batch-pay case is handled.
     */
    @BindView(id = R.id.com_reg_details_hired_batch_salary, click = true)
    private Button mBatchPaySalary;

    private ListView mList;

    /* 辅助变量 */
    private HiredAdapter mHiredAdapter;// 集合数据适配器
    /**
     * Holds the rows from all loaded pages. As a TreeSet it keeps them in the model's comparison
     * order and holds rows that compare equal only once. Its size also sets the next page number
     * in refresh().
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<JobRegInfoModel>();
    /**
     * Read from the host activity's intent in initData, and null when the intent lacks them.
     * mJobId goes into every list request and into the batch-pay intent.
     */
    private String mJobId;
    private String mJobTitle;
    /**
     * Handed unchanged to the adapter and to the batch-pay screen.
     */
    private PtMgtListItemModel mPtMgtListItemModel;

    /* 处理列表项发来的操作消息 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The adapter is built with this handler. Code 1003 carries the row's UserPartJobID as
            // a String and code 1006 carries a ready Intent. Any other code is ignored.
            switch (msg.what) {
                case 1003:
                    String userPartJobID = (String) msg.obj;
                    alertConfirmDialog("确定取消录用？", userPartJobID);
                    break;
                case 1006:
                    Intent intent = (Intent) msg.obj;
                    // onActivityResult matches request code 103 and reloads page 1 only when the
                    // screen returns ApiState "100".
                    startActivityForResult(intent, 103);
                    break;
            }
        }
    };

    /**
     * Builds a two-button dialog: cancel only closes it, while confirm closes it and then sends
     * the cancel-hire request for the given id.
     */
    private void alertConfirmDialog(String prompt, final String userPartJobID) {
        final Dialog dialog = new Dialog(comRegDetailsActivity, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_cancel_prompt);
        TextView promptText = (TextView) dialog.findViewById(R.id.dialog_cc_prompt_text);
        promptText.setText(prompt);
        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cc_cancel_btn);
        Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_cc_confirm_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestCancelHire(userPartJobID);
            }
        });
        dialog.show();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The cast means this fragment works only inside ComRegistrationDetailsActivity, and any
        // other host throws ClassCastException. The field is then used for context, extras,
        // keywords and count updates.
        comRegDetailsActivity = (ComRegistrationDetailsActivity) getActivity();
        return View.inflate(comRegDetailsActivity, R.layout.fragment_com_reg_details_hired, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // Extras come from the host activity's intent, not from fragment arguments. If that intent
        // is null, the three fields stay null.
        Intent intent = comRegDetailsActivity.getIntent();
        if (intent != null) {
            mJobId = intent.getStringExtra("jobId");
            mJobTitle = intent.getStringExtra("jobTitle");
            mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra("PtMgtListItemModel");
        }
    }

    @Override
    public void onChange() {
        super.onChange();
        // Empties the set at once and reloads from page 1.
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        // Tapping the empty layout shows the loading state and calls refresh(), which asks for
        // page 1 when the set is empty.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });

        listViewPreference();
        refresh(1);
    }

    /**
     * ListView属性设置
     */
    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        // Gives a one-pixel divider and turns off the overscroll drawables and glow.
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        // Enables pull-up loading; the footer shows the no-more-data text.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 replaces the rows held when it arrives.
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page after the rows already held, as computed in refresh().
                refresh();
            }
        });
    }

    /**
     * When enabled the button is red and clickable, otherwise grey and unclickable. widgetClick
     * separately refuses with a toast when the set is empty.
     */
    private void refreshBatchPayBtn(boolean hasData) {
        if (hasData) {
            mBatchPaySalary.setClickable(true);
            mBatchPaySalary.setBackgroundColor(getActivity().getResources().getColor(R.color.colorEF3737));
        } else {
            mBatchPaySalary.setClickable(false);
            mBatchPaySalary.setBackgroundColor(getActivity().getResources().getColor(R.color.colorA7A7A7));
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_reg_details_hired_batch_salary:
                // With no rows loaded, a short toast is shown and the chooser is not opened.
                if(mAllListShow==null||mAllListShow.size()==0){
                    CommonUtils.showShortToast(comRegDetailsActivity,"暂无数据");
                    return;
                }
                // The chooser receives the job id and the job model, not the rows loaded here.
                Intent intent = new Intent(comRegDetailsActivity, ComChoosePtUserActivity.class);
                intent.putExtra("jobId",mJobId);
                intent.putExtra("PtMgtListItemModel",mPtMgtListItemModel);
                showActivity(comRegDetailsActivity, intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 103, started from a 1006 row message, is handled. Any other result, or a
        // null data intent, leaves the list as it is.
        if(requestCode == 103 && data != null) {
            String apiState = data.getStringExtra("ApiState");
            // ApiState "100" from the other screen clears the set and loads page 1, so the list is
            // rebuilt from scratch.
            if(!TextUtils.isEmpty(apiState) && apiState.equals("100")) {
                if(mAllListShow != null) {
                    mAllListShow.clear();
                }
                refresh(1);
            }
        }
    }

    private void refresh() {
        // Next page number from the rows held. Size 0 gives (int) 1.95 = 1. Sizes 1 to 20 give 2;
        // for example 20/20.0 + 1.95 = 2.95, which becomes 2. Sizes 21 to 40 give 3; for example
        // 21 gives 1.05 + 1.95 = 3.0.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    private void refresh(final int pageIndex) {
        // With no network nothing is sent; the empty layout shows error type 1, the pull ends and
        // the current rows stay.
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }

        // Request body for one page of 20 rows. UserID and Token come from the logged-in user
        // model in AppConfig. JobStatus is sent as "1", and the host's keywords narrow the search.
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
            // The callbacks below handle the reply, and onFinish ends both pull indicators
            // whatever the outcome.
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // Hides any earlier empty or error overlay before the reply is inspected.
                    mEmptyLayout.dismiss();

                    // The parser returns a map holding ApiState and ApiMsg, and on success the row
                    // list under "jobRegInfoModelList".
                    Map<String, Object> mapResult = ParserUtils.parseJobRegInfoList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if("100".equals(apiState)) {
                        // Enabled before it is known whether rows came back; the null-list
                        // branches below grey it again.
                        refreshBatchPayBtn(true);

                        List<JobRegInfoModel> jobRegInfoModelList = (ArrayList<JobRegInfoModel>) mapResult.get("jobRegInfoModelList");
                        // Page 1 replaces everything held, while later pages only add.
                        if (pageIndex == 1) {
                            mAllListShow.clear();
                        }
                        if (jobRegInfoModelList != null) {
                            mAllListShow.addAll(jobRegInfoModelList);
                            // The adapter is created once, with the set and with the handler that
                            // carries row actions back. After that it is refreshed with the same
                            // set.
                            if (mHiredAdapter == null) {
                                mHiredAdapter = new HiredAdapter(mList, mAllListShow, mHandler);
                                mHiredAdapter.setJobInfo(mJobTitle,mJobId,mPtMgtListItemModel);
                                mList.setAdapter(mHiredAdapter);
                            } else {
                                mHiredAdapter.refresh(mAllListShow);
                            }
                        } else {
                            // A null list on page 1 means there are no hired rows, so the empty
                            // state is shown and the button is greyed.
                            if (pageIndex == 1) {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                refreshBatchPayBtn(false);
                            } else {// 没有更多数据
                                // A later page with no rows keeps what is already held; the empty
                                // state appears only if the set is empty.
                                if (mAllListShow.size() > 0) {
                                    mHiredAdapter.refresh(mAllListShow);// 更新数据
                                } else {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                    refreshBatchPayBtn(false);
                                }
                            }
                        }

                        // Reports the row count as the second of four values and passes -1 for the
                        // other three. This also runs with a count of 0.
                        comRegDetailsActivity.refreshNum(-1,mAllListShow.size(),-1,-1);
                    }else if("200".equals(apiState)||"207".equals(apiState)) {
                        CommonUtils.toLoginAgain(comRegDetailsActivity,apiState,mapResult.get("ApiMsg").toString());
                    }else {
                        // Any other state shows the server message in the empty layout and greys
                        // the button.
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        refreshBatchPayBtn(false);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // If rows are already shown, a failure only shows a toast so the list stays
                    // visible. Otherwise the empty layout shows the server-error state.
                    if (mHiredAdapter != null && mHiredAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(comRegDetailsActivity.getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels one hire. With no network it only sets the empty layout to the network-error state
     * and sends nothing.
     */
    private void requestCancelHire(String userPartJobID) {
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("UserPartJobID", userPartJobID);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The loading dialog is shown before posting and dismissed in onFinish.
            LoadingDialog.show(comRegDetailsActivity);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CancelEmployment"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseComJobOperate(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(comRegDetailsActivity, mapResult.get("ApiMsg").toString());

                        // On success the server returns four fresh counts, which are passed in
                        // this order to the host. Page 1 is then reloaded from the server.
                        int enrollment = (Integer) mapResult.get("Enrollment");
                        int auditNum = (Integer) mapResult.get("AuditNum");
                        int signOutNum = (Integer) mapResult.get("SignOutNum");
                        int signNum = (Integer) mapResult.get("SignNum");
                        comRegDetailsActivity.refreshNum(enrollment, auditNum, signOutNum, signNum);

                        if (mAllListShow != null) {
                            mAllListShow.clear();
                        }
                        refresh(1);
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(comRegDetailsActivity, apiState, mapResult.get("ApiMsg").toString());
                    } else {
                        // Other states go to the shared failure handler along with the server
                        // message.
                        CommonUtils.dealWithFailureState(comRegDetailsActivity, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(comRegDetailsActivity);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure shows the library's message text as a toast and leaves
                    // the list unchanged.
                    CommonUtils.showShortToast(comRegDetailsActivity, strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
