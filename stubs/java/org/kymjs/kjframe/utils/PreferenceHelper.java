/*
 * Stand-in for KJFrame's PreferenceHelper (org.kymjs.kjframe.utils.PreferenceHelper).
 */
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，fileName 为偏好文件名。
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    /** 写入字符串 */
    public static void write(Context context, String fileName, String k, String v) {
        SharedPreferences preference = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        preference.edit().putString(k, v).apply();
    }

    /** 读取字符串，没有时返回 defv */
    public static String readString(Context context, String fileName, String k, String defv) {
        SharedPreferences preference = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return preference.getString(k, defv);
    }
}
