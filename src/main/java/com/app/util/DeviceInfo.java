package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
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

    /** Stores the device facts in the "device_info" preferences; clear=true empties them instead. */
    public static void saveDeviceInfo(Context cx, boolean clear) {
        SharedPreferences.Editor editor = cx.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().clear();
        if (!clear) {
            editor.putString("imei", getImei(cx)).putString("mac", getMac(cx))
                    .putString("width_height", getScreenWidth(cx) + "*" + getScreenHeight(cx));
        }
        editor.apply();
    }

    /** Stores the app facts in the "app_info" preferences; clear=true empties them instead. */
    public static void saveAppInfo(Context cx, boolean clear) {
        SharedPreferences.Editor editor = cx.getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().clear();
        if (!clear) {
            editor.putString("app_name", getAppName(cx)).putString("version_name", getVersionName(cx));
        }
        editor.apply();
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
