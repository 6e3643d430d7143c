package com.quaranix.android.resources.lyg.widget.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮播图页面适配器
 * Each page is the view that getView builds. Pages are rebuilt after notifyDataSetChanged, so a
 * changed list shows at once.
 */
public abstract class DynamicPagerAdapter extends PagerAdapter {

    /**
     * 创建一页的视图
     *
     * @param container 翻页控件
     * @param position  页码
     */
    public abstract View getView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
