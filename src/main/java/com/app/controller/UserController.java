/*
 * Declares the user account requests that Controllers.getUserController serves through UserApi:
 * session checks, profile loading and editing, SMS-code registration, third-party login, logout,
 * status reports, device activation and push token upload. Except for the synchronous isLogin and
 * getUser, each method reports the server response through a DataCallback.
 */
package com.app.controller;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.SmsCode;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;

public interface UserController {

    public boolean isLogin();

    public User getUser();
    
    public void loadUserInfo(DataCallback<User> callback);

    public void requestSmsCode(String mobile,DataCallback<SmsCode> callback);

    public void register(String mobile,String authCode,String smsToken,DataCallback<User> callback);

    public void updateProfile(String avatarFullPath,String backgroundFullPath,String nickname,String mobile,String authCode,String smsToken,DataCallback<User> callback);

    public void updateProfile(String avatarFullPath, String nickname, DataCallback<User> callback);

    public void thirdLogin(ThirdLogin loginP, DataCallback<User> callback);

    public void logout(DataCallback<GeneralResultP> callback);


    public void reportClientStatus(String clientStatus,DataCallback<GeneralResultP> callback);

    /** Activates the device; on success the server's sid becomes the session sid. */
    public void activateDevice(DataCallback<GeneralResultP> callback);

    /**
     * BaseAppController.bindCidToServer calls this with a null callback.
     */
    public void uploadPushToken(String cid, DataCallback<GeneralResultP> dataCallback);
}
