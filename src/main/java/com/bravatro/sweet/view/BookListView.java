package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;

/**
 * View of BookListPresenter: books loaded, categories loaded, category tapped.
 */
public interface BookListView extends ErrorViewCallback {
    void showBooks(boolean isEmpty);

    void showCategories();

    void refreshItem(int index);
}
