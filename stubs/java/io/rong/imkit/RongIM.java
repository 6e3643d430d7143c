/*
 * Stand-in for RongCloud IM (io.rong.imkit.RongIM). No IM server is used: connect answers at once
 * and a private chat is only recorded.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

/**
 * 融云 IM 入口：连接与单聊。
 */
public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    /** 已连接的用户 id，未连接或已退出时为 null */
    private String mCurrentUserId;

    /** 最近一次单聊的对方 id 与标题 */
    private String mChatTargetId;
    private String mChatTitle;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * 连接 IM，结果在主线程回调：token 非空时 onSuccess(userId)（userId 即 token），
     * 为空时 onTokenIncorrect。
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    INSTANCE.mCurrentUserId = token;
                    callback.onSuccess(token);
                }
            }
        });
    }

    /**
     * 开始单聊：只记录对方 id 与标题，不打开界面
     */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        mChatTargetId = targetUserId;
        mChatTitle = title;
    }

    /** 最近一次单聊的对方 id，没有时为 null */
    public String getChatTargetId() {
        return mChatTargetId;
    }

    /** 最近一次单聊的标题，没有时为 null */
    public String getChatTitle() {
        return mChatTitle;
    }

    /**
     * 退出：断开连接，清除单聊记录
     */
    public void logout() {
        mCurrentUserId = null;
        mChatTargetId = null;
        mChatTitle = null;
    }

    /** 已连接的用户 id，没有时为 null */
    public String getCurrentUserId() {
        return mCurrentUserId;
    }
}
