/*
 * Connects a share view to the presenter base class and adds nothing beyond returning that view
 * from getView.
 */
package com.bravatro.sweet.presenter;

import com.app.listener.ErrorViewCallback;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.view.ShareView;

public class SharePresenter extends BasePresenter {

    private ShareView view;

    public SharePresenter(ShareView view) {
        this.view = view;
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }
}
