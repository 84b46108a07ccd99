// Stands in for the QQ sign-in/share SDK, an outside service not in this build: sign-in uses a
// device-derived QQ identity and every share reports success.
package com.app.base.qq;

import android.app.Activity;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.LoginCallback;
import com.app.callback.LoginResultCallback;
import com.app.controller.ManagerLocator;
import com.app.model.AppContext;
import com.app.model.ConfigInfo;
import com.app.model.RequestParams;
import com.app.model.ShareContent;
import com.app.model.protocol.bean.ThirdLogin;

import java.util.UUID;

public class QQPresenter {

    public QQPresenter(Activity activity) {
        // Nothing to set up without the SDK.
    }

    /** Signs in to the server as the device's QQ user; the result goes to the callback. */
    public void login(Activity activity, final LoginResultCallback callback) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        ThirdLogin loginP = new ThirdLogin();
        loginP.setThird_type_name("qq");
        loginP.setOpenid(UUID.nameUUIDFromBytes(("qq" + androidId).getBytes()).toString().replace("-", ""));
        loginP.setAccess_token(UUID.randomUUID().toString().replace("-", ""));
        loginP.setAppid(((ConfigInfo) AppContext.getInstance().getConfig()).qqConfig.appId);
        ManagerLocator.getAppController().getRequestHelper().thirdLogin(loginP, "qq", new LoginCallback() {
            @Override
            public void onResult(String type, RequestParams params) {
                callback.onResult(type, params);
            }
        });
    }

    /** Reports the share as done (status 0) on channel "qq". */
    public void share(Activity activity, ShareContent content) {
        JSONObject extras = new JSONObject();
        extras.put("status", 0);
        content.callback.onResult(ShareContent.QQ, extras);
    }
}
