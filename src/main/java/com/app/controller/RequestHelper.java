package com.app.controller;

import com.app.callback.LoginCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ThirdLogin;

/**
 * The app's request and routing hooks (AppConfig.requestHelper); ApiBase is the base of the app's implementation.
 */
public interface RequestHelper {

    /** App start, after AppContext is initialised. */
    public void beforeAppStart();

    /** Last step of AppController.onAppStart. */
    public void afterAppStart();

    /** Activates the device; the server's sid becomes the session sid. */
    public void activateDevice(DataCallback<GeneralResultP> callback);

    public void pushStats(String type, String sourceUrl, String value, DataCallback<GeneralResultP> dataCallback);

    public void getProtocolUrls(DataCallback<ProtocolUrlListP> dataCallback);

    public void checkUpdate(boolean isShowThread, DataCallback<UpdateP> callback);

    public void thirdLogin(ThirdLogin loginP, String loginfrom, LoginCallback callback);

    public void updateSid(String sid, LoginCallback callback);

    public void openDb(String sid);

    public void bindCidToServer();

    /** Opens a client URL: http(s)://, app:// or url://. */
    public void openWeex(String params);

    public void openWebView(String url, boolean needLogin);

    public void accountOffline(String message);

    public void showTips(Object msg);

    public void setBacked(boolean isBack);
}
