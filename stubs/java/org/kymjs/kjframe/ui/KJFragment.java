/*
 * Stand-in for KJFrame's base fragment (org.kymjs.kjframe.ui.KJFragment).
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类，继承 support 库的 Fragment。
 * onCreateView 的顺序：inflaterView() → 绑定 @BindView 字段 → initData() → initWidget(root)；
 * 点击 click = true 的控件时回调 widgetClick(View)。
 */
public abstract class KJFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflaterView(inflater, container, savedInstanceState);
        ViewBinder.bind(this, root, KJFragment.class);
        initData();
        initWidget(root);
        return root;
    }

    /** 填充碎片的视图 */
    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container,
                                         Bundle bundle);

    /** 初始化数据，在控件绑定之后调用 */
    protected void initData() {
    }

    /** 初始化控件，在 initData 之后调用 */
    protected void initWidget(View parentView) {
    }

    /** 控件点击回调 */
    protected void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /** 碎片被再次显示（状态改变）时回调 */
    public void onChange() {
    }

    /** 按 Intent 打开界面 */
    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }
}
