/*
 * Singleton reading and writing booleans in the default SharedPreferences of the application
 * context. The preferences are fetched again through AppContext on every call, so that context
 * must be set before first use.
 */
package com.app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.model.AppContext;

/**
 * The app's default SharedPreferences.
 */
public class PreferencesUtil {
    private static final PreferencesUtil instance = new PreferencesUtil();

    public static PreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext());
    }

    /** false when the key was never written. */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk asynchronously, but getBoolean sees the new value at once.
        prefs().edit().putBoolean(key, value).apply();
    }
}
