/*
 * Shows a swipeable gallery of images whose URLs and starting index arrive as intent extras.
 * initData reads the extras, then builds a pager adapter that creates one ImagePreviewFragment per
 * URL and moves to the requested index. The adapter reads mImgUrlList directly, so the list must
 * be set before initGallery attaches it.
 */
package com.quaranix.android.resources.lyg.ui.member.personal;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.quaranix.android.resources.lyg.R;
import com.quaranix.android.resources.lyg.ui.TitleBarActivity;
import com.quaranix.android.resources.lyg.utils.CommonUtils;
import com.quaranix.android.resources.lyg.widget.ImagePreviewFragment;
import com.quaranix.android.resources.lyg.widget.PreviewViewPager;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * 查看大图
 */
public class ImagePreviewActivity extends TitleBarActivity {
    private ArrayList<String> mImgUrlList;
    private int position;
    @BindView(id = R.id.img_preview_pager)
    private PreviewViewPager mViewPager;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_head_img_gallery);
    }

    @Override
    public void initData() {
        super.initData();
        CommonUtils.showShortToast(getApplicationContext(), "图片正在加载中，请稍等");

        getIntentData();
        initGallery();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mImgUrlList = intent.getStringArrayListExtra("imgUrlList");
            // The start index defaults to 0 when the extra is missing.
            position = intent.getIntExtra("position", 0);
        }
    }

    private void initGallery() {
        // With no URL list, no adapter or listener is attached and the pager stays empty.
        if (mImgUrlList != null) {
            mViewPager.setAdapter(new SimpleFragmentAdapter(getSupportFragmentManager()));
            mViewPager.setCurrentItem(position);
            registerListener();
        }
    }

    /**
     * 事件监听
     */
    public void registerListener() {
        // The listener only logs the index of the selected page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                KJLoger.debug("============onPageSelected" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        this.mTvTitle.setText("查看图片");
    }

    /**
     * 隐藏StatusBar
     */
    private void hideStatusBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // OR-ing in FLAG_FULLSCREEN sets just that bit and keeps the other window flags.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    /**
     * 显示StatusBar
     */
    private void showStatusBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // AND-ing with the complement clears only FLAG_FULLSCREEN and leaves every other flag as
        // it was.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    public void switchBarVisibility() {
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    /**
     * 自定义adapter
     */
    public class SimpleFragmentAdapter extends FragmentPagerAdapter {

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page builds its fragment from the URL at the same index, and getCount returns
            // the list size, so every URL gets exactly one page.
            return ImagePreviewFragment.getInstance(mImgUrlList.get(position));
        }

        @Override
        public int getCount() {
            return mImgUrlList.size();
        }
    }
}
