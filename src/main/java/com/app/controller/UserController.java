package com.app.controller;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.SmsCode;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;

public interface UserController {

    /**
     * Answers synchronously, with no callback, unlike the loaders below.
     */
    public boolean isLogin();

    public User getUser();
    
    public void loadUserInfo(DataCallback<User> callback);

    public void requestSmsCode(String action,DataCallback<SmsCode> callback);

    public void register(String mobile,String name,String password,DataCallback<User> callback);

    public void registerFull(String mobile,String name,String password,String sex,String qq,String card,DataCallback<User> callback);

    public void login(String userName, String password, DataCallback<User> callback);

    public void thirdLogin(ThirdLogin loginP, DataCallback<User> callback);

    public void logout(DataCallback<GeneralResultP> callback);


    public void changePassword(String code,DataCallback<GeneralResultP> callback);

    /** Activates the device; on success the server's sid becomes the session sid. */
    public void requestVerifyCode(DataCallback<GeneralResultP> callback);

    /**
     * BaseAppController.bindCidToServer passes the client cid and a null callback, so
     * implementations must tolerate a null callback.
     */
    public void requestVerifyCode(String cid, DataCallback<GeneralResultP> dataCallback);
}
