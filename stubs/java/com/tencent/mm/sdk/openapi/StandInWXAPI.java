// Stand-in for the old WeChat SDK (libammsdk) API implementation: no WeChat app, no network.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

/**
 * Acts as an installed WeChat that accepts every request: sendReq starts the app's
 * <package>.wxapi.WXEntryActivity with a successful answer in the extras, as WeChat would.
 * A sign-in answer carries a new code "wxcode-N-USER", USER naming the device's WeChat user (from ANDROID_ID), from
 * which the stand-in server learns the user as the real one learns it from WeChat.
 */
class StandInWXAPI implements IWXAPI {

    private static final String EXTRA_TYPE = "wxapi_type";
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final String EXTRA_TRANSACTION = "wxapi_transaction";
    private static final String EXTRA_CODE = "wxapi_auth_code";
    private static final String EXTRA_STATE = "wxapi_auth_state";

    private static int codeCounter;

    private final Context context;
    private String appId;

    StandInWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        String pkg = context.getPackageName();
        Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, req.getType());
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String user = UUID.nameUUIDFromBytes(("weixin" + androidId).getBytes()).toString().replace("-", "");
            intent.putExtra(EXTRA_CODE, "wxcode-" + (++codeCounter) + "-" + user);
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp;
        if (type == SendAuth.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else if (type == SendMessageToWX.TYPE) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
