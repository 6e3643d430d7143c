package com.quaranix.android.resources.lyg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推自定义推送服务：handed to PushManager.initialize; the push messages themselves reach
 * MyIntentService.
 */
public class MyPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
