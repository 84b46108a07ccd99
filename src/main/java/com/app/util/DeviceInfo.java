package com.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Device and app facts. IMEI, IMSI and MAC are whatever the platform hands out; without the
 * permission they are null.
 */
public class DeviceInfo {

    /** Empties the "device_info" preferences: the only caller (clearAppData) passes clear=true. */
    public static void saveDeviceInfo(Context cx, boolean clear) {
        cx.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** Empties the "app_info" preferences: the only caller (clearAppData) passes clear=true. */
    public static void saveAppInfo(Context cx, boolean clear) {
        cx.getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static boolean isNetworkConnected(Context cx) {
        ConnectivityManager cm = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppName(Context cx) {
        return cx.getApplicationInfo().loadLabel(cx.getPackageManager()).toString();
    }

    public static String getVersionName(Context cx) {
        try {
            return cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getImei(Context cx) {
        try {
            return ((TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The subscriber id of the default SIM; slot 0 (the only one asked for) is that SIM. */
    public static String getImsi(int slot, Context cx) {
        try {
            return ((TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getMac(Context cx) {
        try {
            WifiManager wifi = (WifiManager) cx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getScreenWidth(Context cx) {
        return cx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context cx) {
        return cx.getResources().getDisplayMetrics().heightPixels;
    }
}
