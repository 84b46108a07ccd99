/*
 * Receives results the WeChat SDK routes back to the app after a share or a login started
 * elsewhere. Both onCreate and onNewIntent feed the incoming intent to the SDK, which calls onReq
 * or onResp. onResp hides the progress of the current app activity and passes the outcome to
 * WxResultHandler.
 */
package com.bravatro.sweet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.activity.CoreActivity;
import com.app.wechat.WxResultHandler;
import com.app.model.AppContext;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravatro.sweet.app.AppConfig;

/**
 * 微信登录、分享响应界面
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and registered here once; onNewIntent reuses this instance for later intents.
        api = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, true);
        api.registerApp(AppConfig.wechatAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.debug("XX", "WXEntryActivity onReq:" + baseReq);
    }

    /**
     * Type 2 is handled as a share and type 1 as a login, matching the log text; for any other
     * type the activity stays open.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Logger.info(LogTags.TAG, "onResp.....");
        CoreActivity activity = (CoreActivity) AppContext.getInstance().getCurrentActivity();
        if (null != activity) {
            activity.hideProgress();
        }

        Logger.info("XX", "onResp.....");
        if (baseResp.getType() == 2) {
            Logger.info("XX", "微信分享操作.....");
            // The share result code is forwarded whatever it is; the switch below only logs
            // success.
            WxResultHandler.getInstance(WXEntryActivity.this).onShareResult(baseResp.errCode);
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Logger.info("XX", "微信分享成功.....");
                    break;
                default:
                    break;
            }
            finish();
        } else if (baseResp.getType() == 1) {
            Logger.info("XX", "微信登录操作.....");
            SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
            String code = sendResp.code;
            // Only errCode 0 forwards the auth code; otherwise just a warning is logged.
            if (sendResp.errCode == 0) {
                Logger.debug("XX", "微信登录:用户同意");
                WxResultHandler.getInstance(WXEntryActivity.this).onAuthCode(code);
            } else {
                Logger.warn("XX", "微信登录:用户拒绝");
            }
            finish();
        }
    }
}
