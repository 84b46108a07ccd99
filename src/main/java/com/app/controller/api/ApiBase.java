package com.app.controller.api;

import android.app.Activity;

import com.app.callback.JsCallback;
import com.app.callback.LoginCallback;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.controller.RequestHelper;
import com.app.model.AppContext;
import com.app.model.ShareInfo;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.PaymentsP;
import com.app.model.state.BaseState;
import com.app.model.state.PayParam;
import com.app.model.state.WebForm;

/**
 * Base of the app's RequestHelper: navigation and client URL routing; the app-specific hooks are abstract.
 */
public abstract class ApiBase implements RequestHelper {
    private UrlHelper urlHelper = new UrlHelper();

    public abstract void appExit();

    public abstract void getPayment(String payment, DataCallback<PaymentsP> callback);

    public abstract boolean startAlipay(PayParam param);

    public abstract boolean startWXPay(PayParam param);

    public abstract void share(ShareInfo shareState);

    public abstract void getThemeFromServer(DataCallback<ClientThemesP> callback);

    public abstract void getConfigByKey(String key, JsCallback jsCallback);

    public abstract void initThirdSDK();

    public abstract void accountLock();

    public abstract void deviceLock();

    public AppController getAppController() {
        return ManagerLocator.getAppController();
    }

    public UrlHelper getUrlHelper() {
        return urlHelper;
    }

    /** Makes sid the session sid (the only caller passes no callback). */
    @Override
    public void updateSid(String sid, LoginCallback callback) {
        AppContext.getInstance().setSid(sid);
    }

    /**
     * Opens from the current activity, or from the application context in a new task when there is none.
     */
    public void goTo(Class<? extends Activity> cls) {
        goTo(cls, null);
    }

    public void goTo(Class<? extends Activity> cls, BaseState state) {
        getAppController().launchActivity(cls, state, false, -1);
    }

    /**
     * Opens url in the given web activity (a WebActivity reading a WebForm).
     */
    public void openWebView(Class<? extends Activity> cls, String url, boolean needLogin) {
        WebForm form = new WebForm();
        form.setUrl(url);
        goTo(cls, form);
    }

    @Override
    public void openWeex(String params) {
        openWeex(params, null, null, null, false, false);
    }

    /**
     * app:// and url:// addresses go to openAppFunction; subclasses handle web addresses.
     */
    public void openWeex(String clientUrl, String toastContent, String htmlUrl, JsCallback jsCallback,
                         boolean isNeedLogin, boolean isFinish) {
        if (clientUrl.startsWith("app://") || clientUrl.startsWith("url://")) {
            openAppFunction(clientUrl, null, jsCallback);
        }
    }

    /**
     * Subclasses route the address to an app screen; the base has nothing to do.
     */
    public void openAppFunction(String clientUrl, String appFunctionName, JsCallback jsCallback) {
    }

    public static class UrlHelper {
        /** Server base + path; path gets a leading '/'. */
        public String getFullUrl(String path) {
            return AppContext.getInstance().buildUrl(path.startsWith("/") ? path : "/" + path);
        }
    }
}
