/*
 * Lists pending friend requests for the logged-in user and lets the user accept them. Pages of 20
 * from SearchApplyUserList accumulate in an insertion-ordered set that feeds the adapter. A
 * pull-down clears that set and reloads page 1, and a pull-up asks for the next page. The adapter
 * is given a Handler, and a message with what 1019 carrying a FriendModel sends the accept request
 * to AdoptFriendsApply. On success the friend is saved to the local database and the list reloads
 * from page 1. Without a logged-in user at start the welcome screen opens, and states 200 or 207
 * from either endpoint go to CommonUtils.toLoginAgain.
 */
package com.quaranix.android.resources.lyg.ui.sociality;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.ApplyFriendAdapter;
import com.quaranix.android.resources.lyg.model.FriendModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.home.WelcomeActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshBase;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 申请好友列表界面
 */
public class ApplyFriendActivity extends TitleBarActivity {

    @BindView(id = R.id.apply_friend_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.apply_friend_list)
    private PullToRefreshList mRefreshLayout;
    private ApplyFriendAdapter mApplyFriendAdapter;
    private ListView mList;
    /**
     * LinkedHashSet keeps rows in arrival order and drops entries equal to ones already held, so a
     * page that repeats earlier requests adds no duplicate rows.
     */
    private Set<FriendModel> mAllListShow = new LinkedHashSet<FriendModel>();

    /**
     * Created with the activity on the main thread, this Handler runs handleMessage on that
     * thread, so the accept request and its UI changes start there.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Only what 1019 is handled, and its obj must be a FriendModel for the cast below to
            // succeed.
            if (msg.what == 1019) {
                FriendModel model = (FriendModel) msg.obj;
                //同意好友申请
                requestAcceptFriend(model);
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_apply_friend);
    }

    @Override
    public void initData() {
        super.initData();
        // Without a logged-in user ID, the welcome screen is started in a new task and this
        // activity closes.
        if (AppConfig.mUserModel == null || TextUtils
                .isEmpty(AppConfig.mUserModel.getUserID())) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK starts the welcome screen as the root of a new task rather
            // than on top of this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//以栈创建新的任务的方式重新启动
            startActivity(intent);
            // finish() marks this activity as finishing, which initWidget checks before it sends
            // any request.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Setting the title in onStart restores it each time the screen becomes visible again.
        mTvTitle.setText("好友请求");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry tap shows the loading state and asks for the page after the rows already
                // collected, page 1 when none are held.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();// 重新加载数据
            }
        });

        listViewPreference();
        // Unlike search, the first page is loaded as soon as the screen opens, unless it closes
        // for a missing login.
        if (!isFinishing()) {
            refresh(1);
        }
    }

    /**
     * 列表样式与事件设置
     */
    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        // disable the overscroll effects
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Pull-up loading is on, and the footer shows this text once the server has no more
        // requests.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");

        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before page 1 matters because the success handler only adds items and
                // has no page-1 replacement step.
                if (mAllListShow != null)
                    mAllListShow.clear();//下拉刷新，删除全集
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
    }

    /**
     * Same paging rule as the search screen at 20 per page: 0 rows give page 1, 20 rows give
     * int(2.95) = 2, and 40 rows give int(3.95) = 3.
     */
    private void refresh() {
        refresh((int) (mAllListShow.size() / 20.0
                + 1.95));
    }

    /**
     * 刷新
     *
     * @param pageIndex 页码
     */
    private void refresh(final int pageIndex) {

        // Offline, no callback will run, so both pull indicators are ended here to stop their
        // spinners.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // The list is scoped to the logged-in user, and the stored token authenticates the
            // request.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            String url = CommonUtils.getRequestUrl("SearchApplyUserList");
            //使用JSON的方式发送请求
            RxVolley.jsonPost(url, params, new HttpCallback() {

                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseGetFriendList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    // State "100" is success, states 200 and 207 hand off to the re-login flow,
                    // and any other state shows ApiMsg as the no-data text.
                    if ("100".equals(apiState)) {
                        List<FriendModel> friendModelList = (ArrayList<FriendModel>) mapResult.get("friendModelList");
                        if (friendModelList != null) {

                            // Each page is appended to the collected set, then the one adapter is
                            // created or told to redraw from it.
                            mAllListShow.addAll(friendModelList);

                            if (mApplyFriendAdapter == null) {
                                mApplyFriendAdapter = new ApplyFriendAdapter(mList, mAllListShow,mHandler);
                                mList.setAdapter(mApplyFriendAdapter);
                            } else {
                                mApplyFriendAdapter.refresh(mAllListShow);
                            }

                        } else {
                            // A missing list on page 1 means no pending requests; on a later page
                            // the rows already held stay on screen.
                            if (pageIndex == 1) {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                if (mAllListShow.size() > 0) {
                                    mApplyFriendAdapter.refresh(mAllListShow);
                                } else {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(ApplyFriendActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    } else{
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }

                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Both indicators are ended on every finish, success or failure, since either
                    // pull may have started the request.
                    mRefreshLayout.onPullDownRefreshComplete();//刷新结束
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // With rows showing, a failure only shows a toast; with none, the server-error
                    // layout is shown instead.
                    if (mApplyFriendAdapter != null && mApplyFriendAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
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
     * 同意好友申请
     */
    private void requestAcceptFriend(final FriendModel friendModel) {

        // The offline case reuses the list's empty layout to report the network error before any
        // dialog is shown.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            // FriendsUserID is the requester taken from the tapped row, and UserID is the
            // accepting user.
            jsonParams.put("FriendsUserID", friendModel.getUserID());//申请人的UserID
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The loading dialog appears only once the JSON is built and is dismissed in onFinish
            // after success or failure.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            String url = CommonUtils.getRequestUrl("AdoptFriendsApply");
            //使用JSON的方式发送请求
            RxVolley.jsonPost(url, params, new HttpCallback() {

                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        //保存好友至本地数据库
                        CommonUtils.saveFriendIntoDB(friendModel.getUserID(), friendModel.getRealName(), friendModel.getAvatar());

                        CommonUtils.showShortToast(ApplyFriendActivity.this,
                                mapResult.get("ApiMsg").toString());
                        // The list is rebuilt from the server's page 1 rather than having the
                        // accepted row removed locally.
                        if (mAllListShow != null)
                            mAllListShow.clear();//删除全集，重新加载第一页
                        refresh(1);

                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(ApplyFriendActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    } else{
                        // States other than success and re-login are passed with their message to
                        // CommonUtils.dealWithFailureState.
                        CommonUtils.dealWithFailureState(ApplyFriendActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ApplyFriendActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure shows the library's message as a toast and leaves the
                    // list unchanged.
                    CommonUtils.showShortToast(ApplyFriendActivity.this, strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish() closes this screen after the base class has handled the back tap.
        finish();
    }

}
