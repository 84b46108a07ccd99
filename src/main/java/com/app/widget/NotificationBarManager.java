package com.app.widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.app.model.protocol.MsgP;
import com.app.model.state.SessionState;
import com.app.receiver.NoticeMessageReceiver;

/**
 * Shows push messages in the system notification bar. Each message gets its own id, counted up from the given id;
 * a click sends the app's NoticeMessageReceiver a SessionState with count = that id and label = client_url.
 */
public class NotificationBarManager {
    private static final String CHANNEL_ID = "message";
    /** Android 8+ takes sound and vibration from the channel: a message that arrives in the background has its own. */
    private static final String BACK_CHANNEL_ID = "message_back";
    private Context context;
    private NotificationManager manager;
    private int type;
    private int icon;
    private int nextId;

    public NotificationBarManager(Context context, int id, int icon) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.type = id;
        this.icon = icon;
        this.nextId = id;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW));
            NotificationChannel back = new NotificationChannel(BACK_CHANNEL_ID, BACK_CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT);
            back.enableVibration(true);
            manager.createNotificationChannel(back);
        }
    }

    /**
     * In the background (isBack) the notification also sounds and vibrates.
     */
    public void addNotification(MsgP msg, boolean isBack) {
        int id = nextId++;
        SessionState state = new SessionState();
        state.setCount(id);
        state.setTitle(msg.getTitle());
        state.setLabel(msg.getClient_url());
        Intent intent = new Intent(NoticeMessageReceiver.ACTION_NOTIFICATION_CLICK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("param", state);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, isBack ? BACK_CHANNEL_ID : CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getBody())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, intent, flags));
        if (isBack) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }
        manager.notify(id, builder.build());
    }

    public void removeNotification(int id) {
        manager.cancel(id);
    }

    /**
     * Removes every notification of the app (callers pass -1).
     */
    public void removeAll(int id) {
        manager.cancelAll();
    }
}
