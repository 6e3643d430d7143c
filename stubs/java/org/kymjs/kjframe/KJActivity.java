/*
 * Stand-in for KJFrame's base activity (org.kymjs.kjframe.KJActivity).
 */
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.ui.ViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 基类，继承 support 库的 FragmentActivity。
 * onCreate 的顺序：setRootView() → 绑定 @BindView 字段 → initData() → initWidget()；
 * 点击 click = true 的控件时回调 widgetClick(View)。
 */
public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    /** 当前 Activity，可当 Context 使用 */
    public Activity aty;

    /** changeFragment 当前显示的碎片 */
    private Fragment mCurrentFragment;

    /** changeFragment 已添加过的碎片 */
    private final List<Fragment> mAddedFragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        KJActivityStack.create().addActivity(this);
        setRootView();
        ViewBinder.bind(this, getWindow().getDecorView(), KJActivity.class);
        initData();
        initWidget();
    }

    @Override
    protected void onDestroy() {
        KJActivityStack.create().removeActivity(this);
        super.onDestroy();
    }

    /** 设置布局（调用 setContentView） */
    public abstract void setRootView();

    /** 初始化数据，在控件绑定之后调用 */
    public void initData() {
    }

    /** 初始化控件，在 initData 之后调用 */
    public void initWidget() {
    }

    /** 控件点击回调 */
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /** 打开 cls 指定的界面 */
    public void showActivity(Activity aty, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(aty, cls);
        aty.startActivity(intent);
    }

    /** 按 Intent 打开界面 */
    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }

    /** 打开界面并结束 aty */
    public void skipActivity(Activity aty, Intent it) {
        showActivity(aty, it);
        aty.finish();
    }

    /**
     * 切换碎片：第一次添加，之后显示，并隐藏当前碎片。
     * A fragment shown again after it was added gets onChange().
     *
     * @param resView        容器 id
     * @param targetFragment 要显示的碎片
     */
    public void changeFragment(int resView, KJFragment targetFragment) {
        boolean added = mAddedFragments.contains(targetFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null && mCurrentFragment != targetFragment) {
            transaction.hide(mCurrentFragment);
        }
        if (added) {
            transaction.show(targetFragment);
        } else {
            transaction.add(resView, targetFragment);
            mAddedFragments.add(targetFragment);
        }
        transaction.commitAllowingStateLoss();
        mCurrentFragment = targetFragment;
        // 已创建视图的碎片再次显示时通知其刷新
        if (added && targetFragment.getView() != null) {
            targetFragment.onChange();
        }
    }
}
