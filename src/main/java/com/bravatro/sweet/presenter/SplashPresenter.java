/*
 * Keeps the splash screen up for at least 1500 ms, counted from when the presenter is created, and
 * reports whether the first-launch flag is stored.
 */
package com.bravatro.sweet.presenter;

import android.os.Handler;

import com.app.listener.ErrorViewCallback;
import com.app.presenter.BasePresenter;
import com.app.util.PreferencesUtil;
import com.bravatro.sweet.view.SplashView;

public class SplashPresenter extends BasePresenter {
    private SplashView view;

    private long startTime;
    /**
     * Minimum display time in milliseconds, measured from the constructor.
     */
    private final long minDuration = 1500;

    public SplashPresenter(SplashView view) {
        this.startTime = System.currentTimeMillis();
        this.view = view;
    }

    public void waitAndFinish() {
        final long currentTime = System.currentTimeMillis();
        long duration = currentTime - startTime;
        // Waits only for what remains: if the presenter was created 400 ms ago the delay is 1100
        // ms, and past 1500 ms onWaitFinished runs at once.
        if (duration > minDuration) {
            view.onWaitFinished();
        } else {
            duration = minDuration - duration;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.onWaitFinished();
                }
            }, duration);
        }
    }

    public boolean isWelcomeSeen() {
        // Reads the "first_launcher" preference flag.
        return PreferencesUtil.getInstance().getBoolean("first_launcher");
    }


    @Override
    public ErrorViewCallback getView() {
        return view;
    }
}
