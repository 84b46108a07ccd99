package com.app.controller;

import android.app.Application;
import android.content.Intent;

import com.app.model.ConfigInfo;
import com.igexin.sdk.PushManager;

/**
 * Starts the app with the configuration given to Controllers.init.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        final ConfigInfo config = Controllers.getInstance().config;
        // onAppStart initialises AppContext, which the request helper's start reads.
        ManagerLocator.getAppController().onAppStart(this, config);
        config.requestHelper.beforeAppStart();
        // Registers the app's push service; it delivers the client id and payloads to MsgRegistry.
        PushManager.getInstance().initialize(this, config.pushServiceClass);
        // The app's service shows pushed messages in the notification bar (it listens to MsgRegistry once created).
        startService(new Intent(this, config.serviceClass));
        config.requestHelper.checkUpdate(false, null);
    }
}
