/*
 * Handles push broadcast intents by their integer action extra: 10002 carries a client id that is
 * bound in MsgRegistry under getui, and 10001 carries pass-through bytes handed to
 * dispatchPayload. Unlike MsgIntentService, the payload path does not start the push service
 * first. Logging is gated on Logger.enabled.
 */
package com.app.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.app.util.Logger;

/**
 * @Description: 接收推送消息广播
 * @Packagename com.app.msg
 */
public class MsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Logger.enabled) Log.v("XX", "接受推送:onReceive");


        Bundle bundle = intent.getExtras();
        // An intent without extras is ignored entirely.
        if (bundle != null) {
            // getInt returns 0 when the key is absent, which falls to the default case and does
            // nothing.
            int action = bundle.getInt("action");
            if (Logger.enabled) Log.i("XX", "获取推送 action=" + action);
            switch (action) {
                case 10002: {
                    // 获取 clientid
                    String cid = bundle.getString("clientid");
                    // An empty id is only logged as a warning; no binding happens.
                    if (!TextUtils.isEmpty(cid)) {
                        if (Logger.enabled) Logger.i("XX", "收到cid:" + cid);
                        MsgRegistry.getInstance().bindClientId(cid, "getui");
                    } else {
                        if (Logger.enabled) Logger.w("XX", "收到cid为空!");
                    }
                }
                break;

                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");
                    // A missing payload is logged and dropped, so dispatchPayload never receives
                    // null from here.
                    if (payload != null) {
                        if (Logger.enabled)
                            Logger.i("XX", "获取透传数据:" + new String(payload));
                        MsgRegistry.getInstance().dispatchPayload(payload);
                    } else {
                        if (Logger.enabled)
                            Logger.w("XX", "获取透传数据 payload==null");
                    }

                    break;

                default:
                    break;
            }
        }
    }
}
