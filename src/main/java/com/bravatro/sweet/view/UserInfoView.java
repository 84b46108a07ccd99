package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.User;

/**
 * Shows a User and reports when that user has logged out.
 */
public interface UserInfoView extends ErrorViewCallback {
    void showUser(User user);

    void onLoggedOut();
}
