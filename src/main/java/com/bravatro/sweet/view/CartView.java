package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;

/**
 * Refresh, empty-cart and checkout notifications for a cart screen.
 */
public interface CartView extends ErrorViewCallback {
    void onRefresh();

    void onEmpty();

    void onCheckout();
}
