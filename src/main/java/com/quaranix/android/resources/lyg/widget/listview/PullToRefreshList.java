/*
 * ListView version of the pull container. It supplies the ListView, the at-top test and the item
 * count read from the adapter. A scroll listener calls startPullUpLoad when scrolling stops with
 * the last item shown.
 */
package com.quaranix.android.resources.lyg.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的 ListView
 * Pull-up loading starts when a user scroll stops with the last item shown.
 */
public class PullToRefreshList extends PullToRefreshBase<ListView> {

    public PullToRefreshList(Context context) {
        this(context, null);
    }

    public PullToRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mRefreshableView is already set by the super constructor. A ListView holds one scroll
        // listener, so setting another from outside turns off loading more.
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isLastItemVisible()) {
                    startPullUpLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // An empty list counts as being at its top, so it can still be refreshed by pulling down.
        if (mRefreshableView.getChildCount() == 0) {
            return true;
        }
        // At the top means position 0 is first and its top edge has not scrolled above the list's
        // top padding.
        return mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected int getContentCount() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private boolean isLastItemVisible() {
        int count = getContentCount();
        // For example, with 10 items a last visible position of 9 returns true; an empty list
        // returns false, so no load starts.
        return count > 0 && mRefreshableView.getLastVisiblePosition() >= count - 1;
    }
}
