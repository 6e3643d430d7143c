/*
 * Stand-in for KJFrame's SystemTool (org.kymjs.kjframe.utils.SystemTool).
 */
package org.kymjs.kjframe.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统工具：网络检测、隐藏软键盘。
 */
public final class SystemTool {

    private SystemTool() {
    }

    /**
     * 判断网络是否可用
     *
     * @return true when an active network is connected
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Activity aty) {
        View focus = aty.getCurrentFocus();
        View view = focus != null ? focus : aty.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) aty
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
