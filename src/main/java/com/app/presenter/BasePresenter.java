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
     * False for a missing reply (network failure) or a reply with error != 0; with showTip the
     * view is told why. True for a usable reply.
     */
    public boolean checkCallbackData(BaseProtocol data, boolean showTip) {
        if (data == null) {
            if (showTip) {
                getView().netUnable();
            }
            return false;
        }
        if (data.getError() != 0) {
            if (showTip) {
                getView().requestDataFail(data.getError_reason());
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
