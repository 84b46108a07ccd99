package com.app.presenter;

import com.app.controller.AppController;
import com.app.controller.ManagerLocator;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.BaseProtocol;

/**
 * Base of all presenters: the view they report to and the checks their callbacks share.
 */
public abstract class BasePresenter {

    public abstract ErrorViewCallback getView();

    /** Called when the owning screen is destroyed; subclasses release their listeners here. */
    public void destroy() {
    }

    /**
     * False for a missing reply (network failure); with showTip the view is told. True for any
     * reply: callers handle its error themselves.
     */
    public boolean checkCallbackData(BaseProtocol data, boolean showTip) {
        if (data == null) {
            if (showTip) {
                getView().netUnable();
            }
            return false;
        }
        return true;
    }

    public boolean isNetworkAvailable() {
        return getAppController().isNetworkConnected();
    }

    public AppController getAppController() {
        return ManagerLocator.getAppController();
    }
}
