/*
 * Stand-in for the Getui push SDK's receiving service (com.igexin.sdk.GTIntentService).
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 接收推送的服务基类。PushManager 把 client id 和透传消息放进 Intent 交给 onHandleIntent，
 * 再由它回调对应的方法。
 */
public abstract class GTIntentService extends IntentService {

    static final String EXTRA_ACTION = "gt_action";
    static final String ACTION_CLIENT_ID = "client_id";
    static final String ACTION_MESSAGE = "message";
    static final String EXTRA_APPID = "gt_appid";
    static final String EXTRA_TASK_ID = "gt_task_id";
    static final String EXTRA_MESSAGE_ID = "gt_message_id";
    static final String EXTRA_PAYLOAD = "gt_payload";
    static final String EXTRA_PKG_NAME = "gt_pkg_name";
    static final String EXTRA_CLIENT_ID = "gt_client_id";

    public GTIntentService() {
        super("GTIntentService");
    }

    /** 由 PushManager 调用：挂上应用的 Context，然后处理 Intent */
    void handle(Context base, Intent intent) {
        attachBaseContext(base);
        onHandleIntent(intent);
    }

    /**
     * Only the client id and message actions are dispatched here, so onReceiveServicePid,
     * onReceiveOnlineState and onReceiveCommandResult are never called by this stub, whereas the
     * Getui SDK also delivers those events.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getStringExtra(EXTRA_ACTION);
        if (ACTION_CLIENT_ID.equals(action)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (ACTION_MESSAGE.equals(action)) {
            onReceiveMessageData(this, new GTTransmitMessage(
                    intent.getStringExtra(EXTRA_APPID),
                    intent.getStringExtra(EXTRA_TASK_ID),
                    intent.getStringExtra(EXTRA_MESSAGE_ID),
                    intent.getByteArrayExtra(EXTRA_PAYLOAD),
                    intent.getStringExtra(EXTRA_PKG_NAME),
                    intent.getStringExtra(EXTRA_CLIENT_ID)));
        }
    }

    /** 推送服务进程的 pid */
    public abstract void onReceiveServicePid(Context context, int pid);

    /** 透传消息 */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    /** 本设备的 client id */
    public abstract void onReceiveClientId(Context context, String clientid);

    /** 在线状态变化 */
    public abstract void onReceiveOnlineState(Context context, boolean online);

    /** 各种事件的回执 */
    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
