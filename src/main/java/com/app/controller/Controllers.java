/*
 * Acts as the single place where callers get controllers: static getters return each API class's
 * singleton, and the getters inherited from ManagerLocator return the app and image controllers.
 * Only isNetworkAvailable and init need an instance, which getInstance creates on its first call.
 * init only stores the ConfigInfo, and the static getters do not read it.
 */
package com.app.controller;

import android.app.Application;

import com.app.controller.api.ArticleBannerApi;
import com.app.controller.api.BookCommentApi;
import com.app.controller.api.PaymentApi;
import com.app.controller.api.PaymentController;
import com.app.controller.api.UpdateControllerImpl;
import com.app.controller.api.UserApi;
import com.app.model.ConfigInfo;

/**
 * @Description: 公共控制器获取入口
 */
public class Controllers extends ManagerLocator {
    private static Controllers instance = null;
    /** The app's configuration; BaseApplication starts the app with it. */
    ConfigInfo config;

    public static Controllers getInstance() {
        if (instance == null) {
            instance = new Controllers();
        }
        return instance;
    }

    /**
     * Called by the application before BaseApplication.onCreate.
     */
    public void init(Application application, ConfigInfo config) {
        this.config = config;
    }

    /**
     * Delegates to AppControllerImpl, which asks DeviceInfo about the application context's
     * connection.
     */
    public boolean isNetworkAvailable() {
        return getAppController().isNetworkConnected();
    }

    public static UserController getUserController(){
        return UserApi.getInstance();
    }

    public static CategoryController getCategoryController(){
        return ArticleBannerApi.getInstance();
    }

    public static BookController getBookController(){
        return BookCommentApi.getInstance();
    }

    public static UpdateController getUpdateController(){
        return UpdateControllerImpl.getInstance();
    }

    /**
     * BaseAppController.getPayment reaches payments through this getter.
     */
    public static PaymentController getPaymentController(){
        return PaymentApi.getInstance();
    }
}
