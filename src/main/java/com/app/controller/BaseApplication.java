package com.app.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.app.model.ConfigInfo;
import com.igexin.sdk.PushManager;

/**
 * Starts the app with the configuration given to Controllers.init, and tells the app's service when the app goes to
 * the background (its last started screen stops) and comes back (a screen starts again).
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private int startedScreens;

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
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedScreens++ == 0) {
            reportBackground(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedScreens == 0) {
            reportBackground(true);
        }
    }

    /** The service's "back" command: true, the app went to the background; false, it is in the foreground. */
    private void reportBackground(boolean back) {
        startService(new Intent(this, Controllers.getInstance().config.serviceClass).putExtra("back", back));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
