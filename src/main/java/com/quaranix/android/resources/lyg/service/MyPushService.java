/*
 * Declares an empty service for the push library; onBind returns null, so no client can bind to
 * it.
 */
package com.quaranix.android.resources.lyg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推自定义推送服务，交给 PushManager.initialize；
 * 推送消息本身由 MyIntentService 接收
 */
public class MyPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
