package com.quaranix.android.resources.lyg.widget.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播图控件
 * A ViewPager that turns to the next page every few seconds while it is on screen, and from the
 * last page back to the first. Pages come from a DynamicPagerAdapter set with setAdapter.
 */
public class RollPagerView extends ViewPager {

    /** 翻页间隔（毫秒） */
    private static final int PLAY_DELAY = 4000;

    private final Runnable mPlayNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, PLAY_DELAY);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mPlayNext, PLAY_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mPlayNext);
        super.onDetachedFromWindow();
    }
}
