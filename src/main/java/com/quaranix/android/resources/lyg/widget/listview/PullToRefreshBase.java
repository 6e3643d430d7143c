/*
 * Stacks a view created by the subclass above a FooterLoadingLayout and coordinates refreshes and
 * loads through shared flags. onInterceptTouchEvent takes over a downward drag that starts with
 * the content at its top. onTouchEvent starts a refresh when the finger is released more than 60dp
 * below where it went down. mPullRefreshing and mPullLoading let only one request run at a time.
 * The caller must call onPullDownRefreshComplete or onPullUpRefreshComplete when its work ends, or
 * no further request starts.
 */
package com.quaranix.android.resources.lyg.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：上面是可刷新的控件，下面是底部加载布局
 * A drag down while the content is at its top calls onPullDownToRefresh; the subclass calls
 * startPullUpLoad when the user has scrolled to the end, which calls onPullUpToRefresh if pull-up
 * loading is enabled. A load that brings no new item shows the no-more-data footer and stops
 * further loads until the next refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 刷新回调 */
    public interface OnRefreshListener<V extends View> {
        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载更多 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 下拉超过这个距离（dp）松手即刷新 */
    private static final int PULL_DISTANCE_DP = 60;

    /**
     * Assigned from createRefreshableView while this constructor runs, which is before the
     * subclass's own field initializers, so that method must not rely on subclass fields.
     */
    protected T mRefreshableView;
    private final FooterLoadingLayout mFooterLayout;
    private OnRefreshListener<T> mRefreshListener;

    private boolean mPullLoadEnabled;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mHasMoreData = true;
    /**
     * Item count taken when a load starts; onPullUpRefreshComplete compares it with the new count.
     */
    private int mCountBeforeLoad;

    private final int mTouchSlop;
    private final float mPullDistance;
    private float mDownY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold in pixels, for example 60 × 2.0 = 120px at density 2.
        mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        mRefreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 gives the content all the space the footer leaves.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooterLayout = new FooterLoadingLayout(context);
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 创建可刷新的控件 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容是否在顶部（可以下拉） */
    protected abstract boolean isReadyForPullDown();

    /** 内容的条数，用来判断加载更多是否带来了新数据 */
    protected abstract int getContentCount();

    /** 取得可刷新的控件 */
    public T getRefreshView() {
        return mRefreshableView;
    }

    /** 取得底部加载布局 */
    public FooterLoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    /** 是否允许上拉加载更多 */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * 下拉刷新结束。这次请求不是加载更多时，恢复可以加载更多
     */
    public void onPullDownRefreshComplete() {
        mPullRefreshing = false;
        // A finished refresh makes loading possible again and hides the footer, unless a load is
        // running, whose spinner is left alone.
        if (!mPullLoading) {
            mHasMoreData = true;
            mFooterLayout.setState(FooterLoadingLayout.STATE_NONE);
        }
    }

    /**
     * 上拉加载结束。没有带来新数据时显示没有更多数据
     */
    public void onPullUpRefreshComplete() {
        // Ignores calls with no load running, so a stray call changes neither mHasMoreData nor the
        // footer.
        if (!mPullLoading) {
            return;
        }
        mPullLoading = false;
        // For example, 20 items before and 30 after keeps loading on and hides the footer. 20
        // after shows the no-more-data text, and startPullUpLoad refuses until
        // onPullDownRefreshComplete resets the flag.
        mHasMoreData = getContentCount() > mCountBeforeLoad;
        mFooterLayout.setState(mHasMoreData ? FooterLoadingLayout.STATE_NONE
                : FooterLoadingLayout.STATE_NO_MORE_DATA);
    }

    /** 滚动到底部时由子类调用，开始加载更多 */
    protected void startPullUpLoad() {
        // No load starts while another load or a refresh runs, after the data has run out, or with
        // no listener.
        if (!mPullLoadEnabled || mPullLoading || mPullRefreshing || !mHasMoreData || mRefreshListener == null) {
            return;
        }
        mPullLoading = true;
        // The count is taken before the listener runs, since a listener may add items before it
        // returns.
        mCountBeforeLoad = getContentCount();
        mFooterLayout.setState(FooterLoadingLayout.STATE_LOADING);
        mRefreshListener.onPullUpToRefresh(this);
    }

    private void startPullDownRefresh() {
        // A refresh does not start while a load runs, which keeps the two requests from
        // overlapping.
        if (mPullRefreshing || mPullLoading || mRefreshListener == null) {
            return;
        }
        mPullRefreshing = true;
        mRefreshListener.onPullDownToRefresh(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the touch slop, made while the content is at its top,
                // takes the gesture. Upward moves, and any drag with the content scrolled, stay
                // with the child.
                if (ev.getY() - mDownY > mTouchSlop && isReadyForPullDown()) {
                    mIsBeingDragged = true;
                }
                break;
            default:
                break;
        }
        // Returning true stops the child from getting the rest of the gesture; later events go to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // A DOWN reaches here only when no child handled it; the gesture is claimed only
                // if a pull down is possible.
                mIsBeingDragged = isReadyForPullDown();
                return mIsBeingDragged;
            case MotionEvent.ACTION_UP:
                // mDownY still holds the point where the finger went down, so the full drag
                // distance counts. With a 120px threshold, a 100px drag does nothing.
                if (mIsBeingDragged && ev.getY() - mDownY > mPullDistance) {
                    startPullDownRefresh();
                }
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                return true;
            default:
                // Moves are consumed only while dragging; no offset is drawn during the drag.
                return mIsBeingDragged;
        }
    }
}
