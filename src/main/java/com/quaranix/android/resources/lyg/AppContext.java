/*
 * Application subclass that starts Fresco and holds process-wide statics: screen size, a
 * list-refresh flag, the app instance and the push client id. sendMessage builds one main-looper
 * Handler on first use and posts to it. A what=1 message with a non-null obj stores obj.toString()
 * as the client id, which getClientId returns ("" until such a message has been handled).
 * getCurProcessName finds this process by its pid.
 */
package com.quaranix.android.resources.lyg;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

/**
 * 应用 Application
 * Named .AppContext in the manifest; it holds the statics the screens share.
 */
public class AppContext extends Application {

    /** 屏幕宽高，WelcomeActivity 写入 */
    public static int screenW;
    public static int screenH;

    /** 招聘中列表需要刷新的标记，ComEmployingFragment 读取后复位 */
    public static boolean isRefreshList = false;

    /** 应用实例 */
    private static AppContext sInstance;

    /** 个推 client id，收到 what=1 的消息时保存，由 CommonUtils.getClientID 读取 */
    private static String sClientId = "";

    /** 主线程 Handler，处理推送服务转来的消息 */
    private static Handler sHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance returns this instance to code run during
        // startup; before onCreate it returns null.
        sInstance = this;
        // 初始化 Fresco
        Fresco.initialize(this);
    }

    /**
     * 取得应用实例
     */
    public static AppContext getInstance() {
        return sInstance;
    }

    /**
     * 转发消息到主线程处理。what=1: obj 为个推 client id
     */
    public static void sendMessage(Message msg) {
        // The lock makes concurrent first callers create only one Handler.
        synchronized (AppContext.class) {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == 1 && message.obj != null) {
                            sClientId = message.obj.toString();
                        }
                    }
                };
            }
        }
        // The client id changes only when the main thread handles this message, so getClientId
        // called right after this may still return the old value.
        sHandler.sendMessage(msg);
    }

    /**
     * 取得个推 client id，还没有时为 ""
     */
    public static String getClientId() {
        return sClientId;
    }

    /**
     * 取得当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Falls back to the package's default process name when the running list is null or has no
        // entry for this pid.
        return context.getApplicationInfo().processName;
    }
}
