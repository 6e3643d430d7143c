/*
 * Stand-in for the Getui push SDK's entry point (com.igexin.sdk.PushManager). No push service
 * runs: the client id and the messages given to deliver() reach the registered GTIntentService
 * on the main thread.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * 推送管理：初始化、注册接收服务、消息回执；deliver 模拟推送到达。
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    /** 应用的推送服务类（此处不单独运行服务） */
    private Class<?> mPushServiceClass;

    /** 接收推送的服务类 */
    private Class<? extends GTIntentService> mIntentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** 初始化推送，生成本设备的 client id */
    public void initialize(Context context, Class<?> userServiceClass) {
        mPushServiceClass = userServiceClass;
        getClientId(context);
    }

    /** 注册接收服务，并把 client id 交给它（onReceiveClientId） */
    public void registerPushIntentService(Context context,
                                          Class<? extends GTIntentService> userIntentServiceClass) {
        mIntentServiceClass = userIntentServiceClass;
        Intent intent = new Intent();
        intent.putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientId(context));
        dispatch(context, intent);
    }

    /** 消息回执，总是成功 */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid,
                                       int actionid) {
        // Ignores its arguments and returns true without sending anything, whereas the real SDK
        // reports the receipt to the push server.
        return true;
    }

    /**
     * 模拟一条透传消息到达，交给已注册的服务的 onReceiveMessageData
     *
     * @return 没有注册接收服务时为 false
     */
    public boolean deliver(Context context, byte[] payload) {
        if (mIntentServiceClass == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_MESSAGE);
        intent.putExtra(GTIntentService.EXTRA_APPID, context.getPackageName());
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, UUID.randomUUID().toString());
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString());
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        intent.putExtra(GTIntentService.EXTRA_PKG_NAME, context.getPackageName());
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientId(context));
        dispatch(context, intent);
        return true;
    }

    /** 在主线程新建接收服务并处理 Intent */
    private void dispatch(Context context, final Intent intent) {
        final Context app = context.getApplicationContext();
        final Class<? extends GTIntentService> cls = mIntentServiceClass;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service;
                try {
                    service = cls.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("cannot create " + cls, e);
                }
                service.handle(app, intent);
            }
        });
    }

    /** 本设备的 client id：第一次生成后保存在偏好文件里 */
    private String getClientId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String cid = sp.getString("client_id", null);
        if (cid == null) {
            // The client id is made here on the device, whereas the real SDK gets it from the push
            // server after registration.
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", cid).apply();
        }
        return cid;
    }
}
