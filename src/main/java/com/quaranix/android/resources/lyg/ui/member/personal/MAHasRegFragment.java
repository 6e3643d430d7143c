/*
 * Shows the user's job applications from the SearchUserJob endpoint with JobStatus "0" in a
 * pull-to-refresh list, twenty per page, and lets a row cancel an application or dial a contact
 * number. initWidget sets up the list and loads page 1. Pulling down reloads page 1, and pulling
 * up loads the next page, worked out from how many entries are already held. Every reply is merged
 * into one TreeSet, mAllListShow; the adapter is built from it once and refreshed with it
 * afterwards. Row actions arrive through mHandler, and cancelling asks for confirmation, posts
 * UserCancelJob, then clears the set and reloads page 1.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.app.Dialog;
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
import com.quaranix.android.resources.lyg.adapter.MAPtHasRegAdapter;
import com.quaranix.android.resources.lyg.model.MyApplicationModel;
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
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class MAHasRegFragment extends KJFragment {

	/**
	 * Host activity, assigned in inflaterView and used as the context for dialogs, toasts and
	 * network checks, so it is null until the view has been inflated.
	 */
	private MyApplicationActivity myApplicationActivity;

	@BindView(id = R.id.ma_pt_has_reg_empty_layout)
	private EmptyLayout mEmptyLayout;

	@BindView(id = R.id.ma_pt_has_reg_list)
	private PullToRefreshList mRefreshLayout;

	/**
	 * The ListView inside mRefreshLayout, taken in listViewPreference; the adapter is created with
	 * it.
	 */
	private ListView mList;

	/**
	 * Every entry loaded so far, across pages. As a TreeSet with no comparator it orders and
	 * de-duplicates by MyApplicationModel's natural ordering, so a row fetched twice is merged
	 * rather than repeated. Its size also decides which page refresh() asks for next.
	 */
	private Set<MyApplicationModel> mAllListShow = new TreeSet<>();
	/**
	 * Created on the first successful load that returns a list, then reused; later loads only call
	 * its refresh with the set.
	 */
	private MAPtHasRegAdapter mMAPtHasRegAdapter;

	/**
	 * This handler is passed to the adapter, which delivers row actions through it: what 1004
	 * carries a job id to cancel after confirmation, and what 1013 carries a phone number to dial.
	 * Any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1004: // 取消报名
					String jobId = (String) msg.obj;
					alertConfirmDialog("取消报名后将无法再次报名此岗位，请慎重操作", jobId);
					break;
				case 1013: // 拨打联系电话
					String contactPhone = (String) msg.obj;
					CommonUtils.call(getActivity(), contactPhone);
					break;
			}
		}
	};

	/**
	 * 取消报名确认提示框
	 *
	 * @param content
	 */
	private void alertConfirmDialog(String content, final String jobId) {
		// Only the confirm button sends the cancel request; the other button just closes the
		// dialog.
		final Dialog dialog = new Dialog(myApplicationActivity, R.style.dialog_cancel_confirm);
		dialog.setContentView(R.layout.dialog_layout_confirm_cancel_prompt);
		TextView promptText = (TextView) dialog.findViewById(R.id.dialog_cc_prompt_text);
		promptText.setText(content);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cc_cancel_btn);
		cancelBtn.setText("我再想想");
		Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_cc_confirm_btn);
		confirmBtn.setText("确定取消");

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is closed before the request starts, and the request then shows its
				// own loading dialog.
				dialog.dismiss();
				requestCancelApplyForJob(jobId);
			}
		});

		dialog.show();
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// The cast throws ClassCastException if this fragment is hosted by any other activity
		// type.
		myApplicationActivity = (MyApplicationActivity) getActivity();
		return View.inflate(myApplicationActivity, R.layout.fragment_ma_pt_has_reg, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shows the loading state and asks for the page after the entries already held;
				// with an empty set that is page 1.
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				refresh();
			}
		});

		// Must run before refresh(1), because it assigns mList, which the adapter is created with.
		listViewPreference();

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
		// Next page from the number of entries held, at 20 per page: 0 gives (int)1.95 = 1; 5
		// gives 0.25 + 1.95 = 2.2, so 2; 20 gives 2.95, so 2; 21 gives 3.0, so 3.
		int currentPageIndex = (int) (mAllListShow.size() / 20.0 + 1.95);

		refresh(currentPageIndex);
	}

	private void refresh(final int pageIndex) {
		// With no network both pull indicators are ended here, because no request is made and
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
			// JobStatus "0" selects this list's entries; MAHiredFragment sends "1" to the same
			// endpoint.
			jsonParams.put("JobStatus", "0");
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

					// Any reply that arrives first hides the empty layout; the branches below show
					// it again when there is nothing to display.
					mEmptyLayout.dismiss();

					Map<String, Object> mapResult = ParserUtils.parseGetMyApplicationList(t);
					String apiState = mapResult.get("ApiState").toString();
					if ("100".equals(apiState)) {
						List<MyApplicationModel> myApplicationModelList = (List<MyApplicationModel>) mapResult.get("myApplicationModelList");
						if (myApplicationModelList != null) {
							// New rows are merged into the set; on page 1 the merged set is then
							// replaced by what refreshPullDownMAList returns.
							mAllListShow.addAll(myApplicationModelList);

							if (pageIndex == 1) { // 刷新
								mAllListShow = CommonUtils.refreshPullDownMAList(mAllListShow, myApplicationModelList);
							}
							if (mMAPtHasRegAdapter == null) {
								mMAPtHasRegAdapter = new MAPtHasRegAdapter(mList, mAllListShow, mHandler);
								mList.setAdapter(mMAPtHasRegAdapter);
							} else {
								mMAPtHasRegAdapter.refresh(mAllListShow);
							}
						} else {
							// A null list on page 1 shows the no-data view. On later pages the
							// rows already held stay on screen, and only an empty set falls back
							// to no-data.
							if (pageIndex == 1) {
								mEmptyLayout.setErrorType(EmptyLayout.NODATA);
							} else {
								if (mAllListShow.size() > 0) {
									mMAPtHasRegAdapter.refresh(mAllListShow);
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
					mRefreshLayout.onPullDownRefreshComplete();
					mRefreshLayout.onPullUpRefreshComplete();
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					// When rows are already listed they stay visible and only a toast reports the
					// error; otherwise the whole area shows the server-error state.
					if (mMAPtHasRegAdapter != null && mMAPtHasRegAdapter.getCount() > 0) {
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

	/**
	 * 取消岗位申请
	 *
	 * @param jobId
	 */
	private void requestCancelApplyForJob(String jobId) {
		// With no network the empty layout shows the network error and nothing is sent.
		if (!SystemTool.checkNet(myApplicationActivity.getApplicationContext())) {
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

			// The loading dialog is shown just before the post and dismissed in onFinish, after
			// either success or failure.
			LoadingDialog.show(myApplicationActivity);
			HttpParams httpParams = new HttpParams();
			httpParams.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("UserCancelJob"), httpParams, new HttpCallback() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("=====onSuccess:" + t);

					Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
					String apiState = mapResult.get("ApiState").toString();
					if ("100".equals(apiState)) {
						CommonUtils.showShortToast(myApplicationActivity, mapResult.get("ApiMsg").toString());

						// Loads merge into the set, so it is emptied first to keep the cancelled
						// entry from surviving the page 1 reload; the static flag on MAAllFragment
						// is then set as well.
						if (mAllListShow != null) {
							mAllListShow.clear();
						}
						refresh(1);

						MAAllFragment.refreshMAAll = true;
					} else {
						// Any state other than 100 is passed, with its ApiMsg, to
						// CommonUtils.dealWithFailureState.
						CommonUtils.dealWithFailureState(myApplicationActivity, apiState, mapResult.get("ApiMsg").toString());
					}
				}

				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					LoadingDialog.dismiss(myApplicationActivity);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					CommonUtils.showShortToast(myApplicationActivity, getString(R.string.server_exception_prompt));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
