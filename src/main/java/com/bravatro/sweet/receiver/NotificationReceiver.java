/*
 * Reacts to a notification click from the base receiver. It passes the session's count to
 * YYServiceMain.removeOneNotification, logs the session label as the client URL, then hands the
 * session to DensityUtil; sessionState must not be null.
 */
package com.bravatro.sweet.receiver;

import android.content.Context;

import com.app.model.state.SessionState;
import com.app.receiver.NoticeMessageReceiver;
import com.app.service.YYServiceMain;
import com.app.util.DensityUtil;
import com.app.util.Logger;

public class NotificationReceiver extends NoticeMessageReceiver {

    @Override
    protected void onNotificationClick(Context context, int type, SessionState sessionState) {
        YYServiceMain.instance().removeOneNotification(sessionState.getCount());
        Logger.info("XX", "client_url: " + sessionState.getLabel());
        DensityUtil.handleNotification(sessionState);
    }

}
