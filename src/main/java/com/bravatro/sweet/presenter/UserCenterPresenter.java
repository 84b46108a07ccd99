package com.bravatro.sweet.presenter;

import com.app.controller.BookController;
import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.view.UserCenterView;

/**
 * Reads login state and the current user from the controller returned by
 * Controllers.getUserController().
 */
public class UserCenterPresenter extends BasePresenter {
    private UserController userManager;
    private BookController controller;
    private UserCenterView view;

    public UserCenterPresenter(UserCenterView view) {
        this.view = view;
        if (null == controller) {
            controller = Controllers.getBookController();
        }
        if (null == userManager) {
            userManager = Controllers.getUserController();
        }
    }

    public boolean isLoggedIn() {
        return userManager.isLogin();
    }

    public User getUser() {
        return userManager.getUser();
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }
}
