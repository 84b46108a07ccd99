/*
 * Sends a nickname change through the user controller and shows either the returned user or the
 * error reason on a user view. Each reply first ends the view's loading state, then passes
 * checkCallbackData before its error field is read.
 */
package com.bravatro.sweet.presenter;

import com.app.controller.Controllers;
import com.app.controller.DataCallback;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.views.UserView;

public class ProfilePresenter extends BasePresenter {

    private UserController userController;
    private UserView view = null;

    public ProfilePresenter(UserView view) {
        this.view = view;
        userController = Controllers.getUserController();
    }

    public void updateUser(String nickName) {
        // The first argument is passed as null, so only the nickname is supplied by this call.
        userController.updateProfile(null, nickName, new DataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                handleUser(data);
            }

            public void handleUser(User user) {
                view.requestDataFinish();
                if (checkCallbackData(user, true)) {
                    if (user.getError() == 0) {
                        // The updated user is handed straight to the view and not stored by this
                        // presenter.
                        view.showUser(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }

    /**
     * Does nothing and does not call super.destroy(); this presenter registers no message
     * listener, so there is nothing of its own to remove.
     */
    @Override
    public void destroy() {
    }
}
