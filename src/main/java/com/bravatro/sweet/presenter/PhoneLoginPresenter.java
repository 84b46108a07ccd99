/*
 * Drives a phone-number login. requestSmsCode asks the user controller for a code and keeps the
 * returned SmsCode. login then sends its sms token with the number and the typed code to
 * userController.register. Calls must come in that order, since login without a stored SmsCode
 * only shows a prompt. Each reply passes checkCallbackData before its error field picks a success
 * callback on the view or a toast of the error reason; the presenter also loads a book detail for
 * showDetail.
 */
package com.bravatro.sweet.presenter;

import com.app.controller.BookController;
import com.app.controller.Controllers;
import com.app.controller.DataCallback;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.BookDetail;
import com.app.model.protocol.bean.SmsCode;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.bravatro.sweet.R;
import com.bravatro.sweet.view.ProductDetailView;

public class PhoneLoginPresenter extends BasePresenter {

    private ProductDetailView view;
    private UserController userController;
    private BookController bookController;

    /**
     * Set only by a successful code request and kept for later logins; a new successful request
     * replaces it.
     */
    private SmsCode smsCode;

    public PhoneLoginPresenter (ProductDetailView view) {
        this.view = view;
        userController = Controllers.getUserController();
        if(bookController == null){
            bookController = Controllers.getBookController();
        }
    }

    public void requestSmsCode (String phoneNum) {
        userController.requestSmsCode(phoneNum, new DataCallback<SmsCode>() {
            @Override
            public void dataCallback (SmsCode data) {
                handleSmsCode(data);
            }

            public void handleSmsCode (SmsCode data) {
                // The view hears that the request ended on every outcome.
                view.requestDataFinish();
                if (checkCallbackData(data, true)) {
                    if (data.getError() == 0) {

                        // Storing the reply is what lets login proceed; an error reply leaves any
                        // earlier code in place.
                        PhoneLoginPresenter.this.smsCode = data;

                        // 成功获取到短信验证码
                        view.onCodeSent();
                    }
                    else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    public void login (String phoneNum, String smsCodeStr) {
        // With no stored code no request is sent, and requestDataFinish is still called so the
        // view leaves its loading state.
        if (smsCode == null) {
            view.showToast(R.string.please_get_verification_code);
            view.requestDataFinish();
        }
        else {
            // The token from the code reply travels with the typed code, and register is the call
            // this login makes.
            userController.register(phoneNum, smsCodeStr, smsCode.getSms_token(), new DataCallback<User> () {
                @Override
                public void dataCallback (User data) {
                    handleUser(data);
                }

                public void handleUser (User data) {
                    view.requestDataFinish();
                    if (checkCallbackData(data, true)) {
                        if (data.getError() == 0) {
                            // The returned User is not kept by this presenter; getUser asks the
                            // controller instead.
                            view.onLoggedIn();
                        }
                        else {
                            view.showToast(data.getError_reason());
                        }
                    }
                }
            });
        }
    }

    public User getUser () {
        return userController.getUser();
    }

    @Override
    public ErrorViewCallback getView () {
        return view;
    }

    public void loadBookDetail (String id) {
        Logger.d("zhangsan::", "book_id" + id + "productController" +bookController);
        this.bookController.loadBookDetail(id, new DataCallback<BookDetail>() {
            @Override
            public void dataCallback(BookDetail data) {
                handleBookDetail(data);
            }

            public void handleBookDetail(BookDetail product) {
                if (checkCallbackData(product, true)) {
                    // Here success is judged by getError_code rather than getError as in the other
                    // replies, and the view's loading state is not ended on this path.
                    if (product.getError_code() == 0){
                        Logger.d(LogTags.TAG, "出版社名称:"+product.getPublishing_house());
                        view.showDetail(product);
                    }else {
                        view.showToast(product.getError_reason());
                    }
                }
            }
        });
    }
}
