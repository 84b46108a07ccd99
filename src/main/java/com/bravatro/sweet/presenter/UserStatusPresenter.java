/*
 * Gives a user-status view the login state and the current user. Both are read from UserController
 * on every call, so each answer reflects the controller's state at that moment and no copy is kept
 * in this presenter.
 */
package com.bravatro.sweet.presenter;

import com.app.controller.BookController;
import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.view.UserStatusView;

public class UserStatusPresenter extends BasePresenter {
    private UserController userController;
    private BookController controller;
    private UserStatusView view;

    public UserStatusPresenter(UserStatusView view) {
        this.view = view;
        if (null == controller) {
            controller = Controllers.getBookController();
        }
        if (null == userController) {
            userController = Controllers.getUserController();
        }
    }

    /**
     * Makes no request; it only queries the controller.
     */
    public boolean isLoggedIn() {
        return userController.isLogin();
    }

    public User getUser() {
        return userController.getUser();
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }
}
