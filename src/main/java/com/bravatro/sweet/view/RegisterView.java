package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;

/**
 * onCodeSent follows a successful SMS request; onRegistered follows successful registration.
 */
public interface RegisterView extends ErrorViewCallback {
    void onCodeSent();

    void onRegistered();
}
