package com.app.util;

/**
 * Log tags shared by the app.
 */
public class LogTags {
    public static final String APP = "App";
    public static final String TAG = "Sweet";
    public static final String DEFAULT = "Default";
}
