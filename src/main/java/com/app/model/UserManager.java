package com.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.app.controller.ManagerLocator;
import com.app.model.protocol.bean.User;

/**
 * The signed-in user. The login flag is AppContext's; the user, sid and flag are kept in shared
 * preferences so that load() restores the session at the next start.
 */
public class UserManager {
    private static UserManager instance = null;
    private SharedPreferences prefs;
    private User user;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void init() {
        prefs = AppContext.getInstance().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Restores the last signed-in session, if any. */
    public void load() {
        if (prefs.getBoolean("login", false)) {
            user = JSON.parseObject(prefs.getString("user", null), User.class);
            AppContext.getInstance().setSid(prefs.getString("sid", null));
            AppContext.getInstance().setLogin(true);
            // the session's database, as activation opens it for a new sid
            ManagerLocator.getAppController().getRequestHelper().openDb(AppContext.getInstance().getLoginSid());
        }
    }

    public void setUser(User user) {
        this.user = user;
        prefs.edit().putString("user", JSON.toJSONString(user))
                .putString("sid", AppContext.getInstance().getLoginSid()).apply();
    }

    /** The signed-in user; for a guest a blank user (no VIP, no mobile), as screens read it without a check. */
    public User getUser() {
        return user != null ? user : new User();
    }

    public boolean isLogin() {
        return AppContext.getInstance().isLogin();
    }

    public void setLogin(boolean login) {
        AppContext.getInstance().setLogin(login);
        prefs.edit().putBoolean("login", login).apply();
    }

    /** Kept nowhere, as AppContext's: the caller's dialog shows the message. */
    public void setOfflineMessage(String message) {
    }
}
