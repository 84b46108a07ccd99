/*
 * Loads and caches the signed-in user's info for a user info view and reacts to incoming messages.
 * The constructor registers a MsgRegistry listener that posts a what=1 message to a Handler. On
 * that Handler's thread, the is_show preference is set to true and the view is told of the new
 * message; destroy unregisters the listener. loadUser keeps a successful reply in user, which
 * getCachedUser returns, while getCurrentUser asks the controller each time.
 */
package com.bravatro.sweet.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.Controllers;
import com.app.controller.DataCallback;
import com.app.controller.UserController;
import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.User;
import com.app.msg.MsgListener;
import com.app.msg.MsgRegistry;
import com.app.presenter.BasePresenter;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.app.util.PreferencesUtil;
import com.json.util.JsonParser;
import com.bravatro.sweet.view.UserInfoView;

public class UserPresenter extends BasePresenter {

    private UserInfoView view;
    private User user;
    private UserController userController;

    public UserPresenter(UserInfoView view) {
        this.view = view;
        // Field initializers run before this body, so messageListener and messageHandler already
        // exist when the listener is registered.
        MsgRegistry.getInstance().register(messageListener);
        userController = Controllers.getUserController();
    }


    public void loadUser() {
        userController.loadUserInfo(new DataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                handleUser(data);
            }

            public void handleUser(User user) {
                if (checkCallbackData(user, true)) {
                    // Success is judged by getError_code, and the view's loading state is not
                    // ended on this path.
                    if (user.getError_code() == 0) {
                        // Until a successful load, user is null and getCachedUser returns null.
                        UserPresenter.this.user = user;
                        view.showUser(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }


    public User getCurrentUser(){
        // Unlike getCachedUser, this reads the controller's user on every call.
        return userController.getUser();
    }

    public User getCachedUser() {
        return user;
    }

    public boolean isLoggedIn(){
        return userController.isLogin();
    }

    @Override
    public ErrorViewCallback getView() {
        return view;
    }

    @Override
    public void destroy() {
        MsgRegistry.getInstance().unregister(messageListener);
        super.destroy();
    }

    /**
     * Bound to the Looper of the thread that builds the presenter, so the preference write and
     * onNewMessage run there.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The "is_show" flag is set before the view is told about the message.
                    PreferencesUtil.getInstance().putBoolean("is_show", true);
                    view.onNewMessage();
                    break;
                default:
                    break;
            }
        }
    };

    private MsgListener<byte[]> messageListener = new MsgListener<byte[]>() {
        @Override
        public void message(byte[] msg) {
            handleBytes(msg);
        }

        public void handleBytes(byte[] msg) {
            // new String(byte[]) decodes with the platform's default charset before the text is
            // logged and parsed.
            String str = new String(msg);
            Logger.d(LogTags.TAG, "str:" + str);
            MsgP notify = JsonParser.parseObject(str, MsgP.class);
            Message message = messageHandler.obtainMessage();
            // Must match case 1 in messageHandler, or the message falls to the default branch and
            // is ignored.
            message.what = 1;
            message.sendToTarget();
        }
    };
}
