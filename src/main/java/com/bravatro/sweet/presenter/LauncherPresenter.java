package com.bravatro.sweet.presenter;

import com.app.listener.ErrorViewCallback;
import com.app.presenter.BasePresenter;
import com.app.util.PreferencesUtil;
import com.bravatro.sweet.view.LauncherView;

public class LauncherPresenter extends BasePresenter {

    private LauncherView view;


    public LauncherPresenter(LauncherView view) {
        this.view = view;

    }

    @Override
    public ErrorViewCallback getView() {

        return view;
    }

    /**
     * Stores true under "first_launcher" once; later calls find it set and do nothing.
     * SplashPresenter.isWelcomeSeen reads the same key.
     */
    public void markFirstLaunch() {
        if (!PreferencesUtil.getInstance().getBoolean("first_launcher")) {
            PreferencesUtil.getInstance().putBoolean("first_launcher", true);
        }
    }
}
