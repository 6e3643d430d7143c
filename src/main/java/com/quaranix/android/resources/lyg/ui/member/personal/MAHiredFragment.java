/*
 * Shows the user's jobs returned by SearchUserJob with JobStatus "1" in a pull-to-refresh list,
 * twenty per page, where a row can dial a contact number. The flow matches MAHasRegFragment:
 * initWidget sets up the list and loads page 1, pulling down reloads page 1, and pulling up loads
 * the next page worked out from the size of the TreeSet mAllListShow. Every reply is merged into
 * that set, which feeds a single adapter. Unlike that fragment it has no cancel action, and it
 * clears the set and reloads page 1 on every resume.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.MAPtHiredAdapter;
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

public class MAHiredFragment extends KJFragment {

	private MyApplicationActivity myApplicationActivity;

	@BindView(id = R.id.ma_pt_hired_empty_layout)
	private EmptyLayout mEmptyLayout;

	@BindView(id = R.id.ma_pt_hired_list)
	private PullToRefreshList mRefreshLayout;

	private ListView mList;

	/**
	 * Entries from every loaded page, ordered and de-duplicated by MyApplicationModel's natural
	 * ordering; its size picks the next page to request.
	 */
	private Set<MyApplicationModel> mAllListShow = new TreeSet<>();
	private MAPtHiredAdapter mMAPtHiredAdapter;

	/**
	 * Passed to the adapter; the only action handled is what 1013, whose obj is the phone number
	 * to dial. Any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1013: // 拨打联系电话
					String contactPhone = (String) msg.obj;
					CommonUtils.call(getActivity(), contactPhone);
					break;
			}
		}
	};

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// The cast throws ClassCastException unless the host is a MyApplicationActivity.
		myApplicationActivity = (MyApplicationActivity) getActivity();
		return View.inflate(myApplicationActivity, R.layout.fragment_ma_pt_hired, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				// Requests the page after the entries held; with an empty set this is page 1.
				refresh();
			}
		});

		// Must come before refresh(1), since it assigns mList, which the adapter is built with.
		listViewPreference();

		refresh(1);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mAllListShow != null) {
			// Because replies merge into the set, emptying it first makes the page 1 reload
			// rebuild the list from the server rather than add to the old rows.
			mAllListShow.clear();
		}

		refresh(1);
	}

	private void listViewPreference() {
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD))); // 设置颜色
		mList.setDividerHeight(1);// 设置分割线的高度
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null); // 去掉上面和下面到阴影或颜色
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mRefreshLayout.setPullLoadEnabled(true);
		mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");

		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
	}

	private void refresh() {
		// Same page rule as MAHasRegFragment: 0 entries gives page 1, 1 to 20 give page 2, and 21
		// gives (int)(1.05 + 1.95) = 3.
		int currentPageIndex = (int) (mAllListShow.size() / 20.0 + 1.95);

		refresh(currentPageIndex);
	}

	private void refresh(final int pageIndex) {
		// Without a network both pull indicators are ended here, since no request is made and
		// onFinish will not run.
		if (!SystemTool.checkNet(myApplicationActivity.getApplicationContext())) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			mRefreshLayout.onPullDownRefreshComplete();
			mRefreshLayout.onPullUpRefreshComplete();
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
			// JobStatus "1" selects this list; the registered list sends "0" to the same endpoint.
			jsonParams.put("JobStatus", "1");
			jsonParams.put("PageIndex", pageIndex);
			jsonParams.put("PageSize", 20);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("Token", AppConfig.mUserModel.getToken());
			jsonParams.put("ApiKey", "YOUR_API_KEY");
			HttpParams httpParams = new HttpParams();
			httpParams.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserJob"), httpParams, new HttpCallback() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("=====onSuccess:" + t);
					Log.d("chh", "---t=" + t);

					// The empty layout is hidden before parsing; the branches below show it again
					// when there is nothing to display.
					mEmptyLayout.dismiss();

					Map<String, Object> mapResult = ParserUtils.parseGetMyApplicationList(t);
					String apiState = mapResult.get("ApiState").toString();
					if ("100".equals(apiState)) {
						List<MyApplicationModel> myApplicationModelList = (List<MyApplicationModel>) mapResult.get("myApplicationModelList");
						if (myApplicationModelList != null) {
							mAllListShow.addAll(myApplicationModelList);

							if (pageIndex == 1) { // 刷新
								// On page 1 the merged set is replaced by the result of
								// refreshPullDownMAList, and that replacement is what the adapter
								// receives.
								mAllListShow = CommonUtils.refreshPullDownMAList(mAllListShow, myApplicationModelList);
							}
							if (mMAPtHiredAdapter == null) {
								mMAPtHiredAdapter = new MAPtHiredAdapter(mList, mAllListShow, mHandler);
								mList.setAdapter(mMAPtHiredAdapter);
							} else {
								mMAPtHiredAdapter.refresh(mAllListShow);
							}
						} else {
							// A null list on page 1 means no data; on later pages any rows already
							// held remain, and only an empty set shows the no-data view.
							if (pageIndex == 1) {
								mEmptyLayout.setErrorType(EmptyLayout.NODATA);
							} else {
								if (mAllListShow.size() > 0) {
									mMAPtHiredAdapter.refresh(mAllListShow);
								} else {
									mEmptyLayout.setErrorType(EmptyLayout.NODATA);
								}
							}
						}
					} else if ("200".equals(apiState) || "207".equals(apiState)) {
						CommonUtils.toLoginAgain(myApplicationActivity, apiState, mapResult.get("ApiMsg").toString());
					} else {
						mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
						mEmptyLayout.setErrorType(EmptyLayout.NODATA);
					}
				}

				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					// Called after success or failure, so both pull animations always end once a
					// request has been sent.
					mRefreshLayout.onPullDownRefreshComplete();
					mRefreshLayout.onPullUpRefreshComplete();
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					// A toast is enough when rows are already shown; an empty list switches to the
					// server-error layout instead.
					if (mMAPtHiredAdapter != null && mMAPtHiredAdapter.getCount() > 0) {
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
