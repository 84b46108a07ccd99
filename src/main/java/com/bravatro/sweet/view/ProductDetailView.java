package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.BookDetail;

/**
 * Detail display plus code-sent and logged-in notifications for the phone login screen.
 */
public interface ProductDetailView extends ErrorViewCallback {
    void showDetail(BookDetail bookDetail);

    void onLoggedIn();

    void onCodeSent();
}
