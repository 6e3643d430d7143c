/*
 * A horizontal bar with a small spinner and a text line, whose look is set entirely by setState.
 * PullToRefreshBase places it under its content and switches it between hidden, loading and
 * no-more-data as loads start and finish.
 */
package com.quaranix.android.resources.lyg.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载布局：加载更多时显示"加载中..."，没有更多数据时显示提示文字，其余时候隐藏
 */
public class FooterLoadingLayout extends LinearLayout {

    /** 隐藏 */
    static final int STATE_NONE = 0;
    /** 正在加载 */
    static final int STATE_LOADING = 1;
    /** 没有更多数据 */
    static final int STATE_NO_MORE_DATA = 2;

    private final ProgressBar mProgress;
    private final TextView mText;
    private String mNoMoreDataText = "没有更多数据了";

    public FooterLoadingLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 10dp turned into pixels, for example 30px at density 3; the same value also separates
        // the text from the spinner.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgress);
        mText = new TextView(context);
        mText.setPadding(padding, 0, 0, 0);
        addView(mText);
        setState(STATE_NONE);
    }

    /** 没有更多数据时显示的文字 */
    public void setNoMoreDataText(String noMoreDataText) {
        // Takes effect on the next setState call; text already on screen is not updated.
        mNoMoreDataText = noMoreDataText;
    }

    /**
     * STATE_NONE hides the whole bar. STATE_LOADING shows the spinner and the loading text. Any
     * other value, including STATE_NO_MORE_DATA, hides the spinner and shows mNoMoreDataText.
     */
    void setState(int state) {
        setVisibility(state == STATE_NONE ? GONE : VISIBLE);
        mProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mText.setText(state == STATE_LOADING ? "加载中..." : mNoMoreDataText);
    }
}
