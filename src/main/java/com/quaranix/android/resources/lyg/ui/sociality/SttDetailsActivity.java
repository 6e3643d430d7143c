/*
 * Shows one post and its discussion in a single pull-to-refresh list. The first header is the post
 * itself, drawn by a SttAdapter over a one-element set, and the second is a text line naming who
 * liked it. The comment rows come from a TreeSet through SttCommentAdapter. refresh asks
 * SearchArticleComment for a page of 20, and page 1 also carries the likers. Likes and forwards go
 * through SocialityFragment.requestSttOperate with mModel, and sending a comment posts to
 * SaveArticleComment; both paths then run mAfterChange.
 */
package com.quaranix.android.resources.lyg.ui.sociality;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quaranix.android.resources.lyg.AppConfig;
import com.quaranix.android.resources.lyg.AppContext;
import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.adapter.SttAdapter;
import com.quaranix.android.resources.lyg.adapter.SttCommentAdapter;
import com.quaranix.android.resources.lyg.model.SttCommentItemModel;
import com.quaranix.android.resources.lyg.model.SttListItemModel;
import com.quaranix.android.resources.lyg.model.SttPraiseItemModel;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.utils.ParserUtils;
import com.quaranix.android.resources.lyg.widget.LoadingDialog;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshBase;
import com.quaranix.android.resources.lyg.widget.listview.PullToRefreshList;

import java.util.Collections;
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
 * 说说详情
 * The post (drawn by SttAdapter as the list's header, with its like, forward and comment buttons),
 * who liked it, its comments (SttCommentAdapter, newest first, 20 a page) and a box to comment.
 * Opened by SocialityFragment with the post in "SttListItemModel"; answers RESULT_OK once the post
 * was liked, forwarded or commented, so the feed reloads.
 */
public class SttDetailsActivity extends TitleBarActivity {

    @BindView(id = R.id.stt_details_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.stt_details_comment_edit)
    private EditText mCommentEdit;
    @BindView(id = R.id.stt_details_send_btn, click = true)
    private Button mSendBtn;
    /**
     * The ListView inside mRefreshLayout; it holds both headers and the comment rows.
     */
    private ListView mList;

    /**
     * The post from the intent; likes, forwards and new comments change its counts in place, and
     * if it is null the screen closes in initWidget.
     */
    private SttListItemModel mModel;
    /** 列表头：说说本身与点赞的人 */
    private SttAdapter mSttAdapter;
    /**
     * Built once in initWidget; mAfterChange hands it back to the adapter to be redrawn.
     */
    private View mSttView;
    /**
     * A plain TextView built in code as the second header; showPraise fills it from page 1.
     */
    private TextView mPraiseText;
    /** 评论按 ArticleCommentID 倒序 */
    private Set<SttCommentItemModel> mAllListShow = new TreeSet<SttCommentItemModel>();
    private SttCommentAdapter mCommentAdapter;

    /**
     * 列表头的 1007 点赞、1010 转发与 1011 评论
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1007:
                    // The header shows this same model object and requestSttOperate changes it, so
                    // mAfterChange can redraw it directly.
                    SocialityFragment.requestSttOperate(SttDetailsActivity.this, "ArticleRiokin", mModel, mAfterChange);
                    break;
                case 1010:
                    SocialityFragment.requestSttOperate(SttDetailsActivity.this, "ForwardArticle", mModel, mAfterChange);
                    break;
                case 1011:
                    // On this screen the comment button only moves focus to the comment box.
                    mCommentEdit.requestFocus();
                    break;
            }
        }
    };

    /** 说说有了变化：重画列表头，重新加载评论与点赞，并告诉说说列表 */
    private Runnable mAfterChange = new Runnable() {
        @Override
        public void run() {
            // Draws position 0 again with mSttView as the view to reuse, picking up the counts
            // just changed on mModel.
            mSttAdapter.getView(0, mSttView, mList);
            // Clears the comments and requests page 1, which also reloads the likers.
            mAllListShow.clear();
            refresh(1);
            // SocialityFragment reloads its feed when it receives RESULT_OK.
            setResult(RESULT_OK);
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_stt_details);
    }

    @Override
    public void initData() {
        super.initData();
        // Null when the extra is missing.
        mModel = getIntent().getParcelableExtra("SttListItemModel");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        if (mModel == null) {
            // 没有说说可显示
            finish();
            return;
        }
        mList = mRefreshLayout.getRefreshView();
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多评论了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down empties the comments and reloads from page 1, likers included.
                mAllListShow.clear();
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page comes from the comment count: 0 comments give page 1, 20 give 2,
                // 40 give 3.
                refresh((int) (mAllListShow.size() / 20.0 + 1.95));
            }
        });
        mSttAdapter = new SttAdapter(mList, Collections.singleton(mModel), mHandler, AppContext.screenW);
        // The post view is built with no view to reuse and kept in mSttView.
        mSttView = mSttAdapter.getView(0, null, mList);
        // Both headers are added before setAdapter, which older ListView versions require; the
        // post stays above the likers line.
        mList.addHeaderView(mSttView);
        mPraiseText = new TextView(this);
        // These padding values are pixels.
        mPraiseText.setPadding(30, 20, 30, 20);
        mList.addHeaderView(mPraiseText);
        mCommentAdapter = new SttCommentAdapter(mList, mAllListShow);
        // The comment adapter wraps mAllListShow, which refresh fills.
        mList.setAdapter(mCommentAdapter);
        refresh(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set again on every start.
        mTvTitle.setText("说说详情");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.stt_details_send_btn) {
            // The text is trimmed, so a comment of only whitespace counts as empty and nothing is
            // sent.
            String content = mCommentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                CommonUtils.showShortToast(getApplicationContext(), "评论内容不能为空");
                return;
            }
            requestSaveComment(content);
        }
    }

    /**
     * 请求评论的一页；第 1 页同时带回点赞的人
     */
    private void refresh(final int pageIndex) {
        // Without a network only a toast is shown.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("ReleaseArticleID", mModel.getReleaseArticleID());
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchArticleComment"), params, new HttpCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> mapResult = ParserUtils.parseSttCommentList(t);
                    String apiState = mapResult.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        List<SttCommentItemModel> commentList = (List<SttCommentItemModel>) mapResult.get("sttCommentItemModelList");
                        if (commentList != null) {
                            // The TreeSet keeps its own ordering and drops a comment that compares
                            // equal to one it already holds, so overlapping pages do not repeat
                            // rows.
                            mAllListShow.addAll(commentList);
                        }
                        // The adapter is refreshed even when the page's list was null, so a set
                        // that was just cleared shows as empty.
                        mCommentAdapter.refresh(mAllListShow);
                        // Likers are taken only from page 1; later pages leave the header line as
                        // it is.
                        if (pageIndex == 1) {
                            showPraise((List<SttPraiseItemModel>) mapResult.get("sttPraiseItemModelList"));
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(SttDetailsActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    } else {
                        CommonUtils.dealWithFailureState(SttDetailsActivity.this, apiState, mapResult.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示点赞的人，新的在前
     */
    private void showPraise(List<SttPraiseItemModel> praiseList) {
        // A missing list shows that no one has liked the post yet.
        if (praiseList == null) {
            mPraiseText.setText("还没有人点赞");
            return;
        }
        StringBuilder names = new StringBuilder();
        for (SttPraiseItemModel praise : praiseList) {
            // Nicknames are joined with "、" and no separator comes before the first, giving for
            // example "A、B、C 觉得很赞".
            names.append(names.length() > 0 ? "、" : "").append(praise.getNickName());
        }
        mPraiseText.setText(names + " 觉得很赞");
    }

    /**
     * 发表评论
     */
    private void requestSaveComment(String content) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("ReleaseArticleID", mModel.getReleaseArticleID());
            jsonParams.put("CommContent", content);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The dialog shown here is closed in onFinish.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SaveArticleComment"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> mapResult = ParserUtils.parseStateMsg(t);
                    String apiState = mapResult.get("ApiState");
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(SttDetailsActivity.this, mapResult.get("ApiMsg"));
                        // On success the box is cleared and ReviewCount goes up by one (for
                        // example "2" to "3") before mAfterChange redraws the header and reloads
                        // the comments.
                        mCommentEdit.setText("");
                        mModel.setReviewCount(String.valueOf(Integer.parseInt(mModel.getReviewCount()) + 1));
                        mAfterChange.run();
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(SttDetailsActivity.this, apiState, mapResult.get("ApiMsg"));
                    } else {
                        CommonUtils.dealWithFailureState(SttDetailsActivity.this, apiState, mapResult.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(SttDetailsActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(SttDetailsActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // After the title bar's own back handling, the activity is finished.
        finish();
    }
}
