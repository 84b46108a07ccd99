/*
 * Gives a settings screen read access to the login state and the current user. It does this by
 * delegating to a user controller taken from Controllers when the presenter is built. It starts no
 * requests and keeps no state of its own beyond the view and the controllers.
 */
package com.bravatro.sweet.presenter;

import com.app.controller.BookController;
import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.view.SettingsView;

public class AccountPresenter extends BasePresenter {

    private SettingsView view;
    private UserController userController;
    private BookController bookController;

    public AccountPresenter(SettingsView view) {
        this.view = view;
        // Fields start out null, so in a new instance both checks pass and both controllers are
        // always fetched from Controllers here.
        if (bookController == null) {
            bookController = Controllers.getBookController();
        }
        if (userController == null) {
            userController = Controllers.getUserController();
        }

    }

    public boolean isLoggedIn() {
        // The answer comes from the shared user controller each time, so it follows any login or
        // logout done elsewhere.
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
