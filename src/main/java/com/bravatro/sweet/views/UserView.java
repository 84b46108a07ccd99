/*
 * Contract for a view showing one User; error callbacks are inherited.
 */
package com.bravatro.sweet.views;

import com.app.listener.ErrorViewCallback;
import com.app.model.protocol.bean.User;

/**
 * 个人资料页详情
 */
public interface UserView extends ErrorViewCallback {
    void showUser(User user);
}
