package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * Process-wide state: configuration, current activity, session (sid, login flag) and push id.
 */
public class AppContext {
    private static AppContext instance = null;

    private Context context;
    private AppConfig config;
    private Activity currentActivity;
    private boolean appStarted = false;
    private boolean login = false;
    private volatile String sid;
    private String cid;
    public boolean restarting = false;

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void init(Context context, AppConfig config) {
        this.context = context;
        this.config = config;
    }

    public AppConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        if (activity != null) {
            appStarted = true;
        }
    }

    /** True once any activity of the app has run. */
    public boolean isAppStarted() {
        return appStarted;
    }

    /** True while the process runs without any activity having started (e.g. from the service). */
    public boolean isBackgroundLaunch() {
        return !appStarted;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getLoginSid() {
        return sid;
    }

    /** A device counts as activated once the server has given it a sid. */
    public boolean isDeviceActivated() {
        return !TextUtils.isEmpty(sid);
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    /** The offline message is shown by the caller's dialog; nothing here keeps it. */
    public void setOfflineMessage(String message) {
    }

    public boolean isNoticeEnabled() {
        return isLogin();
    }

    /** Server base + path; the base is the system property sweet.server.url if set, else config.serverUrl. */
    public String buildUrl(String path) {
        String base = System.getProperty("sweet.server.url");
        if (TextUtils.isEmpty(base)) {
            base = config.serverUrl;
        }
        return base + path;
    }

    public String buildUrl(String path, boolean isLoadParam) {
        return buildUrl(path);
    }

    /** Connectivity is asked when needed (AppController.isNetworkConnected), so a change needs nothing here. */
    public void onNetworkChanged() {
    }

    public void onAppExit() {
        currentActivity = null;
        appStarted = false;
    }
}
