package com.app.wechat;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.LoginCallback;
import com.app.callback.LoginResultCallback;
import com.app.controller.ManagerLocator;
import com.app.model.AppContext;
import com.app.model.ConfigInfo;
import com.app.model.RequestParams;
import com.app.model.ShareContent;
import com.app.model.protocol.bean.ThirdLogin;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * The app's side of the WeChat SDK: sends login and share requests and takes the results that
 * WXEntryActivity hands back.
 */
public class WxResultHandler {
    private static WxResultHandler instance;

    private final IWXAPI api;
    private final String appId;
    private LoginResultCallback listener;
    /** The last share sent, to report its result to. */
    private ShareContent shareContent;
    private boolean shareTimeline;

    private WxResultHandler(Context context) {
        appId = ((ConfigInfo) AppContext.getInstance().getConfig()).weChatConfig.appId;
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        api.registerApp(appId);
    }

    public static synchronized WxResultHandler getInstance(Context context) {
        if (instance == null) {
            instance = new WxResultHandler(context);
        }
        return instance;
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    /** The screen that gets the result of the next WeChat login. */
    public void setListener(LoginResultCallback listener) {
        this.listener = listener;
    }

    /** Asks WeChat for an auth code; WXEntryActivity passes it to onAuthCode. */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    /** Signs in to the server with the WeChat auth code; the result goes to the listener. */
    public void onAuthCode(String code) {
        ThirdLogin loginP = new ThirdLogin();
        loginP.setThird_type_name("weixin");
        loginP.setAccess_token(code);
        loginP.setAppid(appId);
        ManagerLocator.getAppController().getRequestHelper().thirdLogin(loginP, "weixin", new LoginCallback() {
            @Override
            public void onResult(String type, RequestParams params) {
                listener.onResult(type, params);
            }
        });
    }

    /** Shares the content as a web page to a chat (timeline=false) or to Moments (true). */
    public void share(boolean timeline, ShareContent content) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = content.title;
        message.description = content.description;
        message.mediaObject = new WXWebpageObject(content.url);
        // The thumbnail is there only once ShareDialog's image load has finished.
        if (content.getThumbBitmap() != null) {
            Bitmap thumb = Bitmap.createScaledBitmap(content.getThumbBitmap(), 120, 120, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
            message.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        shareContent = content;
        shareTimeline = timeline;
        api.sendReq(req);
    }

    /** Reports WeChat's share result (errCode) to the shared content's callback. */
    public void onShareResult(int errCode) {
        JSONObject extras = new JSONObject();
        extras.put("status", errCode);
        shareContent.callback.onResult(shareTimeline ? ShareContent.WECHAT_FRIEND : ShareContent.WECHAT, extras);
    }
}
