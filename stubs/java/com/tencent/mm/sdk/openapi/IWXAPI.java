// Stand-in for the old WeChat SDK (libammsdk) API entry point.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request to WeChat; its answer arrives later at the app's wxapi.WXEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Decodes WeChat's answer from an intent and passes it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
