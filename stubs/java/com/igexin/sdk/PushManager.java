// Stand-in for the Getui push SDK entry point (com.igexin.sdk.PushManager): no push server.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * initialize registers the app's GTIntentService and gives it a client id, kept across launches.
 * deliver hands the service a pass-through payload as the push server would. Both only start
 * the service with an intent; the service decodes it.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> serviceClass;
    private int messageCounter;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends GTIntentService> service) {
        serviceClass = service;
        Intent intent = new Intent(context, service);
        intent.putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context));
        context.startService(intent);
    }

    /** Sends a pass-through message to the service given to initialize. */
    public void deliver(Context context, byte[] payload) {
        int n = ++messageCounter;
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_MESSAGE);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context));
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, "task-" + n);
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg-" + n);
        context.startService(intent);
    }

    private String clientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }
}
