package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;

/**
 * New-message, messages-shown and no-messages notifications for the message list screen.
 */
public interface CartView extends ErrorViewCallback {
    void onRefresh();

    void showList();

    void showEmpty();
}
