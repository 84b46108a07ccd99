package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.BookDetail;

/**
 * Detail display plus refresh and cancel notifications for a product screen.
 */
public interface ProductDetailView extends ErrorViewCallback {
    void showDetail(BookDetail bookDetail);

    void onRefresh();

    void onCancelled();
}
