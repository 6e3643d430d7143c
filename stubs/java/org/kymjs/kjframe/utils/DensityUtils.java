/*
 * Stand-in for KJFrame's DensityUtils (org.kymjs.kjframe.utils.DensityUtils).
 */
package org.kymjs.kjframe.utils;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算。
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** dip 转 px */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** 屏幕宽度（px） */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
