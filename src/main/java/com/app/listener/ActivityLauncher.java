/*
 * Declares a single startActivityForResult with the same signature as Activity's method.
 */
package com.app.listener;

import android.content.Intent;

/**
 * @ClassName: ActivityLauncher
 * @Description: activity启动器
 */
public interface ActivityLauncher {
    public void startActivityForResult(Intent intent, int requestCode);
}
