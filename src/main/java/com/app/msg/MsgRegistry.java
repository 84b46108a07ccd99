package com.app.msg;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.ManagerLocator;
import com.app.model.AppContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Push entry point: keeps the client id and fans payloads out to the registered listeners.
 */
public class MsgRegistry {
    private static MsgRegistry instance = null;
    private final Set<MsgListener<byte[]>> listeners = new LinkedHashSet<MsgListener<byte[]>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MsgRegistry getInstance() {
        if (instance == null) {
            instance = new MsgRegistry();
        }
        return instance;
    }

    private MsgRegistry() {
    }

    public synchronized void register(MsgListener<byte[]> listener) {
        listeners.add(listener);
    }

    public synchronized void unregister(MsgListener<byte[]> listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the push client id and uploads it once the device has a session sid (from is the push channel).
     */
    public void bindClientId(String cid, String from) {
        AppContext.getInstance().setCid(cid);
        if (!TextUtils.isEmpty(AppContext.getInstance().getLoginSid())) {
            ManagerLocator.getAppController().getRequestHelper().bindCidToServer();
        }
    }

    /**
     * Payloads may arrive on a push worker thread; listeners get them on the main thread.
     */
    public void dispatchPayload(final byte[] payload) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<MsgListener<byte[]>> copy;
                synchronized (MsgRegistry.this) {
                    copy = new ArrayList<MsgListener<byte[]>>(listeners);
                }
                for (MsgListener<byte[]> l : copy) {
                    l.message(payload);
                }
            }
        });
    }
}
