package com.quaranix.android.resources.lyg.ui;

import android.view.View;
import android.widget.TextView;

import com.quaranix.android.resources.lyg.R;

import org.kymjs.kjframe.KJActivity;

/**
 * 带标题栏的 Activity 基类
 * The layout of each subclass includes layout_title_bar. In onStart, before the subclass sets
 * its title, the title views are looked up here; taps on the back view and on the right-hand text
 * go through widgetClick to onBackClick and onMenuClick.
 */
public abstract class TitleBarActivity extends KJActivity {

    /** 标题 */
    protected TextView mTvTitle;
    /** 标题栏右侧文字，默认隐藏 */
    protected TextView mRightText;

    @Override
    protected void onStart() {
        if (mTvTitle == null) {
            mTvTitle = (TextView) findViewById(R.id.title_text);
            mRightText = (TextView) findViewById(R.id.title_right_text);
            mRightText.setVisibility(View.GONE);
            mRightText.setOnClickListener(this);
            findViewById(R.id.title_back_img).setOnClickListener(this);
        }
        super.onStart();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.title_back_img) {
            onBackClick();
        } else if (id == R.id.title_right_text) {
            onMenuClick();
        }
    }

    /**
     * 点击返回。基类不关闭页面，由子类结束或跳转
     */
    protected void onBackClick() {
    }

    /**
     * 点击标题栏右侧文字
     */
    protected void onMenuClick() {
    }
}
