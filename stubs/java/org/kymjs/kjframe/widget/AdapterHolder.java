/*
 * Stand-in for KJFrame's AdapterHolder (org.kymjs.kjframe.widget.AdapterHolder).
 */
package org.kymjs.kjframe.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * KJAdapter 的行视图持有者：每个 convertView 只填充一次布局，并缓存查找过的控件。
 */
public class AdapterHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private AdapterHolder(ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /** 复用 convertView 上的持有者，没有时填充新的行布局 */
    static AdapterHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new AdapterHolder(parent, layoutId);
        }
        return (AdapterHolder) convertView.getTag();
    }

    /** 行的根视图 */
    View getConvertView() {
        return mConvertView;
    }

    /** 按 id 获取行中的控件 */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /** 给 TextView 设置文字，返回自身以便链式调用 */
    public AdapterHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
