/*
 * Stand-in for the Getui push SDK's command result (com.igexin.sdk.message.GTCmdMessage).
 */
package com.igexin.sdk.message;

/**
 * 推送服务的事件回执，action 表示事件类型（10009 设置标签，10006 回执结果）。
 */
public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
