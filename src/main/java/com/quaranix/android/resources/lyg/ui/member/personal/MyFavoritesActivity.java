/*
 * Shows the signed-in user's favorited jobs in a pull-to-refresh list, loaded 20 at a time from
 * the JobCollectList endpoint, and lets the user open an item or remove it from favorites.
 * initWidget sets up the list and requests page 1. Pulling down reloads page 1, while pulling up
 * or tapping the empty layout asks for the next page, worked out from how many items are already
 * held. Every loaded item lives in one sorted set, mAllListShow, which is handed to the adapter
 * after each successful response. A long press opens a confirm dialog whose confirm button posts
 * the unfavorite request, and on success the set is cleared and page 1 is reloaded.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.MyFavoritesAdapter;
import com.quaranix.android.resources.lyg.model.PtListItemModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.home.RecommendPtDetailsActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.listview.FooterLoadingLayout;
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
 * 我的收藏
 */
public class MyFavoritesActivity extends TitleBarActivity {
	
	@BindView(id = R.id.my_favorites_empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.my_favorites_list)
	private PullToRefreshList mRefreshLayout;
	private ListView mList;
	/**
	 * Created only when the first page with items arrives and afterwards just given the current
	 * set, so it stays null until then.
	 */
	private MyFavoritesAdapter mMyFavoritesAdapter;
	
	/**
	 * As a TreeSet it keeps rows ordered and drops duplicates by PtListItemModel's own comparison,
	 * so a page fetched twice does not double its rows.
	 */
	private Set<PtListItemModel> mAllListShow = new TreeSet<PtListItemModel>(); // 全部显示的列表

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_my_favorites);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart, so the title is written each time the activity becomes visible.
		mTvTitle.setText(getString(R.string.my_favorites));
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading state is shown first, then refresh() asks for the next page; with an
				// empty set that works out to page 1.
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				refresh();
			}
		});
		
		listViewPreference();
		// The list is wired first so mList exists before the first response tries to attach the
		// adapter.
		refresh(1);
	}
	
	private void listViewPreference() {
		mList = mRefreshLayout.getRefreshView();
		mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
		mList.setDividerHeight(1);
		mList.setOverscrollFooter(null);
		mList.setOverscrollHeader(null);
	    mList.setOverScrollMode(ListView.OVER_SCROLL_NEVER); // ListView去滑动到头尾后的阴影
	    mRefreshLayout.setPullLoadEnabled(true);
	    FooterLoadingLayout footerLay = mRefreshLayout.getFooterLoadingLayout();
	    footerLay.setNoMoreDataText("没有更多数据了");
	    
	    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes the adapter's rows; the job and user IDs go to the details
				// screen as extras.
				String jobId = mMyFavoritesAdapter.getItem(position).getJobID();
				Intent intent = new Intent(MyFavoritesActivity.this, RecommendPtDetailsActivity.class);
				intent.putExtra("jobId", jobId);
				intent.putExtra("userId", mMyFavoritesAdapter.getItem(position).getUserID());
				showActivity(MyFavoritesActivity.this, intent);
			}
		});
	    
	    mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String jobId = mMyFavoritesAdapter.getItem(position).getJobID();
				alertConfirmDialog("确定取消收藏？", jobId);
				// Returning true consumes the long press, so the item click does not also open the
				// details screen.
				return true;
			}
		});
	    
	    mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Next page is (int)(size / 20 + 1.95): 0 held items gives page 1, 20 gives 2, 40
				// gives 3.
				refresh();
			}
		});
	}
	
	/**
	 * 取消收藏提醒对话框
	 */
	private void alertConfirmDialog(String prompt, final String jobId) {
		final Dialog dialog = new Dialog(MyFavoritesActivity.this, R.style.dialog_cancel_confirm);
		dialog.setContentView(R.layout.dialog_layout_confirm_cancel_prompt);
		
		TextView promptText = (TextView) dialog.findViewById(R.id.dialog_cc_prompt_text); // 提示信息文本
		promptText.setText(prompt);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cc_cancel_btn); // 取消按钮
		Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_cc_confirm_btn); // 确定按钮
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the request is sent so it does not stay open
				// while the request runs; the cancel button only dismisses.
				dialog.dismiss();
				requestCancelCollectJob(jobId);
			}
		});
		dialog.show();
	}
	
	/**
	 * 刷新
	 */
	private void refresh() {
		// 根据当前总条数和每页条数计算下一页页数
		refresh((int) (mAllListShow.size() / 20d + 1.95));
	}
	
	/**
	 * 刷新
	 * @param pageIndex 页数
	 */
	private void refresh(final int pageIndex) {
	    // Without a network, both pull indicators are still completed; otherwise the spinner
	    // started by a pull gesture would stay visible.
	    if (!SystemTool.checkNet(getApplicationContext())) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			mRefreshLayout.onPullDownRefreshComplete();
			mRefreshLayout.onPullUpRefreshComplete();
	    	return;
	    }
		
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
			jsonParams.put("PageIndex", pageIndex);
			// Page size 20 matches the divisor refresh() uses to pick the next page.
			jsonParams.put("PageSize", 20);
			jsonParams.put("DeviceType", "1");
			jsonParams.put("Token", AppConfig.mUserModel.getToken());
			jsonParams.put("ApiKey", "YOUR_API_KEY");
			
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("JobCollectList"), params, new HttpCallback() {
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("=====onSuccess:" + t);
					mEmptyLayout.dismiss();
					
					// The parsed map carries ApiState and ApiMsg, and on success the page's items
					// under myFavoritesPtList; ApiState is read with toString, so it must be
					// present.
					Map<String, Object> mapResult = ParserUtils.parseMyFavoritesList(t);
					String apiState = mapResult.get("ApiState").toString();
					
					if ("100".equals(apiState)) {
						List<PtListItemModel> myFavoritesPtList = (List<PtListItemModel>) mapResult.get("myFavoritesPtList");
						if (myFavoritesPtList != null) {
							// New items are merged first; for page 1 the merged set and the fresh
							// page then go to CommonUtils.refreshPullDownList, and its result
							// replaces the field, so the adapter may receive a different set
							// object.
							mAllListShow.addAll(myFavoritesPtList);
							
							if (pageIndex == 1) {
								mAllListShow = CommonUtils.refreshPullDownList(mAllListShow, myFavoritesPtList);
							}
							
							if (mMyFavoritesAdapter == null) {
								mMyFavoritesAdapter = new MyFavoritesAdapter(mList, mAllListShow);
								mList.setAdapter(mMyFavoritesAdapter);
							} else {
								mMyFavoritesAdapter.refresh(mAllListShow);
							}
						} else {
							// With no item list on page 1, nothing is favorited, so the set is
							// emptied and the no-data view shown; on a later page the rows already
							// held are kept, and only an empty set falls back to the no-data view.
							if (pageIndex == 1) {
								mAllListShow.clear();
								mEmptyLayout.setNoDataContent("亲，没有收藏哟");
								mEmptyLayout.setErrorType(EmptyLayout.NODATA);
							} else {
								if (mAllListShow.size() > 0) {
									mMyFavoritesAdapter.refresh(mAllListShow);
								} else {
									mEmptyLayout.setNoDataContent("亲，没有收藏哟");
									mEmptyLayout.setErrorType(EmptyLayout.NODATA);
								}
							}
						}
					} else {
						// States 200 and 207 send the user to log in again with the server
						// message; any other state shows ApiMsg in the empty layout.
						if ("200".equals(apiState)
								|| "207".equals(apiState)) { // 需要重新登录的状态
							CommonUtils.toLoginAgain(MyFavoritesActivity.this, apiState, mapResult.get("ApiMsg").toString());
						} else {
							mEmptyLayout.setNoDataContent(mapResult.get("ApiMsg").toString());
							mEmptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}
				}
				
				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					
					// Both indicators are ended in onFinish regardless of which gesture started
					// the load.
					mRefreshLayout.onPullDownRefreshComplete(); // 刷新结束
					mRefreshLayout.onPullUpRefreshComplete();
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					mEmptyLayout.dismiss();
					
					// Rows already on screen are kept and a toast reports the server error; only
					// an empty list is replaced by the server-error layout.
					if (mMyFavoritesAdapter != null && mMyFavoritesAdapter.getCount() > 0) {
						CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt)); // 提醒服务器异常
					} else {
						mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR); // 设置空布局为服务器异常
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求取消收藏
	 */
	private void requestCancelCollectJob(String jobId) {
	    if (!SystemTool.checkNet(getApplicationContext())) { // 检测网络是否可用
	    	CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt)); // 提醒网络不可用
	    	return;
	    }
	    
	    JSONObject jsonParams = new JSONObject();
	    try {
	    	jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
	    	jsonParams.put("JobID", jobId);
	    	jsonParams.put("DeviceType", "1");
	    	jsonParams.put("Token", AppConfig.mUserModel.getToken());
	    	jsonParams.put("ApiKey", "YOUR_API_KEY");
	    	
	    	// The loading dialog shown here is dismissed in onFinish, so it closes after success
	    	// and after failure alike.
	    	LoadingDialog.show(this);
	    	HttpParams params = new HttpParams();
			params.putJsonParams(jsonParams.toString());
			RxVolley.jsonPost(CommonUtils.getRequestUrl("UserCancelJobCollection"), params, new HttpCallback() {
				
				@Override
				public void onSuccess(String t) {
					KJLoger.debug("=====onSuccess:" + t);
					
					Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
					String apiState = mapResult.get("ApiState").toString();
					
					if ("100".equals(apiState)) { // 成功
						CommonUtils.showShortToast(MyFavoritesActivity.this, mapResult.get("ApiMsg").toString()); // 提示信息
						// The set is cleared before page 1 reloads, so the removed job drops out
						// even when it was the last one (page 1 then comes back empty).
						mAllListShow.clear();
						if (mMyFavoritesAdapter != null) {
							mMyFavoritesAdapter.refresh(mAllListShow);
						}
						refresh(1);
					} else {
						// Any state other than 100 goes to CommonUtils.dealWithFailureState with
						// the server message, and the list is left unchanged.
						CommonUtils.dealWithFailureState(MyFavoritesActivity.this, apiState, mapResult.get("ApiMsg").toString());
					}
				}
				
				@Override
				public void onFinish() {
					KJLoger.debug("=====onFinish:");
					LoadingDialog.dismiss(MyFavoritesActivity.this);
				}
				
				@Override
				public void onFailure(int errorNo, String strMsg) {
					KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
					// A failed request only shows a toast; the item stays in the list.
					CommonUtils.showShortToast(MyFavoritesActivity.this, getString(R.string.server_exception_prompt));
				}
			});
	    } catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		// finish() runs after the base back handling and closes this screen.
		finish();
	}

}
