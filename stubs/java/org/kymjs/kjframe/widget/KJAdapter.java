/*
 * Stand-in for KJFrame's KJAdapter (org.kymjs.kjframe.widget.KJAdapter).
 */
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通用列表适配器：数据按集合的迭代顺序排列，每行用 itemLayoutId 布局，由 convert 填充。
 *
 * @param <T> 行数据类型
 */
public abstract class KJAdapter<T> extends BaseAdapter {

    protected Context mCxt;

    private List<T> mDatas;
    private final int mItemLayoutId;

    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this.mCxt = view.getContext();
        this.mDatas = toList(mDatas);
        this.mItemLayoutId = itemLayoutId;
    }

    private List<T> toList(Collection<T> datas) {
        return datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
    }

    /** 替换数据并刷新列表 */
    public void refresh(Collection<T> datas) {
        mDatas = toList(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder = AdapterHolder.get(convertView, parent, mItemLayoutId);
        // Always passes false, because this stub never listens to scrolling; KJFrame's KJAdapter
        // registers as the list's scroll listener and passes true while the list is scrolling.
        convert(holder, getItem(position), false);
        return holder.getConvertView();
    }

    /**
     * 填充一行
     *
     * @param helper      行视图持有者
     * @param item        行数据
     * @param isScrolling 列表是否在滚动（此处总为 false）
     */
    public void convert(AdapterHolder helper, T item, boolean isScrolling) {
    }
}
