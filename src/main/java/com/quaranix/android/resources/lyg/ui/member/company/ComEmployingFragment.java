/*
 * Lists the company's currently recruiting jobs in a pull-to-refresh list, loading them 20 per
 * page from the "SearchCompanyJob" endpoint and merging each page into a TreeSet so repeated items
 * collapse. A load is started when the widget is set up, on pull down (page 1), on pull up (next
 * page derived from the set size), on resume when AppContext.isRefreshList is set, and on onChange
 * when the static refreshEmploying flag is set. mHandler, handed to the adapter, turns message
 * 1002 with a job id into a "CompanyPauseJobApply" request. When that succeeds, page 1 is reloaded
 * and ComDFRFragment.refreshDFR is raised. Missing network, empty results and server errors are
 * all shown through mEmptyLayout.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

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
import com.quaranix.android.resources.lyg.AppContext;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.EmployingAdapter;
import com.quaranix.android.resources.lyg.model.PtMgtListItemModel;
import com.quaranix.android.resources.lyg.ui.TitleBarFragment;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.RxManager;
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

import rx.functions.Action1;

/**
 * 企业--PT管理--招聘中
 */
public class ComEmployingFragment extends TitleBarFragment {
	private ComPtManageActivity comPtManageActivity;
	/**
	 * Static, so it is shared by every instance; onChange reads it and sets it back to false once
	 * a reload has been started.
	 */
	public static boolean refreshEmploying = false; // 刷新该页面的标记

	@BindView(id = R.id.com_pt_manage_employing_list)
	private PullToRefreshList mRefreshLayout;

	// 当传入的服务器端数据为空时，提示数据为空
	@BindView(id = R.id.com_pt_manage_employing_empty_layout)
	private EmptyLayout mEmptyLayout;

	private ListView mList;
	private EmployingAdapter mEmployingAdapter;
	private RxManager rxManager;

	// 用 Set类型 TreeSet方法保证不出现重复的 查询招聘中职位数据
	private Set<PtMgtListItemModel> mAllListShow = new TreeSet<>();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// The host must be a ComPtManageActivity or this cast throws; the reference is reused
		// later as the context for network checks, toasts and dialogs.
		comPtManageActivity = (ComPtManageActivity) getActivity();
		return View.inflate(comPtManageActivity, R.layout.fragment_com_pt_manage_employing, null);
	}

	@Override
	protected void setActionBarRes(ActionBarRes actionBarRes) {
		super.setActionBarRes(actionBarRes);
		actionBarRes.title = getString(R.string.pt_management);
		actionBarRes.backImageId = R.drawable.btn_back;
	}

	@Override
	public void onChange() { // 实现接口方法，当状态发生改变时回调
		super.onChange();
		if (refreshEmploying) { // 需要刷新时，更新当前页面
			if (mAllListShow != null) {
				// Emptying the set first means a reload that cannot start, for example with no
				// network, leaves no stale rows to page from.
				mAllListShow.clear();
			}
			refresh(1);
			// The flag is cleared as soon as the request is sent, not when it succeeds, so a
			// failed load is not retried on the next onChange.
			refreshEmploying = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A global flag consumed here; resetting it stops every later resume from reloading again.
		if (AppContext.isRefreshList) {
			refresh(1);
			AppContext.isRefreshList = false;
		}
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry goes through refresh(), so with an empty set it asks for page 1 and
				// otherwise for the page after the rows already held.
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				refresh();
			};
		});
		listViewPreference();
		refresh(1);
		rxManager = new RxManager();
		/**
		 * 通过 RxBus 发送刷新命令
		 */
		rxManager.send("refresh", new Action1<String>() {
            @Override
            public void call(String str) {
                if (str.equals("yes")) {
                }
            }
        });
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears whatever rxManager registered; the null check covers a destroy that happens
		// before initWidget created it.
		if(rxManager!=null){
			rxManager.clear();
		}
	}
	
	/**
	 * 下拉刷新上拉加载更多布局的设置
	 */
	private void listViewPreference() {
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
		mList.setDividerHeight(1);
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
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

	/**
	 * 重新计算页数进行刷新
	 */
	private void refresh() {
		// Any partial page moves on to the next page number: 0 rows gives (int)1.95 = 1, 1 row
		// gives 0.05 + 1.95 = 2, 20 rows gives 2.95 = 2, 21 rows gives 3.0 = 3.
		int pageIndex = (int) (mAllListShow.size() / 20.0 + 1.95);
		refresh(pageIndex);
	}

	/**
	 * 刷新
	 */
	private void refresh(final int pageIndex) {
		// Returns before any request, so onFinish does not run; the pull is ended here instead.
		if (!SystemTool.checkNet(comPtManageActivity.getApplicationContext())) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			mRefreshLayout.onPullDownRefreshComplete();
			mRefreshLayout.onPullUpRefreshComplete();
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParams.put("JobType", "0"); // 查询招聘中的职位
			jsonParams.put("PageIndex", pageIndex);
			// Must match the 20.0 divisor in refresh(), or the computed next page index drifts.
			jsonParams.put("PageSize", 20);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("Token", AppConfig.mUserModel.getToken());
			jsonParams.put("ApiKey", "YOUR_API_KEY");

			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			// onFinish ends both pull indicators whichever way the user pulled, after either
			// success or failure.
			RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCompanyJob"), params, new HttpCallback() {

				@Override
				public void onSuccess(String t) { // 只要服务器返回，即使是错误，也走成功
					Log.d("chh","onSuccess="+t);
					KJLoger.debug("=====onSuccess:" + t);
					// The empty layout is hidden before parsing; the branches below set it again
					// when there is nothing to show.
					mEmptyLayout.dismiss();

					Map<String, Object> mapResult = ParserUtils.parseGetPtManageList(t);

					String apiState = mapResult.get("ApiState").toString();
					if ("100".equals(apiState)) {
						List<PtMgtListItemModel> ptManageListModelList = (List<PtMgtListItemModel>) mapResult.get("ptManageListModelList");
						if (ptManageListModelList != null) {
							// Page 1 replaces the whole set, and later pages are added to it; the
							// TreeSet drops items that its ordering treats as equal.
							if (pageIndex == 1) {
								mAllListShow.clear();
							}
							mAllListShow.addAll(ptManageListModelList);
							// The adapter is created on the first page that has data, together
							// with mHandler, and is only refreshed after that.
							if (mEmployingAdapter == null) {
								mEmployingAdapter = new EmployingAdapter(mList, mAllListShow, mHandler);
								mList.setAdapter(mEmployingAdapter);
							} else {
								mEmployingAdapter.refresh(mAllListShow);
							}
						} else {
							// A null list on page 1 means nothing to show. On later pages the rows
							// already loaded stay, and NODATA is shown only if the set is empty.
							if (pageIndex == 1) {
								mEmptyLayout.setErrorType(EmptyLayout.NODATA);
							} else {
								if (mAllListShow.size() > 0) {
									mEmployingAdapter.refresh(mAllListShow);
								} else {
									mEmptyLayout.setErrorType(EmptyLayout.NODATA);
								}
							}
						}
					} else if ("200".equals(apiState) || "207".equals(apiState)) { // 需要重新登录
						CommonUtils.toLoginAgain(comPtManageActivity, apiState, mapResult.get("ApiMsg").toString());
					} else {
						// Any other state shows the server's ApiMsg inside the empty layout.
						mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
						mEmptyLayout.setErrorType(EmptyLayout.NODATA);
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
					// If rows are already on screen a toast keeps them visible; otherwise the
					// whole area switches to SERVER_ERROR.
					if (mEmployingAdapter != null && mEmployingAdapter.getCount() > 0) {
						CommonUtils.showShortToast(comPtManageActivity.getApplicationContext(), getString(R.string.server_exception_prompt));
					} else {
						mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 申请已截止职位
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj must be a String job id, or the cast throws.
			String jobId = (String) msg.obj;
			switch (msg.what) {
			// 1002 is the only code handled; any other message is ignored.
			case 1002:
				requestDeadlineReg(jobId);
				break;
			}
		};
	};

	/**
	 * 申请已截止职位
	 */
	private void requestDeadlineReg(final String jobId) {
		// Returns before the loading dialog is shown, so there is nothing to dismiss.
		if (!SystemTool.checkNet(comPtManageActivity.getApplicationContext())) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			return;
		}

		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParams.put("JobID", jobId);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("Token", AppConfig.mUserModel.getToken());
			jsonParams.put("ApiKey", "YOUR_API_KEY");

			// The dialog is shown only after the JSON has been built, and onFinish closes it.
			LoadingDialog.show(comPtManageActivity);
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("CompanyPauseJobApply"), params, new HttpCallback() {

				@Override
				public void onSuccess(String t) { // 只要服务器返回，即使是错误，也走成功
					KJLoger.debug("=====onSuccess:" + t);
					Map<String, String> mapResult = ParserUtils.parseStateMsg(t);

					String apiState = mapResult.get("ApiState").toString();
					if ("100".equals(apiState)) {
						CommonUtils.showShortToast(comPtManageActivity, mapResult.get("ApiMsg").toString());
						/* 刷新招聘中的页面 */
						if (mAllListShow != null) {
							// The paused job no longer belongs in this list, so the set is emptied
							// and page 1 reloaded; the refreshDFR flag set next marks the other
							// tab for a reload.
							mAllListShow.clear();
						}
						refresh(1);
						/* 设置申请已截止的刷新标记 */
						ComDFRFragment.refreshDFR = true;
					} else {
						// Non-success states, including re-login states, are left to
						// CommonUtils.dealWithFailureState.
						CommonUtils.dealWithFailureState(comPtManageActivity, apiState, mapResult.get("ApiMsg").toString());
					}
				}

				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					LoadingDialog.dismiss(comPtManageActivity);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					CommonUtils.showShortToast(comPtManageActivity, getString(R.string.server_exception_prompt));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
