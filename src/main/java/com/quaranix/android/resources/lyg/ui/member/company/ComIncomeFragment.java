/*
 * Lists the logged-in user's income entries as a paged pull-to-refresh list, requesting 20 rows at
 * a time from the SearchUserIncome endpoint. Every load goes through refresh(int): a page 1 reply
 * clears mAllListShow, later pages add to it, and one adapter is refreshed from that set. The next
 * page number comes from the set's size. onChange and a pull-down restart from page 1, while a
 * pull-up or a tap on the empty layout continues from the rows already held. When there are no
 * rows, the empty layout shows a wallet message and image; the host activity is used only for
 * context.
 */
package com.quaranix.android.resources.lyg.ui.member.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.ComIncomeAdapter;
import com.quaranix.android.resources.lyg.model.AmountDetailsModel;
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

/**
 * 用户钱包--收入到账明细Fragment
 */
public class ComIncomeFragment extends KJFragment {

    /* 临时变量 */
    private ComMyWalletActivity comMyWalletActivity;

    /* 界面布局 */
    @BindView(id = R.id.com_wallet_income_empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * listViewPreference takes the inner ListView from here, and initWidget runs it before the
     * first load.
     */
    @BindView(id = R.id.com_wallet_income_list)
    private PullToRefreshList mRefreshLayout;

    private ListView mList;

    /* 辅助变量 */
    private ComIncomeAdapter mComIncomeAdapter;// 集合数据适配器
    /**
     * Holds the rows from all loaded pages. The TreeSet keeps them in the model's comparison order
     * and holds rows that compare equal only once. Its size sets the next page number.
     */
    private Set<AmountDetailsModel> mAllListShow = new TreeSet<AmountDetailsModel>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The cast requires the host to be ComMyWalletActivity, and any other host throws
        // ClassCastException.
        comMyWalletActivity = (ComMyWalletActivity) getActivity();
        return View.inflate(comMyWalletActivity, R.layout.fragment_com_wallet_income, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        // Retries from the page after the rows already held, or from page 1 when none are held.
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
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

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
                // Asks for the next page, as computed in refresh().
                refresh();
            }
        });
    }

    @Override
    public void onChange() {
        super.onChange();
        // Empties the set and reloads from page 1.
        if(mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    private void refresh() {
        // Maps size 0 to page 1, sizes 1 to 20 to page 2 and sizes 21 to 40 to page 3. For
        // example, 40 rows gives 2.0 + 1.95 = 3.95, which becomes 3.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    private void refresh(final int pageIndex) {
        // With no network it shows the error state, ends both pulls and sends nothing, so the
        // current rows stay.
        if (!SystemTool.checkNet(comMyWalletActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }

        // Sends only the user, the page and a fixed page size of 20, with no other filter.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserIncome"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // Hidden first; the branches below show it again when there is nothing to
                    // list.
                    mEmptyLayout.dismiss();

                    Map<String, Object> mapResult = ParserUtils.parseAmountDetailsList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if("100".equals(apiState)) {
                        List<AmountDetailsModel> amountDetailsModelList = (List<AmountDetailsModel>) mapResult.get("amountDetailsModelList");
                        // Page 1 replaces everything held, while later pages only add.
                        if (pageIndex == 1) {
                            mAllListShow.clear();
                        }
                        if (amountDetailsModelList != null) {
                            mAllListShow.addAll(amountDetailsModelList);
                            // The adapter is built once on the set and then refreshed with it.
                            if (mComIncomeAdapter == null) {
                                mComIncomeAdapter = new ComIncomeAdapter(mList, mAllListShow);
                                mList.setAdapter(mComIncomeAdapter);
                            } else {
                                mComIncomeAdapter.refresh(mAllListShow);
                            }
                        } else {
                            // An empty page 1 shows the wallet-specific no-income message and
                            // image.
                            if (pageIndex == 1) {
                                mEmptyLayout.setNoDataContent("您目前还没有收入明细");
                                mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else {// 没有更多数据
                                // A later empty page keeps the rows already held; the empty state
                                // appears only if the set is empty.
                                if (mAllListShow.size() > 0) {
                                    mComIncomeAdapter.refresh(mAllListShow);// 更新数据
                                } else {
                                    mEmptyLayout.setNoDataContent("您目前还没有收入明细");
                                    mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }
                        }
                    }else if("200".equals(apiState)||"207".equals(apiState)) {
                        // States "200" and "207" hand off to re-login with the server message.
                        CommonUtils.toLoginAgain(comMyWalletActivity,apiState,mapResult.get("ApiMsg").toString());
                    }else {
                        // Any other state shows the server message in the empty layout.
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
                    // The overlay is hidden first. A toast is shown if rows are displayed;
                    // otherwise the server-error state is shown.
                    mEmptyLayout.dismiss();
                    if (mComIncomeAdapter != null && mComIncomeAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(comMyWalletActivity.getApplicationContext(), getString(R.string.server_exception_prompt));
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
