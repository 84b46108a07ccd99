/*
 * Binds a phone number in two steps. requestSmsCode asks UserController to send a code and keeps
 * the successful reply. bindPhone then sends the mobile number, the typed code and that reply's
 * token in a profile update. Calling bindPhone first only prompts the user to get a code. Every
 * reply, and that refusal too, ends with view.requestDataFinish.
 */
package com.bravatro.sweet.presenter;

import com.app.controller.Controllers;
import com.app.controller.DataCallback;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.SmsCode;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.R;
import com.bravatro.sweet.view.RegisterView;

public class RegisterPresenter extends BasePresenter {
    private RegisterView view;
    private UserController controller;
    /**
     * Set only by a successful SMS request. bindPhone() sends nothing while this is null, and its
     * token goes with the registration.
     */
    private SmsCode smsCode;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
        controller = Controllers.getUserController();
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }

    public void requestSmsCode(String mobile) {
        controller.requestSmsCode(mobile, new DataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onSmsCode((SmsCode) obj);
            }

            public void onSmsCode(SmsCode code) {
                // The view hears that the request ended on every outcome, a missing reply too.
                view.requestDataFinish();
                if (!checkCallbackData(code, true)) {
                    return;
                }
                // Only an error-0 reply is stored, so a failed later request keeps the token from
                // an earlier success.
                if (code.getError() == 0) {
                    smsCode = code;
                    view.onCodeSent();
                } else {
                    view.showToast(code.getError_reason());
                }
            }
        });
    }

    public void bindPhone(String mobile, String verify_code) {
        if (null != smsCode) {
            // Passes null as the first three arguments, followed by the mobile number, the typed
            // code and the stored token.
            controller.updateProfile(null, null, null, mobile, verify_code, smsCode.getSms_token(), new DataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    onBindResult((User) obj);
                }

                public void onBindResult(User user) {
                    view.requestDataFinish();
                    if (checkCallbackData(user, true))
                        if (user.getError() == 0)
                            view.onPhoneBound();
                        else
                            view.showToast(user.getError_reason());
                }
            });
        } else {
            // requestDataFinish runs here as well, so the view's waiting state ends even though no
            // request went out.
            view.showToast(R.string.please_get_verification_code);
            view.requestDataFinish();
        }
    }
}
