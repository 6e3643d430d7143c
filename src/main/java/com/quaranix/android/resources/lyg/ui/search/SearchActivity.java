/*
 * Searches part-time job listings by keyword and shows them in a pull-to-refresh list that loads
 * in pages. Enter on the keyboard, the search button and a pull-down all request page 1. Pull-up
 * and a tap on the empty layout request the page after the rows already collected. Enter and the
 * button clear the collected rows first. Each request posts the trimmed keyword with fixed empty
 * filters to the SearchJob endpoint as JSON, and successful pages merge into one shared sorted set
 * that feeds the adapter. The empty layout covers the prompt, no-data, network and server states,
 * and a tapped row opens the job detail screen.
 */
package com.quaranix.android.resources.lyg.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.SearchPtAdapter;
import com.quaranix.android.resources.lyg.model.PtListItemModel;
import com.quaranix.android.resources.lyg.ui.home.RecommendPtDetailsActivity;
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
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 搜索兼职
 */
public class SearchActivity extends KJActivity {
    /**
     * click = true routes taps on this view to widgetClick, as it does for the middle layout and
     * the search text below.
     */
    @BindView(id = R.id.search_title_left_back_img, click = true)
    private ImageView mSearchBackImg;//返回
    @BindView(id = R.id.search_title_middle_layout, click = true)
    private LinearLayout mSearchLayout;
    @BindView(id = R.id.search_title_input_edit)
    private EditText mSearchEdit;//关键词搜索
    @BindView(id = R.id.search_title_right_text, click = true)
    private TextView mSearchTextBtn;//搜索
    @BindView(id = R.id.search_pt_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.search_pt_empty_layout)
    private EmptyLayout mEmptyLayout;
    private ListView mList;
    private SearchPtAdapter mSearchPtAdapter;
    private String mInputKey;// 输入的关键词
    /**
     * Holds the rows of every page loaded so far; as a TreeSet it keeps the order its element
     * comparison defines and drops items that compare equal, so overlapping pages add no duplicate
     * rows.
     */
    private Set<PtListItemModel> mAllListShow = new TreeSet<PtListItemModel>();

    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_search);
    }

    @Override
    public void initData() {
        super.initData();
        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The key listener receives both the press and the release of a key, so reacting
                // only to the release sends one search per Enter instead of two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {  // ENTER键
                    SystemTool.hideKeyBoard(SearchActivity.this);
                    // Clearing before asking for page 1 keeps rows from an earlier keyword out of
                    // the new results.
                    if (mAllListShow != null) mAllListShow.clear();
                    refresh(1);
                    // Returning false in both branches leaves the key event unconsumed, so the
                    // EditText still handles it.
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.search_title_left_back_img://返回
                SystemTool.hideKeyBoard(SearchActivity.this);
                finish();
                break;
            case R.id.search_title_middle_layout://兼职名称
                showKeyboard();
                // Tapping anywhere in the middle of the title bar opens the keyboard for the
                // keyword field.
                mSearchEdit.setFocusable(true);
                break;
            case R.id.search_title_right_text://搜索
                SystemTool.hideKeyBoard(SearchActivity.this);
                if (mAllListShow != null) mAllListShow.clear();
                refresh(1);
                break;
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state, so it opens when hidden; HIDE_NOT_ALWAYS is the
     * flag applied when the toggle closes it instead.
     */
    private void showKeyboard() {
        //显示打开键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry tap shows the loading state and then asks for the next page, which is
                // page 1 while nothing has been collected.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });

        listViewPreference();

        // The screen starts in the prompt state, and nothing is requested until the user searches.
        mEmptyLayout.setPromptContent("搜索您喜欢的兼职");
        mEmptyLayout.setErrorType(EmptyLayout.PROMPT);
    }

    /**
     * 列表样式与事件设置
     */
    private void listViewPreference() {
        // The inner ListView is the one that receives the adapter, the divider style and the item
        // clicks.
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        // disable the overscroll effects
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Pull-up loading is turned on, and the footer shows this text once no more data remains.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");

        // set the item click listener
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter exists here because rows only appear after a successful load has
                // created it.
                String jobID = mSearchPtAdapter.getItem(position).getJobID();
                String userID = mSearchPtAdapter.getItem(position).getUserID();
                //跳转到 Detail 界面
                Intent intent = new Intent(SearchActivity.this, RecommendPtDetailsActivity.class);
                intent.putExtra("jobId", jobID);
                intent.putExtra("userId", userID);
                showActivity(SearchActivity.this, intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down asks for page 1 without clearing; the success handler treats page 1
                // specially through refreshPullDownList.
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
    }

    /**
     * Derives the next page from the collected count at 20 per page: 0 rows give int(1.95) = 1, 20
     * rows give int(2.95) = 2, and 5 rows give int(2.2) = 2.
     */
    private void refresh() {
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    /**
     * 刷新
     *
     * @param pageIndex 页码
     */
    private void refresh(final int pageIndex) {
        // Offline, no request is sent, so no onFinish runs, and both pull indicators are ended
        // here to stop their spinners.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }

        // The keyword is read fresh on every request, so paging uses whatever text is in the field
        // at the moment of the pull.
        mInputKey = mSearchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mInputKey)) {
            mInputKey = "";
        }

        JSONObject jsonParams = new JSONObject();
        try {
            // Every filter is sent empty; only the keyword, page, page size and device type vary
            // the request.
            jsonParams.put("JobType", "");//兼职类型
            jsonParams.put("SearchType", "1");//搜索类型
            jsonParams.put("KeyWord", mInputKey);//关键词
            jsonParams.put("AreaID", "");
            jsonParams.put("CityID", "");
            jsonParams.put("Gender", "");
            jsonParams.put("WorkTime", "");//工作时间
            jsonParams.put("BeginTime", "");//开始时间
            jsonParams.put("EndTime", "");//结束时间
            jsonParams.put("WorkCycle", "");//营业日
            jsonParams.put("IsAuth", "");//是否需要认证
            jsonParams.put("SettlementType", "");//结算方式

            jsonParams.put("PageIndex", pageIndex);
            // Page size 20 matches the divisor that refresh() uses to compute the next page.
            jsonParams.put("PageSize", 20);
            jsonParams.put("OrderIndex", "");//排序索引
            jsonParams.put("Longitude", "");
            jsonParams.put("Latitude", "");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            String url = CommonUtils.getRequestUrl("SearchJob");
            //使用JSON的方式发送请求
            RxVolley.jsonPost(url, params, new HttpCallback() {

                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // The empty layout is hidden before parsing so the list is visible whatever
                    // the result.
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseGetPtList(t);
                    // Only state "100" counts as success; any other state shows the server's
                    // ApiMsg as the no-data text.
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        List<PtListItemModel> ptItemModelList = (List<PtListItemModel>) mapResult.get("ptItemModelList");

                        if (ptItemModelList != null) {

                            // New items join the collected set; for page 1 the set is then
                            // replaced by what CommonUtils.refreshPullDownList returns for the
                            // merged set and this page.
                            mAllListShow.addAll(ptItemModelList);

                            if (pageIndex == 1) {
                                mAllListShow = CommonUtils.refreshPullDownList(mAllListShow, ptItemModelList);
                            }

                            // The adapter is created once, on the first data, and later given the
                            // same set to redraw.
                            if (mSearchPtAdapter == null) {
                                mSearchPtAdapter = new SearchPtAdapter(mList, mAllListShow);
                                mList.setAdapter(mSearchPtAdapter);
                            } else {
                                mSearchPtAdapter.refresh(mAllListShow);
                            }

                        } else {
                            // A missing list on page 1 means no results; on a later page the rows
                            // already collected stay on screen when there are any.
                            if (pageIndex == 1) {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                if (mAllListShow.size() > 0) {
                                    mSearchPtAdapter.refresh(mAllListShow);
                                } else {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }
                        }
                    } else {
                        mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }

                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Both indicators are ended whichever pull started the request, since the
                    // callback does not know which one it was.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // With rows already showing, a failure only shows a toast, so the existing
                    // results stay visible; otherwise the server-error layout takes their place.
                    if (mSearchPtAdapter != null && mSearchPtAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(getApplicationContext(),getString(R.string.server_exception_prompt));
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
