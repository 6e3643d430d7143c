/*
 * Stand-in for KJFrame's logger (org.kymjs.kjframe.utils.KJLoger).
 */
package org.kymjs.kjframe.utils;

import android.util.Log;

/**
 * 调试日志，写到 Logcat 的 debug 级别。
 */
public final class KJLoger {

    private static final String TAG = "debug";

    private KJLoger() {
    }

    /** 输出调试信息 */
    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /** 输出调试信息，tag 为日志标签 */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
