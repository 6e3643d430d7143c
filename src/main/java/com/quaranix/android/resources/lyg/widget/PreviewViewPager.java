package com.quaranix.android.resources.lyg.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 查看大图的翻页控件
 * The pager of ImagePreviewActivity (layout activity_head_img_gallery); one ImagePreviewFragment
 * per page.
 */
public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
