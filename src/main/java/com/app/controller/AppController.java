/*
 * Defines the app-wide services that callers reach through ManagerLocator.getAppController: start
 * and exit hooks, config lookup, activity launching with a BaseState parameter, an in-memory
 * key/value cache, URL building, and requests for location, downloads, device activation and
 * protocol URLs. In AppControllerImpl, which implements it, most calls forward to the AppContext
 * singleton or to the RequestHelper held in the app config, and network results arrive through a
 * DataCallback. AppControllerImpl.onAppStart is where AppContext receives the context and config
 * that the other methods later read back.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.download.DownloadInfo;
import com.app.model.AppConfig;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.state.BaseState;

/**
 * @Description: 保留为系统运行相关代码
 */
public interface AppController {
    /**
     * In the implementation, this hands context and config to AppContext, registers a connectivity
     * receiver, and then calls the config's RequestHelper.afterAppStart.
     */
    public void onAppStart(Context context, AppConfig config);

    public void onAppExit();

    /** Called when the user leaves the app from the main screen. */
    public void release();

    /** A configuration value by key, e.g. "wxpay_appid"; isThird: a third-party SDK value. */
    public Object getConfigValue(String key, boolean isThird);

    public Context getAppContext();

    public AppConfig getAppConfig();

    public RequestHelper getRequestHelper();

    public Activity getCurrentActivity();

    public CoreActivity getCoreActivity();

    public void createShortcut(Context cx, int iconRes, String className);

    public void clearAppData();

    public void sendLocalBroadcast(Intent i, BaseState state);

    /**
     * In the implementation, a flag above -1 is added to the intent's flags; pass -1 to add none.
     */
    public void launchActivity(Class<? extends Activity> cls, BaseState param, boolean isFinish, int flag);

    public void launchActivity(Activity aty, Class<? extends Activity> cls, BaseState param, boolean isFinish, int flag);

    /**
     * Reads an entry stored by putCache; passing isRemove as true also deletes the entry it
     * returns.
     */
    @SuppressWarnings("unchecked")
    public <T> T getCache(String key, boolean isRemove);

    public void removeCache(String key);

    public void putCache(String key, Object value);

    public String getApiUrl(String url);

    public String getApiUrl(String url, boolean isLoadParam);

    public String getEncodedUrl(String url);

    /**
     * Reads back the BaseState that launchActivity or sendLocalBroadcast stored under the "param"
     * extra, or null when there is none.
     */
    public <T> T getParamFromIntent(Intent i);

    public boolean isNetworkConnected();

    public void requestLocation(DataCallback<double[]> callback);

    public void startDownload(DownloadInfo down);

    public void requestAct(DataCallback<GeneralResultP> callback);

    public void loadProtocolUrls(DataCallback<ProtocolUrlListP> callback);

    public void pushStats(String phone, String udid, String shopName, DataCallback<GeneralResultP> dataCallback);

    public void startUpdateService(boolean isShow);

    public void restartApp(Activity aty);
}
