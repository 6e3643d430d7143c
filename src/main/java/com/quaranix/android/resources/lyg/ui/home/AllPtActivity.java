/*
 * Shows a paged, filterable list of part-time jobs fetched from the SearchJob endpoint, and opens
 * a job's details on tap. Filter values for job type, area, sort key, the extra filters from
 * AllPtFilterActivity, and the city live in string fields that every refresh(int) call copies into
 * the request. Each filter change clears mAllListShow and asks for page 1, while pull-up asks for
 * a page derived from how many rows are already held. The filter popups draw their options from
 * lists that refreshFilterData builds once SearchBasicData answers with ApiState "100", so no
 * popup opens before that. Leaving by the back image or the back key returns the current city
 * name, city ID and hasSelectCity as an OK result.
 */
package com.quaranix.android.resources.lyg.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.AllPtAdapter;
import com.quaranix.android.resources.lyg.model.BasicDataModel;
import com.quaranix.android.resources.lyg.model.PtListItemModel;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
import com.quaranix.android.resources.lyg.widget.TopMiddlePopup;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshBase;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 
 *@描述: 全部兼职 
 */
public class AllPtActivity extends KJActivity {

	@BindView(id = R.id.mTitle_text)
	private TextView mTitle;

	@BindView(click = true, id = R.id.all_pt_left_back_img)
	private ImageView mAPBackImg;

	@BindView(click = true, id = R.id.all_pt_location_text)
	private TextView mAPLocation;

	@BindView(click = true, id = R.id.all_pt_area_filter)
	private RelativeLayout mAPAreaFilter;

	@BindView(click = true, id = R.id.all_pt_type_filter)
	private RelativeLayout mAPTypeFilter;

	@BindView(click = true, id = R.id.all_pt_c_sort_filter)
	private RelativeLayout mAPCSortFilter;

	@BindView(click = true, id = R.id.all_pt_filter_text)
	private TextView mAPFilter;

	@BindView(id = R.id.all_pt_c_sort_filter_text)
	private TextView mAPCSortFilterText;

	/** top顶部线条 */
	@BindView(id = R.id.all_pt_top_line)
	private View mTopLineView;

	@BindView(id = R.id.all_pt_list)
	private PullToRefreshList mRefreshLayout;

	/**
	 * One popup instance is shared by the area, type and sort filters; each opening replaces it,
	 * and the item and confirm listeners act on whichever popup is current.
	 */
	private TopMiddlePopup mFilterPopup;

	private ListView mList;

	@BindView(id = R.id.all_pt_empty_layout)
	private EmptyLayout mEmptyLayout;

	/** 职位类型 */
	private List<BasicDataModel> mPtTypeListNew;

	/** 地区集合 */
	private List<BasicDataModel> mAreaListNew;

	/** 排序类型 */
	private List<BasicDataModel> mSortModelList;

	/**
	 * Sent as JobType; stays empty until the type popup is confirmed, and a chosen value of "0" is
	 * also turned back into empty.
	 */
	private String mJobType = "";

	/**
	 * These start empty and go into every SearchJob request as they are. mCityID comes from the
	 * launching intent or SelectCityActivity, and mAreaID from the area popup. mGender, mWorkTime,
	 * mBeginTime, mWorkCycle and mIsAuth come from AllPtFilterActivity's result.
	 */
	private String mAreaID = "", mCityID = "", mGender = "",
			mWorkTime = "", mBeginTime = "", mEndTime = "", mWorkCycle = "",
			mIsAuth = "";

	/**
	 * Starts as the caller's settlement type and is sent in every SearchJob request;
	 * AllPtFilterActivity receives it as a starting value and may replace it.
	 */
	private String mSettlementType = "";
	/**
	 * Sort key of the chosen sort item; empty until a sort option is picked.
	 */
	private String mOrderIndex = "";

	/**
	 * Created on the first successful response that carries a list, given the set itself, and only
	 * refreshed after that.
	 */
	private AllPtAdapter mAllPtAdapter;

	/**
	 * Rows keep the order the server answers; a row that a later page repeats (same jobID) is
	 * dropped, which also changes the size that refresh() turns into a page index.
	 */
	private Set<PtListItemModel> mAllListShow = new LinkedHashSet<PtListItemModel>();

	/**
	 * The coordinates come from AppConfig.mLocationMap in initData. mCityName falls back to a
	 * fixed default when the intent gives none.
	 */
	private String mLongitude = "", mLatitude = "", mCityName = "";

	/** 获取基本数据集合 */
	private Map<String, Object> mJobBasicDataMap;

	/**
	 * Becomes true once SelectCityActivity returns a non-empty city name, and is reported back to
	 * the caller on exit.
	 */
	private boolean hasSelectCity;

	/**
	 *设置根视图
	 */
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_all_pt);
		mSettlementType = this.getIntent().getStringExtra("SettlementType");
	}

	/**
	 *初始化组件
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		// 重试加载
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the loading state, then retries. refresh() with an empty set works out to
				// page 1; with rows already held, it asks for the next page.
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				refresh();
			}
		});
		// listViewPreference assigns mList, which the success callback of refresh(1) needs when it
		// creates the adapter.
		listViewPreference();
		refresh(1);
	}

	/**
	 *初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		Intent intent = this.getIntent();
		mTitle.setText(intent.getStringExtra("title"));
		if (intent != null) {
			mCityName = intent.getStringExtra("cityName");
			mCityID = intent.getStringExtra("cityId");
			mAPLocation.setText(mCityName);
		}
		if (TextUtils.isEmpty(mCityName)) {
			mCityName = "苏州市";
		}
		// Without a location map the coordinates stay empty strings.
		if (AppConfig.mLocationMap != null) {
			mLongitude = AppConfig.mLocationMap.get("longitude");
			mLatitude = AppConfig.mLocationMap.get("latitude");
		}
		// Loads the filter options for this city; the popups stay closed until this returns
		// ApiState "100".
		requestSearchBasicData(mCityName);
	}

	/**
	 * Rebuilds the three filter lists from the cached basic data, and does nothing while
	 * AppConfig.mPtBasicDataMap is still null.
	 */
	private void refreshFilterData() {
		if (AppConfig.mPtBasicDataMap != null) {
			mJobBasicDataMap = AppConfig.mPtBasicDataMap;
			// 职位类型集合
			mPtTypeListNew = new ArrayList<BasicDataModel>();
			// The type list starts with ParserUtils.getExtraFirstModel(true) at index 0, and
			// addAll(1, ...) puts the server's types after it, so server item i sits at popup
			// position i + 1.
			mPtTypeListNew.add(ParserUtils.getExtraFirstModel(true));

			List<BasicDataModel> ptTypeModelList = (ArrayList<BasicDataModel>) mJobBasicDataMap
					.get("ptTypeModelList");
			if (ptTypeModelList != null) {
				mPtTypeListNew.addAll(1, ptTypeModelList);
			}
			// 排序类型集合
			mSortModelList = (ArrayList<BasicDataModel>) mJobBasicDataMap
					.get("sortModelList");
			if (mSortModelList != null && mSortModelList.size() > 0) {
				// The first sort option starts out chosen. The sort and area lists are the same
				// objects stored in AppConfig.mPtBasicDataMap, so chosen flags set later stay on
				// the cached data.
				mSortModelList.get(0).setChosen(true);
			}
			// 地区集合
			mAreaListNew = (ArrayList<BasicDataModel>) mJobBasicDataMap
					.get("areaModelList");
		}
	}

	/**
	 * 搜索基础数据
	 */
	private void requestSearchBasicData(String cityName) {

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("CityName", cityName);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("ApiKey", "YOUR_API_KEY");

			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			KJLoger.debug("=====jsonParams.toString():" + jsonParams.toString());
			// Only ApiState "100" replaces the cached basic data and rebuilds the filter lists.
			// Other states and failures are only logged, which leaves the previous lists in place.
			RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchBasicData"),
					params, new HttpCallback() {

						@Override
						public void onSuccess(String t) {
							KJLoger.debug("=====onSuccess:" + t);
							Map<String, Object> basicDataMap = ParserUtils
									.parseSearchBasicData(t);
							String apiState = basicDataMap.get("ApiState")
									.toString();
							if ("100".equals(apiState)) {
								AppConfig.mPtBasicDataMap = basicDataMap;
								refreshFilterData();
							}
						}

						@Override
						public void onFinish() {
							KJLoger.debug("=====onFinish:");
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							KJLoger.debug("=====onFailure:" + errorNo + "_"
									+ strMsg);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 设置
	private void listViewPreference() {
		// mList is the ListView inside the pull-to-refresh wrapper; the divider, item clicks and
		// the adapter are set on it rather than on the wrapper.
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(getResources().getColor(
				R.color.colorDDDDDD)));
		mList.setDividerHeight(1);
		// 取消ListView顶部阴影
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
		mList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

		// Pull-up loading is switched on so the footer can trigger onPullUpToRefresh.
		mRefreshLayout.setPullLoadEnabled(true);

		mRefreshLayout.getFooterLoadingLayout()
				.setNoMoreDataText("没有更多数据了");

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String jobId = mAllPtAdapter.getItem(position).getJobID();
				String userId = mAllPtAdapter.getItem(position).getUserID();
				Intent intent = new Intent(AllPtActivity.this,
						RecommendPtDetailsActivity.class);
				intent.putExtra("jobId", jobId);
				intent.putExtra("userId", userId);
				showActivity(AllPtActivity.this, intent);
			}
		});

		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts at page 1 without clearing mAllListShow first;
						// the page-1 branch in refresh(int) then merges through
						// CommonUtils.refreshPullDownList.
						refresh(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the page that refresh() derives from the number of rows
						// already held.
						refresh();
					}
				});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.all_pt_left_back_img:
			Intent intentResult = new Intent();
			// The caller gets the current city and whether one was picked here, with RESULT_OK.
			intentResult.putExtra("CityName", mCityName);
			intentResult.putExtra("CityID", mCityID);
			intentResult.putExtra("hasSelectCity", hasSelectCity);
			setResult(RESULT_OK, intentResult);
			this.finish();
			break;

		// 地区
		case R.id.all_pt_area_filter:// 地区筛选
			// 如果弹出框还在显示中，取消该弹出框
			if (mFilterPopup != null && mFilterPopup.isShowing()) {
				// Closing any open popup first keeps only one on screen, since mFilterPopup is
				// about to be replaced.
				mFilterPopup.dismiss();
			}
			// The area list is null until basic data has loaded, so the click does nothing before
			// then.
			if (mAreaListNew != null) {
				mFilterPopup = new TopMiddlePopup(AllPtActivity.this,
						areaItemClickListener, areaConfirmClickListener,
						mAreaListNew, false);
				mFilterPopup.show(mTopLineView);
			}
			break;

		// 职位类型
		case R.id.all_pt_type_filter:// 类型筛选
			// 如果弹出框还在显示中，取消该弹出框
			if (mFilterPopup != null && mFilterPopup.isShowing()) {
				mFilterPopup.dismiss();
			}

			// Like the area popup, shown only once basic data has supplied the list.
			if (mPtTypeListNew != null) {
				mFilterPopup = new TopMiddlePopup(AllPtActivity.this,
						typeItemClickListener, typeConfirmClickListener,
						mPtTypeListNew, false);
				mFilterPopup.show(mTopLineView);
			}
			break;

		case R.id.all_pt_c_sort_filter:// 综合排序
			// 如果弹出框还在显示中，取消该弹出框
			if (mFilterPopup != null && mFilterPopup.isShowing()) {
				mFilterPopup.dismiss();
			}
			if (mSortModelList != null) {
				// The sort popup has no confirm button: a tap on an item applies it at once
				// through singleItemClickListener, so null is passed for the confirm listener and
				// showSingle is used.
				mFilterPopup = new TopMiddlePopup(AllPtActivity.this,
						singleItemClickListener, null, mSortModelList, true);
				mFilterPopup.showSingle(mTopLineView);
			}
			break;

		case R.id.all_pt_filter_text:
			Intent intent = new Intent(AllPtActivity.this,
					AllPtFilterActivity.class);
			intent.putExtra("Gender", mGender);
			intent.putExtra("WorkTime", mWorkTime);
			intent.putExtra("WorkCycle", mWorkCycle);
			intent.putExtra("BeginTime", mBeginTime);
			intent.putExtra("IsAuth", mIsAuth);
			intent.putExtra("SettlementType", mSettlementType);
			// Request code 100 routes the result to the filter branch of onActivityResult.
			startActivityForResult(intent, 100);
			break;

		case R.id.all_pt_location_text:
			Intent intentC = new Intent(AllPtActivity.this,
					SelectCityActivity.class);
			// Request code 102 routes the result to the city branch of onActivityResult.
			startActivityForResult(intentC, 102);
			break;
		default:
			break;
		}
	}

	// 回调值处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		KJLoger.debug("=====resultCode:" + resultCode);
		// Any result code is accepted here; only a non-null data intent is needed. The five
		// filters and the settlement type are replaced wholesale, and the list restarts at page 1.
		if (requestCode == 100 && data != null) {
			mGender = data.getStringExtra("Gender");
			mWorkTime = data.getStringExtra("WorkTime");
			mWorkCycle = data.getStringExtra("WorkCycle");
			mBeginTime = data.getStringExtra("BeginTime");
			mIsAuth = data.getStringExtra("IsAuth");
			mSettlementType = data.getStringExtra("SettlementType");
			if (mAllListShow != null) {
				mAllListShow.clear();
			}
			refresh(1);
		}
		if (requestCode == 102 && data != null) {
			mCityName = data.getStringExtra("CityName");
			// Basic data is fetched again so the area, type and sort options match the new city.
			requestSearchBasicData(mCityName);
			mAPLocation.setText(CommonUtils.subStrCityName(mCityName));
			mCityID = data.getStringExtra("CityID");
			// The chosen area belongs to the old city.
			mAreaID = "";
			if (!TextUtils.isEmpty(mCityName)) {
				hasSelectCity = true;
			}
			if (mAllListShow != null) {
				mAllListShow.clear();
			}
			refresh(1);
		}
	}

	private void refresh() {
		// PageSize is 20, so the next page comes from the row count. 0 rows gives (int) 1.95 = 1,
		// 20 rows gives (int) 2.95 = 2, 40 rows gives 3, and 21 rows gives (int) 3.0 = 3.
		int pageIndex = (int) (mAllListShow.size() / 20.00 + 1.95);
		refresh(pageIndex);
	}

	/** 职位类型 */
	private AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Tapping a chosen item unchooses it. Tapping an unchosen one chooses it and passes
			// the list through CommonUtils.refreshChosen, whose result replaces the list before
			// the popup redraws.
			if (mPtTypeListNew.get(position).isChosen()) {
				mPtTypeListNew.get(position).setChosen(false);
			} else {
				mPtTypeListNew.get(position).setChosen(true);
				mPtTypeListNew = CommonUtils.refreshChosen(mPtTypeListNew,
						position);
			}
			// 刷新
			mFilterPopup.refreshAdapter(mPtTypeListNew);
		}
	};

	/** 职位类型确认 */
	private View.OnClickListener typeConfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFilterPopup.dismiss();
			// The chosen items become the JobType string, and "0" is sent as an empty string. The
			// set is cleared and page 1 reloaded so old rows do not mix with the new filter.
			mJobType = CommonUtils.getChosenData(mPtTypeListNew, false);
			if (mJobType.equals("0")) {
				mJobType = "";
			}
			if (mAllListShow != null) {
				mAllListShow.clear();
			}
			refresh(1);
		}
	};

	/** 地区各级集合 */
	private AdapterView.OnItemClickListener areaItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Same toggle as the type list, applied to the area models.
			if (mAreaListNew.get(position).isChosen()) {
				mAreaListNew.get(position).setChosen(false);
			} else {
				mAreaListNew.get(position).setChosen(true);
				mAreaListNew = CommonUtils.refreshChosen(mAreaListNew, position);
			}
			// 刷新
			mFilterPopup.refreshAdapter(mAreaListNew);
		}
	};

	/** 地区点击确认 */
	private View.OnClickListener areaConfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mFilterPopup.dismiss();
			// A result of "0" becomes empty, as in the type filter; the set is cleared and page 1
			// reloaded.
			mAreaID = CommonUtils.getChosenData(mAreaListNew, false);
			if (mAreaID.equals("0")) {
				mAreaID = "";
			}
			if (mAllListShow != null) {
				mAllListShow.clear();
			}
			refresh(1);
		}
	};

	/** 排序 */
	private AdapterView.OnItemClickListener singleItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mFilterPopup.dismiss();
			// Exactly one sort item stays chosen: all flags are cleared before the tapped one is
			// set. Its key becomes OrderIndex and its value becomes the label.
			for (int i = 0; i < mSortModelList.size(); i++) {
				mSortModelList.get(i).setChosen(false);
			}
			mSortModelList.get(position).setChosen(true);
			mOrderIndex = mSortModelList.get(position).getKey();
			mAPCSortFilterText.setText(mSortModelList.get(position).getValue());
			if (mAllListShow != null) {
				mAllListShow.clear();
			}
			refresh(1);
		}
	};

	/**
	 * Builds one SearchJob request from the current filter fields and the given page; on success
	 * it adds the returned rows to mAllListShow and updates the adapter. Offline, it shows the
	 * network-error layout and sends no request.
	 */
	private void refresh(int pageIndex) {

		if (!SystemTool.checkNet(getApplicationContext())) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			// Both pull states are ended here because this return skips the onFinish callback that
			// normally ends them.
			mRefreshLayout.onPullDownRefreshComplete();
			mRefreshLayout.onPullUpRefreshComplete();
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("JobType", mJobType);
			jsonParams.put("SearchType", "0");
			jsonParams.put("KeyWord", "");
			jsonParams.put("AreaID", mAreaID);
			jsonParams.put("CityID", mCityID);
			jsonParams.put("Gender", mGender);
			jsonParams.put("WorkTime", mWorkTime);
			jsonParams.put("BeginTime", mBeginTime);
			jsonParams.put("EndTime", mEndTime);
			jsonParams.put("WorkCycle", mWorkCycle);
			jsonParams.put("IsAuth", mIsAuth);
			jsonParams.put("SettlementType", mSettlementType);
			jsonParams.put("PageIndex", pageIndex);
			// Page size 20 matches the divisor refresh() uses to turn the row count into a page
			// index.
			jsonParams.put("PageSize", 20);
			jsonParams.put("OrderIndex", mOrderIndex);
			// JSONObject.put with a null value removes the key, so null coordinates are sent as
			// empty strings instead of being dropped.
			jsonParams.put("Longitude",
					TextUtils.isEmpty(mLongitude) ? "" : mLongitude);
			jsonParams.put("Latitude",
					TextUtils.isEmpty(mLatitude) ? "" : mLatitude);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("ApiKey", "YOUR_API_KEY");

			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			KJLoger.debug("=====jsonParams.toString():" + jsonParams.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJob"), params,
					new HttpCallback() {
						@Override
						public void onSuccess(String t) {
							KJLoger.debug("=====onSuccess:" + t);
							// Any success hides the empty layout first; the branches below show it
							// again when there is nothing to list.
							mEmptyLayout.dismiss();
							Map<String, Object> mapResult = ParserUtils
									.parseGetPtList(t);
							String apiState = mapResult.get("ApiState")
									.toString();
							if ("100".equals(apiState)) {
								List<PtListItemModel> ptItemModelList = (List<PtListItemModel>) mapResult
										.get("ptItemModelList");
								if (ptItemModelList != null) {
									// New rows are added before the page-1 merge, so
									// CommonUtils.refreshPullDownList receives a set that already
									// holds this page.
									mAllListShow.addAll(ptItemModelList);
									if (pageIndex == 1) {
										mAllListShow = CommonUtils
												.refreshPullDownList(
														mAllListShow,
														ptItemModelList);
									}
									if (mAllPtAdapter == null) {
										mAllPtAdapter = new AllPtAdapter(mList,
												mAllListShow);
										mList.setAdapter(mAllPtAdapter);
									} else {
										mAllPtAdapter.refresh(mAllListShow);
									}
								} else {
									// A page-1 answer with no list means there are no rows at all.
									// A later page with no list keeps the rows already shown,
									// unless the set is empty.
									if (pageIndex == 1) {// 当前列表为空(无数据)
										mEmptyLayout
												.setErrorType(EmptyLayout.NODATA);
									} else {
										if (mAllListShow.size() > 0) {
											mAllPtAdapter.refresh(mAllListShow);
										} else {
											mEmptyLayout
													.setErrorType(EmptyLayout.NODATA);
										}
									}
								}
							} else {
								// Any ApiState other than "100" shows the server's ApiMsg in the
								// no-data layout.
								mEmptyLayout.setNoDataContent(mapResult.get(
										"ApiMsg").toString());
								mEmptyLayout.setErrorType(EmptyLayout.NODATA);
							}
						}

						@Override
						public void onFinish() {
							KJLoger.debug("=====onFinish:");
							// onFinish ends both pull indicators, whichever direction started the
							// request.
							mRefreshLayout.onPullDownRefreshComplete();
							mRefreshLayout.onPullUpRefreshComplete();
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							KJLoger.debug("=====onFailure:" + errorNo + "_"
									+ strMsg);
							mEmptyLayout.dismiss();
							// With rows on screen, a failure only shows a toast and the list stays
							// visible; with none, the server-error layout replaces it.
							if (mAllPtAdapter != null
									&& mAllPtAdapter.getCount() > 0) {// 有数据
								CommonUtils
										.showShortToast(
												getApplicationContext(),
												getString(R.string.server_exception_prompt));
							} else {
								mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down returns the same city result as the back image and consumes the event,
		// so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intentResult = new Intent();
			intentResult.putExtra("CityName", mCityName);
			intentResult.putExtra("CityID", mCityID);
			intentResult.putExtra("hasSelectCity", hasSelectCity);
			setResult(RESULT_OK, intentResult);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
