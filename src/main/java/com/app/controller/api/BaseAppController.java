/*
 * Supplies shared request-helper behaviour on top of ApiBase by forwarding to controllers from
 * Controllers: device activation and push token upload to UserController, update checks to
 * UpdateController, payment lists to PaymentController, and payments to the two payment handler
 * singletons. beforeAppStart sets the config version and registers the message dispatcher before
 * it initializes and loads the user manager. A successful third-party login hands the callback
 * sid, user_id and mobile. updateSid runs the base version and then opens the database for the new
 * sid. Subclasses must provide gotoMainActivity.
 */
package com.app.controller.api;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONException;
import com.app.alipay.AlipayHandler;
import com.app.callback.LoginCallback;
import com.app.controller.Controllers;
import com.app.controller.DataCallback;
import com.app.model.AppContext;
import com.app.model.RequestParams;
import com.app.model.UserManager;
import com.app.model.dao.DatabaseManager;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.model.state.BaseState;
import com.app.model.state.PayParam;
import com.app.msg.MessageDispatcher;
import com.app.toast.ToastHelper;
import com.app.util.Logger;
import com.app.wxpay.WxPayHandler;
import com.auction.base.R;

public abstract class BaseAppController extends ApiBase {

    @Override
    public void beforeAppStart() {
        // The config version is overwritten with "1.0" each time this runs.
        getAppController().getAppConfig().version = "1.0";
        MessageDispatcher.getInstance().register();
        UserManager.getInstance().init();
        UserManager.getInstance().load();

    }

    @Override
    public void activateDevice(DataCallback<GeneralResultP> callback) {
        Controllers.getUserController().activateDevice(callback);

    }

    @Override
    public void thirdLogin(ThirdLogin loginP, final String loginfrom, final LoginCallback callback) {
        // Only dataCallback(T) is overridden, and DataCallback's richer overloads fall through to
        // it, so every response reaches handleLogin.
        Controllers.getUserController().thirdLogin(loginP, new DataCallback<User>() {
            @Override
            public void dataCallback(User realUser) {
                handleLogin(realUser);
            }

            public void handleLogin(User user) {
                // Error 0 counts as success: the callback, if any, gets loginfrom and the user's
                // fields. A non-zero error shows error_reason as a toast over the current
                // activity. A null user does nothing, so callback is never called.
                if (user != null && user.getError() == 0) {
                    Logger.info("morgan", "第三方登录成功 sid:" + user.getSid() + " callback:" + callback);
                    if (callback != null) {
                        RequestParams param = new RequestParams();
                        // If put throws JSONException, the trace is printed and the callback still runs with
                        // the fields added so far.
                        try {
                            param.put("sid", user.getSid());
                            param.put("user_id", user.getId());
                            param.put("mobile", user.getMobile());
                            Logger.info("morgan", "设置sid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.info("morgan", "回掉。。。。");
                        callback.onResult(loginfrom, param);
                    }
                } else if (user != null) {
                    ToastHelper.getInstance().show(AppContext.getInstance().getCurrentActivity(), user.getError_reason(), R.layout.toast_msg, R.id.txt_toast_message);
                }

            }
        });
    }
    @Override
    public void appExit() {

    }


    @Override
    public void checkUpdate(boolean isShowThread, DataCallback<UpdateP> callback) {
        Controllers.getUpdateController().checkUpdate(callback);

    }

    @Override
    public void getPayment(String payment, DataCallback<PaymentsP> callback) {
        Controllers.getPaymentController().getPayments(payment, callback);

    }

    @Override
    public boolean startAlipay(PayParam param) {
        Logger.info("morgan", "222 开启支付宝支付");
        return AlipayHandler.getInstance().pay(param);

    }

    @Override
    public boolean startWXPay(PayParam param) {
        Logger.info("morgan", "3333 开启微信支付");
        return WxPayHandler.getInstance().pay(param);
    }


    /**
     * Subclasses implement this to open the main screen with the given state.
     */
    public abstract void gotoMainActivity(BaseState state);

    @Override
    public void openDb(String sid) {
        Logger.info("morgan", "11111 context:" + getAppController().getAppContext() + " userId:" + sid);
        // TextUtils.isEmpty treats null and an empty sid alike, so either one skips opening the
        // database.
        if (!TextUtils.isEmpty(sid)) {
            DatabaseManager.getInstance().open(getAppController().getAppContext(), sid);
        }
    }


    @Override
    public void updateSid(String sid, LoginCallback callback) {
        // The base version runs first; after it, the database for this sid is opened, and an empty
        // sid leaves it unopened.
        super.updateSid(sid, callback);
        openDb(sid);
    }

    @Override
    public void bindCidToServer() {
        // Sends the push client id held by AppContext with no callback, so the server's answer is
        // not handled here.
        Controllers.getUserController().uploadPushToken(AppContext.getInstance().getCid(), null);
    }
    //注意是被动调用
    @JavascriptInterface
    public String getClientUrl(String params) {
        Logger.info("morgan", "111回掉客户端:" + params);
        // The params string from the web page goes unchanged to the request helper's openWeex, and
        // the page always gets "JsCallback" back.
        getAppController().getRequestHelper().openWeex(params);
        return "JsCallback";
    }

}
