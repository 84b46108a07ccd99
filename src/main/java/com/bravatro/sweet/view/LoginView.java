/*
 * Told of a profile update, with the returned User, and of a completed logout.
 */
package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.User;

public interface LoginView extends ErrorViewCallback {

    void onProfileUpdated(User user);

    void onLogout();
}
