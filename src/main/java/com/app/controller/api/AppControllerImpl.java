/*
 * Implements AppController as a lazily created singleton that mostly delegates to the AppContext
 * singleton, the RequestHelper in the app config, DeviceInfo and the configured service class.
 * onAppStart initializes AppContext and registers a receiver that reports each connectivity change
 * to AppContext. onAppExit disconnects ConnectionManager, notifies AppContext and drops the
 * checkUpdate_doing cache entry. Launched activities and local broadcasts carry an optional
 * BaseState under the "param" extra, which getParamFromIntent reads back. A HashMap, created on
 * the first putCache, holds cache entries in memory between calls.
 */
package com.app.controller.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.RequestHelper;
import com.app.download.DownloadInfo;
import com.app.model.AppConfig;
import com.app.model.AppContext;
import com.app.model.ConfigInfo;
import com.app.model.ConnectionManager;
import com.app.model.LocationManager;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.state.BaseState;
import com.app.util.DeviceInfo;
import com.app.util.Logger;
import com.app.util.NUtil;
import com.app.util.PreferencesUtil;

import java.io.Serializable;
import java.util.HashMap;

public class AppControllerImpl implements AppController {
    /**
     * Set only by getInstance; the private constructor stops other classes from creating more
     * instances.
     */
    public static AppControllerImpl instance = null;
    /**
     * Created on the first requestLocation call and reused for later ones.
     */
    private LocationManager locationManager = null;
    /**
     * Stays null until the first putCache; getCache and removeCache treat a null map as an empty
     * cache.
     */
    private HashMap<String, Object> cacheMap = null;

    /**
     * Registered in onAppStart for CONNECTIVITY_ACTION; each broadcast it receives, whatever its
     * content, triggers AppContext.onNetworkChanged.
     */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppContext.getInstance().onNetworkChanged();
        }

    };

    public static AppControllerImpl getInstance() {
        if (instance == null) {
            instance = new AppControllerImpl();
        }
        return instance;
    }

    private AppControllerImpl() {

    }

    @Override
    public void onAppStart(Context context, AppConfig config) {
        Logger.info("appStart");
        // AppContext gets the context and config first, because the network receiver and the later
        // getters read them back from AppContext.
        AppContext.getInstance().init(context, config);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(appReceiver, filter);
        config.requestHelper.afterAppStart();
    }

    @Override
    public void onAppExit() {
        Logger.debug("appExit");
        ConnectionManager.getInstance().disconnect();
        AppContext.getInstance().onAppExit();
        // Dropping this entry on exit means the next start does not find a leftover
        // checkUpdate_doing key.
        removeCache("checkUpdate_doing");
    }

    @Override
    public void release() {
        // Leaving from the main screen runs the same teardown as app exit.
        onAppExit();
    }

    @Override
    public Object getConfigValue(String key, boolean isThird) {
        // Only the third-party key "wxpay_appid" has a value, taken from weChatConfig.appId; the
        // cast requires getAppConfig to return a ConfigInfo. Every other key, or isThird false,
        // gives null.
        if (isThird && "wxpay_appid".equals(key)) {
            return ((ConfigInfo) getAppConfig()).weChatConfig.appId;
        }
        return null;
    }

    @Override
    public void restartApp(Activity aty) {
        // After restarting is reset, NEW_TASK|CLEAR_TASK replaces the activity stack with the
        // configured main activity, and isFinish true also finishes aty.
        AppContext.getInstance().restarting = false;
        launchActivity(aty, AppContext.getInstance().getConfig().mainActivity, null, true,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void startUpdateService(boolean isShow) {
        Context cx = AppContext.getInstance().getContext();
        Intent i = new Intent(cx, AppContext.getInstance().getConfig().serviceClass);
        // The service tells requests apart by the "type" extra: 3 here and 2 in startDownload.
        i.putExtra("type", 3);
        i.putExtra("isshow", isShow);
        cx.startService(i);

    }

    @Override
    public void requestLocation(DataCallback<double[]> callback) {
        if (locationManager == null) {
            locationManager = new LocationManager(AppContext.getInstance().getContext());
        }
        locationManager.requestLocation(callback);
    }

    @Override
    public void requestAct(DataCallback<GeneralResultP> callback) {
        getRequestHelper().activateDevice(callback);
    }

    @Override
    public void pushStats(String phone, String udid, String shopName, DataCallback<GeneralResultP> dataCallback) {
        getRequestHelper().pushStats(phone, udid, shopName, dataCallback);
    }

    @Override
    public void loadProtocolUrls(DataCallback<ProtocolUrlListP> callback) {
        getRequestHelper().getProtocolUrls(callback);
    }

    //清除app的数据
    @Override
    public void clearAppData() {
        Context cx = AppContext.getInstance().getContext();
        DeviceInfo.saveDeviceInfo(cx, true);
        DeviceInfo.saveAppInfo(cx, true);
    }

    @Override
    public boolean isNetworkConnected() {
        return DeviceInfo.isNetworkConnected(AppContext.getInstance().getContext());
    }

    //创建快捷方式
    @Override
    public void createShortcut(Context cx, int iconRes, String className) {
        // The "shortcut" preference is set before the broadcast goes out, so the install request
        // is sent at most once while the preference stays set, whether or not the launcher acts on
        // it.
        boolean isCreated = PreferencesUtil.getInstance().getBoolean("shortcut");
        if (!isCreated) {
            PreferencesUtil.getInstance().putBoolean("shortcut", true);
            Intent shortcutintent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建
            shortcutintent.putExtra("duplicate", false);
            // 需要现实的名称
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, DeviceInfo.getAppName(cx));
            // 快捷图片
            Parcelable icon = Intent.ShortcutIconResource.fromContext(cx,
                    iconRes);// 获取快捷键的图标
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(cx, className);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    intent);// 设置快捷方式的操作
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);// 设置快捷方式的图标
            cx.sendBroadcast(shortcutintent);// 发送广播
        }
    }

    @Override
    public String getApiUrl(String url) {
        return AppContext.getInstance().buildUrl(url);
    }

    @Override
    public String getApiUrl(String url, boolean isLoadParam) {
        return AppContext.getInstance().buildUrl(url, isLoadParam);
    }

    @Override
    public void startDownload(DownloadInfo down) {
        Context cx = AppContext.getInstance().getContext();
        Intent i = new Intent(cx, AppContext.getInstance().getConfig().serviceClass);
        // The DownloadInfo travels as a Serializable under the "down" extra in the bundle.
        i.putExtra("type", 2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("down", down);
        i.putExtras(bundle);
        cx.startService(i);
    }

    @Override
    public Activity getCurrentActivity() {
        return AppContext.getInstance().getCurrentActivity();
    }

    @Override
    public CoreActivity getCoreActivity() {
        Activity aty = getCurrentActivity();
        // Returns null both when no activity is current and when the current activity is not a
        // CoreActivity.
        if (aty instanceof CoreActivity) {
            return (CoreActivity) aty;
        }
        return null;
    }

    @Override
    public <T> T getCache(String key, boolean isRemove) {
        // A stored null and a missing key both give null. The cast is unchecked, so a wrong T
        // fails only where the caller uses the value.
        T result = null;
        if (cacheMap != null) {
            Object cacheObj;
            if (isRemove) {
                cacheObj = cacheMap.remove(key);
            } else {
                cacheObj = cacheMap.get(key);
            }
            if (cacheObj != null) {
                result = (T) cacheObj;
            }
        }
        return result;
    }

    @Override
    public void removeCache(String key) {
        if (cacheMap != null) {
            cacheMap.remove(key);
        }
    }

    @Override
    public void putCache(String key, Object value) {
        if (cacheMap == null) {
            cacheMap = new HashMap<String, Object>();
        }
        // Putting an existing key replaces its earlier value.
        cacheMap.put(key, value);
    }

    @Override
    public RequestHelper getRequestHelper() {
        // Reads the helper from the config held by AppContext on every call, so it follows the
        // config that onAppStart supplied.
        return AppContext.getInstance().getConfig().requestHelper;
    }


    @Override
    public void sendLocalBroadcast(Intent i, BaseState state) {
        // FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12, hence the version check; setFlags
        // replaces any flags the caller had already set on i. LocalBroadcastManager delivers only
        // to receivers registered in this process.
        if (Build.VERSION.SDK_INT >= 12) {
            i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        putParam(state, i);
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext())
                .sendBroadcast(i);
    }

    @Override
    public void launchActivity(Class<? extends Activity> cls, BaseState pu, boolean isFinishCurrent,
                               int intentFlag) {
        launchActivity(null, cls, pu, isFinishCurrent, intentFlag);
    }

    @Override
    public void launchActivity(Activity aty, Class<? extends Activity> cls, BaseState pu,
                               boolean isFinishCurrent, int intentFlag) {
        Intent i = new Intent();
        // With no activity given, the current one from AppContext is used. Only if that is also
        // null does the launch fall back to the application context, and a non-activity context
        // needs NEW_TASK to start an activity.
        if (aty == null) {
            aty = getCurrentActivity();
        }

        Context cx = aty;
        if (aty == null) {
            cx = AppContext.getInstance().getContext();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (AppContext.getInstance().isBackgroundLaunch()) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Any value 0 or above is added to the flags above, so the application-context case keeps
        // NEW_TASK. For example, restartApp passes NEW_TASK|CLEAR_TASK.
        if (intentFlag > -1) {
            i.addFlags(intentFlag);
        }

        if (pu != null) {
            // A state with isOpenNewTask clears the task, as in the no-activity case, whatever
            // intentFlag was passed.
            if (pu.isOpenNewTask) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        i.setClass(cx, cls);
        // Attaches pu under "param" so the target can read it with getParamFromIntent.
        putParam(pu, i);
        cx.startActivity(i);
        // Finishing applies only when an activity made the launch. With pu null, isFinishCurrent
        // decides; otherwise isFinishCurrent or pu.closeCurrentPage finishes it. For example,
        // isFinishCurrent false with closeCurrentPage true still finishes aty.
        if (aty != null) {
            if (pu == null) {
                if (isFinishCurrent) {
                    aty.finish();
                }
            } else {
                if (isFinishCurrent || pu.closeCurrentPage) {
                    aty.finish();
                }
            }
        }
    }

    private void putParam(BaseState pu, Intent i) {
        // A null state adds no extra, so getParamFromIntent returns null for that intent.
        if (pu != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", pu);
            i.putExtras(bundle);
        }
    }

    @Override
    public <T> T getParamFromIntent(Intent i) {
        Bundle bundle = i.getExtras();
        // Returns null when the intent has no extras or no "param" entry; the cast to T is
        // unchecked.
        if (bundle != null) {
            Serializable bean = bundle.getSerializable("param");
            if (bean != null) {
                return (T) bean;
            }
        }
        return null;
    }

    @Override
    public Context getAppContext() {
        return AppContext.getInstance().getContext();
    }

    @Override
    public AppConfig getAppConfig() {
        return AppContext.getInstance().getConfig();
    }

    @Override
    public String getEncodedUrl(String url) {
        // Encodes the full URL built by AppContext, not the bare path that was passed in.
        return NUtil.encode(AppContext.getInstance().buildUrl(url));
    }

}
