package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service (player, downloads, notification bar); the work is done by YYServiceMain.
 */
public class YYService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        YYServiceMain.instance().initService(this);
    }

    /**
     * Commands are one-shot intents with a "type" extra, so the service is not restarted without one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        YYServiceMain.instance().onStartCommand(intent);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        YYServiceMain.instance().onDestroyService();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
