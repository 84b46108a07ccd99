package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.User;

/**
 * Shows a User and reports that a message has arrived.
 */
public interface UserInfoView extends ErrorViewCallback {
    void showUser(User user);

    void onNewMessage();
}
