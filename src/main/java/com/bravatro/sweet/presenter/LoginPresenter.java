/*
 * Sends logout and profile-update requests through UserController and turns each reply into a view
 * callback: the success callback on error 0, and a toast with error_reason otherwise. Only the
 * profile update calls requestDataFinish, and it does so before checking the reply, so the view's
 * pending state ends even when the reply is rejected.
 */
package com.bravatro.sweet.presenter;

import com.app.controller.Controllers;
import com.app.controller.DataCallback;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.view.LoginView;

public class LoginPresenter extends BasePresenter {

    private LoginView view;
    private UserController userController;

    public LoginPresenter(LoginView view) {
        this.view = view;
        userController = Controllers.getUserController();
    }

    public void logout() {
        // A logout reply that fails checkCallbackData triggers neither onLogout nor this toast.
        userController.logout(new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onLogoutResult((GeneralResultP) obj);
            }

            public void onLogoutResult(GeneralResultP result) {
                if (checkCallbackData(result, true))
                    if (result.getError() == 0) {
                        view.onLogout();
                    } else {
                        view.showToast(result.getError_reason());
                    }
            }
        });
    }


    public void updateProfile(String avatarPath, String nickname) {
        // avatarPath and nickname go to the controller unchanged; the reply is a User and is
        // passed whole to onProfileUpdated.
        userController.updateProfile(avatarPath, nickname, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onLoginResult((User) obj);
            }

            public void onLoginResult(User user) {
                view.requestDataFinish();
                if (checkCallbackData(user, true))
                    if (user.getError() == 0) {
                        view.onProfileUpdated(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
            }
        });
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }

}
