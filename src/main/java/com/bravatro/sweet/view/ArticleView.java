/*
 * Callbacks that ArticlePresenter uses for article errors, banner refresh and the empty-list
 * state.
 */
package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;

public interface ArticleView extends ErrorViewCallback {


    void showArticleError();

    void showBanners();

    void setEmptyState(boolean isEmptyData);
}
