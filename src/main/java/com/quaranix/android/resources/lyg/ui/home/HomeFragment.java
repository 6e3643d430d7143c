/*
 * Runs the home tab: it starts location, loads the home data and the filter data of the chosen
 * city, and shows recommended or nearby jobs in one list under a shared header. Each city change,
 * from the city picker or back from the full list, resets mCityName and mCityId and reruns both
 * requests, while reshowing the fragment refreshes only the counters. The nearby list is fetched
 * again when its tab is chosen, when its filters come back and when a location fix arrives while
 * it is shown. Replies that update views first check ApiState "100" and that the fragment still
 * has an activity.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.HomeFavoritePtAdapter;
import com.quaranix.android.resources.lyg.adapter.HomeImageAdapter;
import com.quaranix.android.resources.lyg.adapter.NearbyPtAdapter;
import com.quaranix.android.resources.lyg.model.NewsItemModel;
import com.quaranix.android.resources.lyg.model.PtListItemModel;
import com.quaranix.android.resources.lyg.ui.search.SearchActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.LocationUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.rollviewpager.RollPagerView;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 首页（个人端 MainActivity 与企业端 ComMainActivity 共用）
 * The home data of the chosen city (SearchIndexData: counters, banner, recommended jobs), the
 * nearby jobs (SearchJob ordered by distance, with NearByPtFilterActivity's filters), the city,
 * the search box and the entries to the full list. No city chosen means every city ("全国").
 */
public class HomeFragment extends SupportFragment {

    /**
     * Request codes of the three screens opened for a result; onActivityResult tells their replies
     * apart by them.
     */
    private static final int REQUEST_CITY = 1;
    private static final int REQUEST_ALL_PT = 2;
    private static final int REQUEST_NEARBY_FILTER = 3;
    /** 未选城市时显示的名称 */
    private static final String ALL_CITIES = "全国";

    /**
     * With click = true the framework sends taps on these two views to widgetClick.
     */
    @BindView(id = R.id.home_city_text, click = true)
    private TextView mCityText;
    @BindView(id = R.id.home_search_text, click = true)
    private TextView mSearchText;
    @BindView(id = R.id.home_pt_list)
    private ListView mList;

    /**
     * These views live in the header inflated in initWidget, so they are looked up by hand there
     * rather than bound like the views above.
     */
    private RollPagerView mBanner;
    private TextView mUsersNum, mJobsNum, mApplyNum;
    private TextView mRecommendTab, mNearbyTab, mNearbyFilter, mEmptyText;

    /**
     * Both adapters are created once and swapped on mList by showTab, so each keeps its rows while
     * the other tab is shown.
     */
    private HomeFavoritePtAdapter mFavoritePtAdapter;
    private NearbyPtAdapter mNearbyPtAdapter;
    /** 当前显示附近兼职 */
    private boolean mShowNearby;
    /** 附近兼职的筛选条件 */
    private String mGender = "", mWorkTime = "", mJobType = "";
    /**
     * changeCity turns null into "", so these are never null when they go into a request or an
     * Intent.
     */
    private String mCityName = "", mCityId = "";
    /**
     * Created in initData, and stopped both after the first fix in mHandler and in onDestroy.
     */
    private LocationUtils mLocationUtils;

    /** 定位完成（what 1005）后停止定位，正在看附近兼职时按新位置重新查询 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message is ignored; a fix that arrives while the recommended tab is shown
            // only stops location, and the next showTab(true) queries with the position then
            // stored.
            if (msg.what == LocationUtils.MSG_LOCATION) {
                mLocationUtils.stopLocation();
                if (mShowNearby) {
                    requestNearbyPt();
                }
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Location results come back through mHandler, so nothing here waits for a fix before the
        // list is built.
        mLocationUtils = new LocationUtils(getActivity().getApplication(), mHandler);
        mLocationUtils.startLocation();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Inflated with mList as parent but not attached, so the header gets list layout params;
        // addHeaderView below attaches it.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_header, mList, false);
        mBanner = (RollPagerView) header.findViewById(R.id.home_banner);
        mUsersNum = (TextView) header.findViewById(R.id.home_users_num);
        mJobsNum = (TextView) header.findViewById(R.id.home_jobs_num);
        mApplyNum = (TextView) header.findViewById(R.id.home_apply_num);
        mRecommendTab = (TextView) header.findViewById(R.id.home_recommend_tab);
        mNearbyTab = (TextView) header.findViewById(R.id.home_nearby_tab);
        mNearbyFilter = (TextView) header.findViewById(R.id.home_nearby_filter_text);
        mEmptyText = (TextView) header.findViewById(R.id.home_list_empty_text);
        // Header views are not bound by BindView, so their clicks are wired to this fragment here
        // and reach widgetClick like the bound views.
        int[] clickIds = {R.id.home_all_pt_text, R.id.home_daily_pt_text, R.id.home_recommend_tab,
                R.id.home_nearby_tab, R.id.home_nearby_filter_text};
        for (int id : clickIds) {
            header.findViewById(id).setOnClickListener(this);
        }
        // With a header present, list positions and the count of mList.getAdapter() both include
        // one extra row for the header.
        mList.addHeaderView(header);
        mFavoritePtAdapter = new HomeFavoritePtAdapter(mList, null);
        mNearbyPtAdapter = new NearbyPtAdapter(mList, null);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition counts the header, so a tap on it yields the header's data,
                // null, and the instanceof check ignores it.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof PtListItemModel) {
                    Intent intent = new Intent(getActivity(), RecommendPtDetailsActivity.class);
                    intent.putExtra("jobId", ((PtListItemModel) item).getJobID());
                    intent.putExtra("userId", ((PtListItemModel) item).getUserID());
                    showActivity(getActivity(), intent);
                }
            }
        });
        // The tab is set before the first load so the empty hint is right before any reply
        // arrives; changeCity("", "") then fires the first index and basic-data requests.
        showTab(false);
        changeCity("", "");
    }

    /**
     * 再次显示首页时刷新汇总数量
     */
    @Override
    public void onChange() {
        super.onChange();
        // true makes requestIndex update only the three counters, leaving the banner and
        // recommended list as they are.
        requestIndex(true);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.home_city_text:
                startActivityForResult(new Intent(getActivity(), SelectCityActivity.class), REQUEST_CITY);
                break;
            case R.id.home_search_text:
                showActivity(getActivity(), new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.home_all_pt_text:
                toAllPt("全部兼职", null);
                break;
            case R.id.home_daily_pt_text:
                // "1" 为日结 (AllPtFilterActivity)
                toAllPt("日结兼职", "1");
                break;
            case R.id.home_recommend_tab:
                showTab(false);
                break;
            case R.id.home_nearby_tab:
                showTab(true);
                break;
            case R.id.home_nearby_filter_text:
                Intent intent = new Intent(getActivity(), NearByPtFilterActivity.class);
                intent.putExtra("Gender", mGender);
                intent.putExtra("WorkTime", mWorkTime);
                intent.putExtra("JobType", mJobType);
                startActivityForResult(intent, REQUEST_NEARBY_FILTER);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the full list for the current city, showing the all-cities name when none is chosen
     * while still sending the empty id; a result flagged hasSelectCity then changes this page's
     * city too.
     */
    private void toAllPt(String title, String settlementType) {
        Intent intent = new Intent(getActivity(), AllPtActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cityName", TextUtils.isEmpty(mCityName) ? ALL_CITIES : mCityName);
        intent.putExtra("cityId", mCityId);
        intent.putExtra("SettlementType", settlementType);
        startActivityForResult(intent, REQUEST_ALL_PT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a result without an Intent changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The city picker's result always changes the city, the full list's result only when its
        // hasSelectCity extra is true; both send the city as CityName and CityID.
        if (requestCode == REQUEST_CITY || (requestCode == REQUEST_ALL_PT && data.getBooleanExtra("hasSelectCity", false))) {
            changeCity(data.getStringExtra("CityName"), data.getStringExtra("CityID"));
        } else if (requestCode == REQUEST_NEARBY_FILTER) {
            // The returned values replace all three filters; a missing extra makes a filter null,
            // and JSONObject.put with a null value leaves that key out of the next request.
            mGender = data.getStringExtra("Gender");
            mWorkTime = data.getStringExtra("WorkTime");
            mJobType = data.getStringExtra("JobType");
            // Runs even when the nearby tab is not shown, filling its adapter for later.
            requestNearbyPt();
        }
    }

    /**
     * 换城市：记下城市，重新加载首页数据与该城市的基础数据
     */
    private void changeCity(String cityName, String cityId) {
        mCityName = cityName == null ? "" : cityName;
        mCityId = cityId == null ? "" : cityId;
        // The label shows the name shortened by subStrCityName, while the full name stays in
        // mCityName for requests and for MainActivity.
        mCityText.setText(TextUtils.isEmpty(mCityName) ? ALL_CITIES : CommonUtils.subStrCityName(mCityName));
        // Only a MainActivity host is told the city; any other host is not.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setChooseCityName(mCityName);
        }
        // false asks for a full reload: counters, banner and recommended list.
        requestIndex(false);
        requestBasicData();
    }

    /**
     * 切换推荐兼职与附近兼职
     */
    private void showTab(boolean nearby) {
        mShowNearby = nearby;
        mRecommendTab.setTextColor(getResources().getColor(nearby ? R.color.color636363 : R.color.colorFFA000));
        mNearbyTab.setTextColor(getResources().getColor(nearby ? R.color.colorFFA000 : R.color.color636363));
        mNearbyFilter.setVisibility(nearby ? View.VISIBLE : View.GONE);
        // Swapping adapters shows the other tab's last rows at once, before any new request
        // returns.
        mList.setAdapter(nearby ? mNearbyPtAdapter : mFavoritePtAdapter);
        // getAdapter() here returns the header-wrapping adapter, so a count of 1 is just the
        // header and means no rows; three rows give 4 and hide the hint.
        mEmptyText.setVisibility(mList.getAdapter().getCount() > 1 ? View.GONE : View.VISIBLE);
        if (nearby) {
            // The nearby list is fetched every time its tab is chosen; the recommended list is
            // not, since it comes with requestIndex.
            requestNearbyPt();
        }
    }

    /**
     * 列表数据：附近兼职按服务器给的距离顺序排列，所以不用按 JobID 排序的 TreeSet
     */
    private void showList(KJAdapter<PtListItemModel> adapter, List<PtListItemModel> list) {
        // The set drops jobs repeated in the reply by PtListItemModel's numeric jobID equality,
        // and a null list clears the adapter; a row whose jobID is null or non-numeric throws when
        // it is hashed here.
        LinkedHashSet<PtListItemModel> rows = new LinkedHashSet<PtListItemModel>();
        if (list != null) {
            rows.addAll(list);
        }
        adapter.refresh(rows);
        // Both adapters share the one empty hint, so only the adapter of the tab in view may
        // change it; a reply for the hidden tab fills its adapter silently.
        if (mShowNearby == (adapter == mNearbyPtAdapter)) {
            mEmptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each request body starts from these two fields, and callers add their own keys to the
     * returned object.
     */
    private JSONObject commonParams() throws JSONException {
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("DeviceType", "1");
        jsonParams.put("ApiKey", "YOUR_API_KEY");
        return jsonParams;
    }

    /**
     * 首页数据：summaryOnly 时只刷新汇总数量 (parseIndexSummary)，否则全部 (parseHomeData)
     */
    private void requestIndex(final boolean summaryOnly) {
        try {
            JSONObject jsonParams = commonParams();
            // Only the city name is sent; mCityId is not.
            jsonParams.put("CityName", mCityName);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchIndexData"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // The counter code below reads Users, Job and UserPartJob from either parser's
                    // map; only parseHomeData's map is read for newsList and favoritePtList.
                    Map<String, Object> mapResult = summaryOnly ? ParserUtils.parseIndexSummary(t)
                            : ParserUtils.parseHomeData(t);
                    // A reply other than "100", or one arriving after the fragment lost its
                    // activity, is dropped with no message.
                    if (!"100".equals(mapResult.get("ApiState")) || getActivity() == null) {
                        return;
                    }
                    // Each counter shows its number above its label; a missing key prints as
                    // "null".
                    mUsersNum.setText(mapResult.get("Users") + "\n用户");
                    mJobsNum.setText(mapResult.get("Job") + "\n兼职");
                    mApplyNum.setText(mapResult.get("UserPartJob") + "\n报名");
                    if (!summaryOnly) {
                        List<NewsItemModel> newsList = (List<NewsItemModel>) mapResult.get("newsList");
                        // A missing newsList hides the banner, while an empty list still shows it.
                        mBanner.setVisibility(newsList == null ? View.GONE : View.VISIBLE);
                        if (newsList != null) {
                            mBanner.setAdapter(new HomeImageAdapter(newsList));
                        }
                        // Recommended jobs go through the same showList as nearby ones, so
                        // repeated jobs are dropped and the reply's order is kept.
                        showList(mFavoritePtAdapter, (List<PtListItemModel>) mapResult.get("favoritePtList"));
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // The toast needs a live activity, so a failure after detachment is only
                    // logged.
                    if (getActivity() != null) {
                        CommonUtils.showShortToast(getActivity(), getString(R.string.server_exception_prompt));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 城市的基础数据，供筛选界面使用 (AppConfig.mPtBasicDataMap)
     */
    private void requestBasicData() {
        try {
            JSONObject jsonParams = commonParams();
            jsonParams.put("CityName", mCityName);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchBasicData"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    Map<String, Object> basicDataMap = ParserUtils.parseSearchBasicData(t);
                    // Only a successful reply replaces the shared AppConfig.mPtBasicDataMap, so a
                    // failed one leaves the earlier data in place; no onFailure is overridden
                    // here, so a network error shows nothing.
                    if ("100".equals(basicDataMap.get("ApiState"))) {
                        AppConfig.mPtBasicDataMap = basicDataMap;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 附近兼职：按与当前位置的距离排序 (OrderIndex "3")，第一页
     */
    private void requestNearbyPt() {
        // Without a stored location both coordinates go out as empty strings.
        String longitude = "", latitude = "";
        if (AppConfig.mLocationMap != null) {
            longitude = AppConfig.mLocationMap.get("longitude");
            latitude = AppConfig.mLocationMap.get("latitude");
        }
        try {
            JSONObject jsonParams = commonParams();
            jsonParams.put("SearchType", "0");
            jsonParams.put("KeyWord", "");
            jsonParams.put("JobType", mJobType);
            jsonParams.put("Gender", mGender);
            jsonParams.put("WorkTime", mWorkTime);
            // The chosen city is not sent, so the nearby query does not follow mCityId.
            jsonParams.put("CityID", "");
            jsonParams.put("AreaID", "");
            // Asks for page 1 with 20 rows and never asks for more.
            jsonParams.put("PageIndex", 1);
            jsonParams.put("PageSize", 20);
            jsonParams.put("OrderIndex", "3");
            jsonParams.put("Longitude", longitude);
            jsonParams.put("Latitude", latitude);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJob"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseGetPtList(t);
                    // The reply fills mNearbyPtAdapter even if the user has since moved to the
                    // recommended tab; showList then leaves the empty hint alone.
                    if ("100".equals(mapResult.get("ApiState")) && getActivity() != null) {
                        showList(mNearbyPtAdapter, (List<PtListItemModel>) mapResult.get("ptItemModelList"));
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    if (getActivity() != null) {
                        CommonUtils.showShortToast(getActivity(), getString(R.string.server_exception_prompt));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stops location in case no fix ever arrived, since mHandler stops it only on the first
        // fix.
        mLocationUtils.stopLocation();
        super.onDestroy();
    }
}
