/*
 * Told once the splash screen's minimum display time has passed.
 */
package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;

public interface SplashView extends ErrorViewCallback {
    void onWaitFinished();
}
