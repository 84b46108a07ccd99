// Stand-in for the Getui push SDK's receiving service base (com.igexin.sdk.GTIntentService).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The app's push service. PushManager starts it with an intent whose extras say what arrived;
 * onStartCommand decodes them and calls the matching callback on the main thread.
 */
public abstract class GTIntentService extends Service {

    static final String EXTRA_KIND = "gt_kind";
    static final String EXTRA_CLIENT_ID = "gt_client_id";
    static final String EXTRA_PAYLOAD = "gt_payload";
    static final String EXTRA_TASK_ID = "gt_task_id";
    static final String EXTRA_MESSAGE_ID = "gt_message_id";
    static final int KIND_CLIENT_ID = 1;
    static final int KIND_MESSAGE = 2;

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String cid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int kind = intent == null ? 0 : intent.getIntExtra(EXTRA_KIND, 0);
        String cid = kind == 0 ? null : intent.getStringExtra(EXTRA_CLIENT_ID);
        if (kind == KIND_CLIENT_ID) {
            onReceiveServicePid(this, Process.myPid());
            onReceiveClientId(this, cid);
            // Online state is only ever reported here, and always as true, and
            // onReceiveCommandResult is never called; the Getui SDK also reports going offline and
            // delivers command results such as set-tag.
            onReceiveOnlineState(this, true);
        } else if (kind == KIND_MESSAGE) {
            onReceiveMessageData(this, new GTTransmitMessage(null, intent.getStringExtra(EXTRA_TASK_ID),
                    intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getByteArrayExtra(EXTRA_PAYLOAD), getPackageName(), cid));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
