/*
 * Every public method funnels into print, which writes through Log.println with a chosen priority
 * and tag while enabled is true. Overloads without a tag use LogTags.APP; log and both debug
 * overloads write at DEBUG, and warn matches w.
 */
package com.app.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; nothing is written while enabled is false.
 */
public class Logger {
    /**
     * Public and mutable: any code can silence all output at runtime by setting it false; it
     * starts true.
     */
    public static boolean enabled = true;

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, LogTags.APP, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        // The stack trace follows a newline in the same entry, e.g. "failed\njava.io.IOException:
        // ...", rather than being logged separately.
        print(Log.DEBUG, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void info(String msg) {
        print(Log.INFO, LogTags.APP, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, LogTags.APP, msg);
    }

    /**
     * The single gate for every method above, so the enabled check and null handling live only
     * here.
     */
    private static void print(int priority, String tag, String msg) {
        if (enabled) {
            // Log.println rejects a null message; callers pass values that may be null.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
