package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.model.state.SessionState;

/**
 * Receives the click on a notification that NotificationBarManager posted.
 */
public abstract class NoticeMessageReceiver extends BroadcastReceiver {
    /** Action of the click broadcast; the app's receiver declares it in the manifest. */
    public static final String ACTION_NOTIFICATION_CLICK = "com.app.action.NOTIFICATION_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        SessionState state = (SessionState) intent.getSerializableExtra("param");
        onNotificationClick(context, intent.getIntExtra("type", -1), state);
    }

    protected abstract void onNotificationClick(Context context, int type, SessionState sessionState);
}
