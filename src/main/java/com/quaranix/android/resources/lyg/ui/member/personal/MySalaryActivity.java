/*
 * Shows the current user's salary sheets as a pull-to-refresh list, loaded twenty at a time from
 * the Search_User_Salary_Sheet endpoint through RxVolley. Every load goes through refresh(int). It
 * posts a JSON body built from the stored month filter and the page index. Its callback merges the
 * results into the shared sorted set mAllListShow, then either pushes that set to the adapter or
 * switches the empty layout. The first start, pull-down and the search dialog's buttons load page
 * 1, while pull-up and a tap on the empty layout call refresh(), which works out the next page
 * from the set's size; tapping a row opens its web page.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.MySalaryAdapter;
import com.quaranix.android.resources.lyg.model.MySalaryModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.ui.home.WebViewActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.utils.PickerUtils;
import com.quaranix.android.resources.lyg.widget.EmptyLayout;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshBase;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;
import com.quaranix.android.resources.lyg.widget.pickerview.TimePickerView;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class MySalaryActivity extends TitleBarActivity {

    @BindView(id = R.id.all_pt_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.all_pt_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.title_right_text)
    private TextView mTitleRight;

    private MySalaryAdapter mMySalaryAdapter;
    /**
     * A TreeSet with no comparator orders rows by MySalaryModel's natural ordering, and a row that
     * compares equal to one already held is kept only once, so page merges cannot duplicate such
     * rows.
     */
    private Set<MySalaryModel> mAllListShow = new TreeSet<>();
    private ListView mList;

    /**
     * The month filter, held as the first seven characters of the picker's yyyy-MM-dd text (a
     * yyyy-MM value); it is sent with "-01" appended, so each bound becomes the first day of its
     * month.
     */
    private String BeginTime = "";
    private String EndTime = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my_salary);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Retrying from the empty layout calls refresh(), not refresh(1), so the page it asks for
        // comes from how many rows are already held.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        // mList must be assigned here before the first load, because the success callback binds
        // the adapter to mList.
        listViewPreference();
        refresh(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, so the title and the search action are restored when the activity
        // comes back to the foreground.
        mTvTitle.setText(getResources().getString(R.string.my_salary));
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setText("搜索");
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /**
     * Builds a fresh dialog on each tap, and the start and end texts only reach BeginTime and
     * EndTime when the confirm button is pressed. Closing with the back image keeps the old
     * filter.
     */
    private void search() {
        final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_mysalary_search);
        ImageView mImage_back = (ImageView) dialog.findViewById(R.id.mImage_back);
        LinearLayout mLinear_startTime = (LinearLayout) dialog.findViewById(R.id.mLinear_startTime);
        final TextView mText_startTime = (TextView) dialog.findViewById(R.id.mText_startTime);
        LinearLayout mLinear_endTime = (LinearLayout) dialog.findViewById(R.id.mLinear_endTime);
        final TextView mText_endTime = (TextView) dialog.findViewById(R.id.mText_endTime);
        Button mBtn_sure = (Button) dialog.findViewById(R.id.mBtn_sure);
        Button mBtn_cancel = (Button) dialog.findViewById(R.id.mBtn_cancel);
        // Prefills the dialog with the filter in force, leaving the layout's default text when no
        // bound is set.
        if(!BeginTime.isEmpty()) {
            mText_startTime.setText(BeginTime);
        }
        if(!EndTime.isEmpty()) {
            mText_endTime.setText(EndTime);
        }

        mImage_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mLinear_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden while the month picker is open and shown again both when a
                // month is chosen and when the picker is dismissed, so the user always returns to
                // it.
                dialog.dismiss();
                PickerUtils.DismissAlertTimerPicker(MySalaryActivity.this, TimePickerView.Type.YEAR_MONTH, 100, 1, new Date(), "yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        // Keeps only the year and month from the picker's yyyy-MM-dd string, which
                        // matches the "-01" suffix added in refresh(int).
                        mText_startTime.setText(date.subSequence(0, 7));
                        dialog.show();
                    }
                }, new PickerUtils.TimerPickerDismissCallback() {
                    @Override
                    public void onDismiss() {
                        dialog.show();
                    }
                });
            }
        });

        mLinear_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PickerUtils.DismissAlertTimerPicker(MySalaryActivity.this, TimePickerView.Type.YEAR_MONTH, 100, 1, new Date(), "yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        Log.d("dev", "------date=" + date);
                        mText_endTime.setText(date.subSequence(0, 7));
                        dialog.show();
                    }
                }, new PickerUtils.TimerPickerDismissCallback() {
                    @Override
                    public void onDismiss() {
                        dialog.show();
                    }
                });
            }
        });

        mBtn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the two labels hold into the filter and reloads from page 1, so
                // the new range replaces the current rows instead of being appended to them.
                MySalaryActivity.this.BeginTime = mText_startTime.getText().toString();
                MySalaryActivity.this.EndTime = mText_endTime.getText().toString();
                refresh(1);
                dialog.dismiss();
            }
        });

        mBtn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both bounds and the labels drops the filter; the reload then starts
                // again from page 1.
                MySalaryActivity.this.BeginTime = "";
                MySalaryActivity.this.EndTime = "";
                mText_startTime.setText("");
                mText_endTime.setText("");
                refresh(1);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorECECEC)));
        mList.setDividerHeight(20);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mRefreshLayout.setPullLoadEnabled(true);
        // Pull-up loading is enabled, and this text is what the footer shows once it is told no
        // more rows exist.
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the adapter by list position, so the adapter's order must
                // match what the list displays.
                MySalaryModel item = mMySalaryAdapter.getItem(position);
                Intent intent = new Intent(MySalaryActivity.this, WebViewActivity.class);
                // WebViewActivity receives the row's page address and title under the keys webUrl
                // and webTitle.
                intent.putExtra("webUrl", item.getWebUrl());
                intent.putExtra("webTitle", item.getTitle());
                startActivity(intent);
            }
        });

        mRefreshLayout.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always restarts at page 1, and the success callback clears the
                        // set for that page.
                        refresh(1);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        refresh();
                    }
                });
    }

    /**
     * Truncation after adding 1.95 maps 0 held rows to page 1 and 20 rows to page 2, while 25 rows
     * gives 1.25 + 1.95 = 3.2, so page 3.
     */
    private void refresh() {
        // Next page index derived from the number of items already loaded (page size 20)
        refresh((int) ((mAllListShow.size() / 20.0) + 1.95));
    }

    private void refresh(final int pageIndex) {
        // Without a network the request is not sent, the pull ends and the list stays as it is.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        // Every request carries the user's ID and token from AppConfig.mUserModel along with the
        // fixed page size of 20, which refresh() also uses in its page arithmetic.
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("BeginTime", BeginTime + "-01");
            jsonParams.put("EndTime", EndTime + "-01");
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());

            RxVolley.jsonPost(CommonUtils.getRequestUrl("Search_User_Salary_Sheet"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    Log.d("dev", "---t---" + t);
                    KJLoger.debug("=====onSuccess:" + t);
                    mEmptyLayout.dismiss();
                    Map<String, Object> mapResult = ParserUtils.parseGetMySalaryList(t);
                    // Only an ApiState of "100" takes the list branch; any other value shows the
                    // server's ApiMsg on the empty layout.
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        List<MySalaryModel> mMySalaryList = (List<MySalaryModel>) mapResult.get("mMySalaryList");
                        if (mMySalaryList != null) {
                            // A page-1 result replaces the held rows, while later pages add to
                            // them through the set's ordering and de-duplication.
                            if (pageIndex == 1 && mAllListShow != null) {
                                mAllListShow.clear();
                            }
                            mAllListShow.addAll(mMySalaryList);
                            // The adapter is created on the first non-null list and kept; later
                            // loads hand it the same set to redraw.
                            if (mMySalaryAdapter == null) {
                                mMySalaryAdapter = new MySalaryAdapter(mList, mAllListShow);
                                mList.setAdapter(mMySalaryAdapter);
                            } else {
                                mMySalaryAdapter.refresh(mAllListShow);
                            }
                        } else {
                            // A null list on page 1 empties the set and shows the no-data state.
                            // On a later page it only means nothing more came back, so rows
                            // already held stay visible.
                            if (pageIndex == 1) {
                                mAllListShow.clear();
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                if (mAllListShow.size() > 0) {
                                    mMySalaryAdapter.refresh(mAllListShow);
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
                    // Both pull indicators are ended here, so whichever gesture started the load
                    // stops spinning.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    mEmptyLayout.dismiss();
                    // If rows are already on screen, a failure only shows a toast and keeps them;
                    // the full-screen server-error state is used only when nothing is shown.
                    if (mMySalaryAdapter != null && mMySalaryAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.SERVER_ERROR);
                    }
                }
            });
        } catch (JSONException e) {
            // On a JSON error the exception is only printed and no request is sent.
            e.printStackTrace();
        }

    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // After the base class handles the back action, the activity is closed with finish().
        finish();
    }

}
