/*
 * Drives one pull-to-refresh ListView that shows one of three tabs at a time, each tab with its
 * own set and adapter, loading 20 rows a page from that tab's endpoint in TAB_APIS. showTab sets
 * mTab, empties that tab's set, swaps the adapter and asks for page 1; pull-down does the same.
 * Pull-up and a tap on the empty layout ask for the next page, derived from how many rows the set
 * holds. Each answer is merged into the set and the adapter is refreshed from it; an answer for a
 * tab no longer shown is dropped. Post rows report likes, forwards and detail taps through
 * mHandler. requestSttOperate, also used by SttDetailsActivity, sends a like or forward, updates
 * the model and then runs the caller's callback.
 */
package com.quaranix.android.resources.lyg.ui.sociality;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.AppContext;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.FriendAdapter;
import com.quaranix.android.resources.lyg.adapter.HallAdapter;
import com.quaranix.android.resources.lyg.adapter.SttAdapter;
import com.quaranix.android.resources.lyg.model.FriendModel;
import com.quaranix.android.resources.lyg.model.SttListItemModel;
import com.quaranix.android.resources.lyg.ui.home.PubSocialityActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.LocationUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshBase;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 社交
 * One list with three tabs, 20 rows a page: the post feed (SttAdapter), the users near by
 * (HallAdapter, sent with the located position) and the friends (FriendAdapter). A user row
 * opens FriendInfoActivity, a post opens SttDetailsActivity; the title bar publishes a post
 * (PubSocialityActivity) and opens the friend requests (ApplyFriendActivity). After a post is
 * published, or changed in its detail, the feed is loaded again. Shared by MainActivity and
 * ComMainActivity.
 */
public class SocialityFragment extends SupportFragment {

    /** 发布说说、说说详情的请求码 */
    private static final int REQUEST_PUB_STT = 1;
    private static final int REQUEST_STT_DETAILS = 2;

    /** 各标签的接口与无数据提示，下标为标签：1 说说，2 大厅，3 好友 */
    private static final String[] TAB_APIS = {"", "SearchArticleList", "SearchHallUserList", "SearchFriendsList"};
    /**
     * As in TAB_APIS, slot 0 is empty so mTab (1 to 3) can index the array directly.
     */
    private static final String[] TAB_NO_DATA = {"", "暂无说说", "附近暂无其他用户", "暂无好友"};

    @BindView(id = R.id.sociality_tab_stt, click = true)
    private RadioButton mRbStt;
    @BindView(id = R.id.sociality_tab_hall, click = true)
    private RadioButton mRbHall;
    @BindView(id = R.id.sociality_tab_friend, click = true)
    private RadioButton mRbFriend;
    @BindView(id = R.id.sociality_pub_text, click = true)
    private TextView mPubText;
    @BindView(id = R.id.sociality_apply_text, click = true)
    private TextView mApplyText;
    @BindView(id = R.id.sociality_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.sociality_list)
    private PullToRefreshList mRefreshLayout;
    /**
     * The ListView inside mRefreshLayout, taken in initWidget; all three tabs share it and only
     * its adapter changes.
     */
    private ListView mList;

    /** 当前标签：1 说说，2 大厅，3 好友 */
    private int mTab = 1;
    /** 说说按 ReleaseArticleID 倒序；大厅与好友保持服务器的顺序 */
    private Set<SttListItemModel> mSttSet = new TreeSet<SttListItemModel>();
    /**
     * LinkedHashSet keeps the server's order and does not add a row its equals already matches, so
     * overlapping pages do not repeat rows.
     */
    private Set<FriendModel> mHallSet = new LinkedHashSet<FriendModel>();
    private Set<FriendModel> mFriendSet = new LinkedHashSet<FriendModel>();
    /**
     * Each adapter is bound to mList and to its own set in initWidget; showTab picks which one the
     * list shows.
     */
    private SttAdapter mSttAdapter;
    private HallAdapter mHallAdapter;
    private FriendAdapter mFriendAdapter;

    /**
     * Created in initData; its results arrive on mHandler as LocationUtils.MSG_LOCATION.
     */
    private LocationUtils mLocationUtils;

    /**
     * 1005 定位结果（大厅按新位置重新加载），以及 SttAdapter 的 1007 点赞（obj 为 ReleaseArticleID）、
     * 1010 转发与 1011 查看详情（obj 为说说）
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first fix stops further updates. The hall is reloaded right away only when
                // it is on screen; otherwise the next hall request reads the stored position.
                case LocationUtils.MSG_LOCATION:
                    mLocationUtils.stopLocation();
                    if (mTab == 2) {
                        showTab(2);
                    }
                    break;
                case 1007:
                    // Here msg.obj is an ID, so the post is looked up in the loaded feed; an ID
                    // not in mSttSet sends nothing.
                    for (SttListItemModel model : mSttSet) {
                        if (model.getReleaseArticleID().equals(msg.obj)) {
                            requestSttOperate(getActivity(), "ArticleRiokin", model, mRefreshStt);
                        }
                    }
                    break;
                case 1010:
                    // Here msg.obj is the post itself, so requestSttOperate changes its counts in
                    // place.
                    requestSttOperate(getActivity(), "ForwardArticle", (SttListItemModel) msg.obj, mRefreshStt);
                    break;
                case 1011:
                    Intent intent = new Intent(getActivity(), SttDetailsActivity.class);
                    intent.putExtra("SttListItemModel", (SttListItemModel) msg.obj);
                    // A RESULT_OK from the detail screen makes onActivityResult reload the feed.
                    startActivityForResult(intent, REQUEST_STT_DETAILS);
                    break;
            }
        }
    };

    /** 点赞、转发后重画说说列表 */
    private Runnable mRefreshStt = new Runnable() {
        @Override
        public void run() {
            // The counts were already changed on the model objects held in mSttSet, so a redraw is
            // enough without a reload.
            mSttAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sociality, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // 大厅按所在位置排序，进入社交即开始定位
        mLocationUtils = new LocationUtils(getActivity().getApplication(), mHandler);
        mLocationUtils.startLocation();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state and asks for the next page, which is page 1 while the
                // set is empty.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull-up loading must be enabled for onPullUpToRefresh to ask for the next page.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads the tab from page 1 through showTab, which empties the set
                // first.
                showTab(mTab);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        // 大厅、好友的一行打开个人资料
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Post rows are handled by SttAdapter through mHandler, so only hall and friend
                // rows open here; the row is cast to FriendModel.
                if (mTab != 1) {
                    Intent intent = new Intent(getActivity(), FriendInfoActivity.class);
                    intent.putExtra("FriendsUserID", ((FriendModel) parent.getItemAtPosition(position)).getUserID());
                    startActivity(intent);
                }
            }
        });
        // The three adapters share mList and each wraps its own set; only SttAdapter gets
        // mHandler, for its like, forward and detail messages.
        mSttAdapter = new SttAdapter(mList, mSttSet, mHandler, AppContext.screenW);
        mHallAdapter = new HallAdapter(mList, mHallSet);
        mFriendAdapter = new FriendAdapter(mList, mFriendSet);
        showTab(1);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.sociality_tab_stt:
                showTab(1);
                break;
            case R.id.sociality_tab_hall:
                showTab(2);
                break;
            case R.id.sociality_tab_friend:
                showTab(3);
                break;
            case R.id.sociality_pub_text:
                // Started for a result so that a successful publish reloads the feed.
                startActivityForResult(new Intent(getActivity(), PubSocialityActivity.class), REQUEST_PUB_STT);
                break;
            case R.id.sociality_apply_text:
                startActivity(new Intent(getActivity(), ApplyFriendActivity.class));
                break;
        }
    }

    /**
     * 发布了说说，或在详情里评论、点赞、转发过：回到说说并重新加载
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked: any RESULT_OK, from publishing or from details, checks the
        // feed button and reloads tab 1 from page 1.
        if (resultCode == Activity.RESULT_OK) {
            mRbStt.setChecked(true);
            showTab(1);
        }
    }

    /**
     * 显示一个标签，从第 1 页重新加载
     */
    private void showTab(int tab) {
        mTab = tab;
        // Emptying the chosen tab's set first means page 1 starts a fresh list, and later page
        // counts start from zero rows.
        currentSet().clear();
        mList.setAdapter(currentAdapter());
        refresh(1);
    }

    @SuppressWarnings("rawtypes")
    private Set currentSet() {
        // Any value other than 1 or 2 picks the friends set; currentAdapter follows the same rule.
        return mTab == 1 ? mSttSet : mTab == 2 ? mHallSet : mFriendSet;
    }

    @SuppressWarnings("rawtypes")
    private KJAdapter currentAdapter() {
        return mTab == 1 ? mSttAdapter : mTab == 2 ? mHallAdapter : mFriendAdapter;
    }

    private void refresh() {
        // 按已有条数算下一页，每页 20 条
        refresh((int) (currentSet().size() / 20.0 + 1.95));
    }

    /**
     * 请求当前标签的一页
     */
    private void refresh(final int pageIndex) {
        // Without a network both pull indicators are closed, so the list does not stay in its
        // loading state, and the empty layout shows the network error.
        if (!SystemTool.checkNet(getActivity().getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        // The tab is captured now so the callback can tell whether the user switched tabs while
        // the request was out.
        final int tab = mTab;
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            // Coordinates are sent only for the hall and only once a position has been stored;
            // otherwise the hall is requested without them.
            if (tab == 2 && AppConfig.mLocationMap != null) {
                jsonParams.put("Longitude", AppConfig.mLocationMap.get("longitude"));
                jsonParams.put("Latitude", AppConfig.mLocationMap.get("latitude"));
            }
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            // TAB_APIS[tab] picks the endpoint; for example, tab 2 posts to SearchHallUserList.
            RxVolley.jsonPost(CommonUtils.getRequestUrl(TAB_APIS[tab]), params, new HttpCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // 期间换了标签：这一页不属于当前列表
                    if (tab != mTab) {
                        return;
                    }
                    mEmptyLayout.dismiss();
                    // Posts are parsed with parseGetSttList; hall and friends share
                    // parseGetFriendList and its "friendModelList" key.
                    Map<String, Object> mapResult = tab == 1 ? ParserUtils.parseGetSttList(t) : ParserUtils.parseGetFriendList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        List<Object> list = (List<Object>) mapResult.get(tab == 1 ? "sttListItemModelList" : "friendModelList");
                        // A null list leaves existing rows in place; the tab's no-data text
                        // appears only when nothing is loaded at all, as with an empty first page.
                        if (list != null) {
                            currentSet().addAll(list);
                            currentAdapter().refresh(currentSet());
                        } else if (currentSet().isEmpty()) {
                            mEmptyLayout.setNoDataContent(TAB_NO_DATA[tab]);
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(getActivity(), apiState, mapResult.get("ApiMsg").toString());
                    } else {
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                @Override
                public void onFinish() {
                    // Both indicators are closed whichever direction started the load.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // If rows are already shown, a failure only shows a toast and the rows stay;
                    // if there are none, the server-error layout takes their place.
                    if (currentAdapter().getCount() > 0) {
                        CommonUtils.showShortToast(getActivity(), getString(R.string.server_exception_prompt));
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
     * 点赞（ArticleRiokin，每人一次）或转发（ForwardArticle）一条说说。成功后改它的赞数或转发数，
     * 转发还把内容分享出去，然后执行 onSuccess。说说列表与详情共用。
     */
    static void requestSttOperate(final Activity activity, final String apiName, final SttListItemModel item,
                                  final Runnable onSuccess) {
        // Without a network only a toast is shown and onSuccess is not run.
        if (!SystemTool.checkNet(activity.getApplicationContext())) {
            CommonUtils.showShortToast(activity, activity.getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("ReleaseArticleID", item.getReleaseArticleID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The dialog shown here is closed in onFinish.
            LoadingDialog.show(activity);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl(apiName), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(activity, mapResult.get("ApiMsg"));
                        if ("ArticleRiokin".equals(apiName)) {
                            // The like is recorded on the caller's own model: IsRiokin becomes "1"
                            // and GoodCount goes up by one (for example "4" to "5") without a
                            // refetch.
                            item.setIsRiokin("1");
                            item.setGoodCount(String.valueOf(Integer.parseInt(item.getGoodCount()) + 1));
                        } else {
                            // A forward raises ForwardCount by one and then opens the system share
                            // chooser with "nickname：content" as plain text.
                            item.setForwardCount(String.valueOf(Integer.parseInt(item.getForwardCount()) + 1));
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, item.getNickName() + "：" + item.getContent());
                            activity.startActivity(Intent.createChooser(intent, "转发到"));
                        }
                        // Runs only for state "100" and only after the model has changed, so the
                        // caller redraws with the new counts.
                        onSuccess.run();
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        // "200" and "207" lead to a new login; any other state goes to
                        // dealWithFailureState.
                        CommonUtils.toLoginAgain(activity, apiState, mapResult.get("ApiMsg"));
                    } else {
                        CommonUtils.dealWithFailureState(activity, apiState, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(activity);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(activity, activity.getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
