package com.app.service;

import android.content.Context;
import android.content.Intent;

import com.app.msg.MsgListener;

/**
 * Logic of the app's background service; YYService forwards its lifecycle here. Push payloads arrive via message(byte[]).
 */
public abstract class ServiceMain implements MsgListener<byte[]> {

    protected abstract void initService(Context context);

    /**
     * A command carrying the "back" extra reports that the app went to the background (true) or foreground (false).
     */
    public void onStartCommand(Intent intent) {
        if (intent.hasExtra("back")) {
            onBackgroundChange(intent);
        }
    }

    protected abstract void onBackgroundChange(Intent intent);

    protected abstract void onDestroyService();
}
