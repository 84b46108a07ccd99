/*
 * Handles user-level server calls: device activation, third-party and mobile-code login, profile
 * load and update, push token upload, logout and client status reports. Successful login responses
 * pass through saveUser, which records the session id, opens the per-session database, stores the
 * user, sets the login flags and uploads the push token. Activation and logout store the session
 * id the server returns, and logout clears the login flags. Where local state must change first, a
 * wrapping callback updates it before the caller's callback is invoked.
 */
package com.app.controller.api;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.controller.UserController;
import com.app.model.AppContext;
import com.app.model.UserManager;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.SmsCode;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.util.DeviceInfo;
import com.app.util.LogTags;
import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserApi implements UserController {
	private static UserApi instance = null;

	/**
	 * Protected rather than private, so subclasses can be created; getInstance itself only ever
	 * creates a plain UserApi.
	 */
	protected UserApi() {
	};

	public static UserApi getInstance() {
		if (instance == null)
			instance = new UserApi();
		return instance;
	}

	@Override
	public boolean isLogin() {
		return AppContext.getInstance().isLogin();
	}

	@Override
	public void activateDevice(final DataCallback<GeneralResultP> callback) {
		// A request is sent only while the context reports the device as not activated; otherwise
		// the caller at once gets a locally built result with error 0, on the calling thread.
		if (!AppContext.getInstance().isDeviceActivated()) {
			String url = AppContext.getInstance().buildUrl("/api/devices/active");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Concatenating with an empty string turns each device value into text before it is
			// placed in the form.
			params.add(new NameValuePair("imei", DeviceInfo.getImei(AppContext.getInstance()
					.getContext()) + ""));
			params.add(new NameValuePair("imsi", DeviceInfo.getImsi(0, AppContext.getInstance()
					.getContext()) + ""));
			params.add(new NameValuePair("mac", DeviceInfo
					.getMac(AppContext.getInstance().getContext())));
			params.add(new NameValuePair("hardware", Build.HARDWARE));
			// Sent as width, star, height, for example 1080*1920.
			params.add(new NameValuePair("width_height", DeviceInfo.getScreenWidth(AppContext
					.getInstance().getContext()) + "*" + DeviceInfo.getScreenHeight(AppContext.getInstance().getContext())));
			DataCallback<GeneralResultP> dc = new DataCallback<GeneralResultP>() {
				@Override
				public void dataCallback(GeneralResultP resp) {
					// The session id is updated before the caller's callback runs; on a null or
					// failed response the result is passed through untouched.
					if (resp != null && resp.getError() == 0) {
						ManagerLocator.getAppController().getRequestHelper()
								.updateSid(resp.getSid(), null);
					}
					callback.dataCallback(resp);
				}
			};
			HTTPCaller.Instance().post(GeneralResultP.class, url, params, dc);
		} else {
			GeneralResultP p = new GeneralResultP();
			p.setError(0);
			callback.dataCallback(p);
		}
	}

	@Override
	public void loadUserInfo(final DataCallback<User> callback) {
		String url = AppContext.getInstance().buildUrl("/api/users/profile");
		DataCallback<User> dc = new DataCallback<User>() {
			@Override
			public void dataCallback(User o) {
				// The cached user is replaced only on a successful response; the callback, if
				// given, receives the response either way, including null.
				if (o != null && o.getError() == 0) {
					UserManager.getInstance().setUser((User) o);
				}
				if (callback != null)
					callback.dataCallback((User) o);
			}
		};
		HTTPCaller.Instance().get(User.class, url, dc, false);
	}

	@Override
	public void thirdLogin(final ThirdLogin thirdLoginInfo,
			final DataCallback<User> callback) {
		String url = AppContext.getInstance().buildUrl("/api/users/third_login");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Third name is always sent; access token, openid and app id are added only when
		// non-empty.
		params.add(new NameValuePair("third_name", thirdLoginInfo.getThird_type_name()));
		if(!TextUtils.isEmpty(thirdLoginInfo.getAccess_token()))
		params.add(new NameValuePair("access_token", thirdLoginInfo.getAccess_token()));
		if(!TextUtils.isEmpty(thirdLoginInfo.getOpenid()))
		params.add(new NameValuePair("openid", thirdLoginInfo.getOpenid()));
		if(!TextUtils.isEmpty(thirdLoginInfo.getAppid()))
		params.add(new NameValuePair("app_id", thirdLoginInfo.getAppid()));
		
		Logger.e("XX", "openid:"+thirdLoginInfo.getOpenid()+",app_id:"+thirdLoginInfo.getAppid());
		Logger.e(LogTags.APP, "openid:"+thirdLoginInfo.getOpenid()+",app_id:"+thirdLoginInfo.getAppid());
		DataCallback<User> dc = new DataCallback<User>() {
			@Override
			public void dataCallback(User resp) {
				// A null response is only logged; saveUser runs only when error is 0, and the
				// caller is notified in every case.
				if(resp==null){
					Logger.d("XX", "三方登录返回内容为Null");
					Logger.d(LogTags.APP, "三方登录返回内容为Null");
				}else{
					if (resp.getError() == 0) {
						saveUser(resp);
					}
				}
				if (callback != null)
					callback.dataCallback(resp);
			}
		};
		HTTPCaller.Instance().post(User.class, url, params, dc);
	}

	@Override
	public void register(final String mobile, String authCode, String smsToken,
			final DataCallback<User> callback) {
		// Posts mobile, auth code and sms token to the login endpoint; a successful user is saved
		// the same way as after a third-party login.
		String url = AppContext.getInstance().buildUrl("/api/users/login");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("mobile", mobile));
		params.add(new NameValuePair("auth_code", authCode));
		params.add(new NameValuePair("sms_token", smsToken));

		DataCallback<User> dc = new DataCallback<User>() {
			@Override
			public void dataCallback(User resp) {
				if (resp != null && resp.getError() == 0) {
					saveUser(resp);
				}
				callback.dataCallback(resp);
			}
		};
		HTTPCaller.Instance().post(User.class, url, params, dc);
	}

	@Override
	public void uploadPushToken(String pushToken,
			DataCallback<GeneralResultP> callback) {
		String url = AppContext.getInstance().buildUrl("/api/users/push_token");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Uri.encode percent-encodes the token before it is placed in the form.
		params.add(new NameValuePair("push_token", Uri.encode(pushToken)));
		params.add(new NameValuePair("push_from", "getui"));

		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback,
				false);
	}

	// Stores the session of a logged-in user and uploads the push token
	private void saveUser(User resp) {
		// The sid is stored first and then used to open the database; both login flags are set
		// only after the user object is stored.
		AppContext.getInstance().setSid(resp.getSid());
		// the session's play list, downloads and messages are kept in the database of its sid
		ManagerLocator.getAppController().getRequestHelper().openDb(resp.getSid());
		UserManager.getInstance().setUser(resp);
		AppContext.getInstance().setLogin(true);
		UserManager.getInstance().setLogin(true);
		// The token sent is the context's cid, with an anonymous callback that overrides nothing,
		// so its result is not acted on here.
		uploadPushToken(AppContext.getInstance().getCid(),
				new DataCallback<GeneralResultP>() {
				});
	}

	@Override
	public void requestSmsCode(String mobile, final DataCallback<SmsCode> callback) {
		String url = AppContext.getInstance().buildUrl("/api/users/send_auth_code");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("mobile", mobile));
		HTTPCaller.Instance().post(SmsCode.class, url, params, callback);
	}

	@Override
	public void updateProfile(String avatarFullPath, String nickname,
			final DataCallback<User> callback) {
		String url = AppContext.getInstance().buildUrl("/api/users/update");
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (!TextUtils.isEmpty(avatarFullPath)) {
			// The true flag is set only on path entries (avatar here, avatar and background in the
			// overload below), and the whole request goes through postFile.
			params.add(new NameValuePair("avatar", avatarFullPath, true));
		}
		if (!TextUtils.isEmpty(nickname)) {
			params.add(new NameValuePair("nickname", nickname));
		}

		HTTPCaller.Instance().postFile(User.class, url, params, callback);
	}

	@Override
	public void updateProfile(String avatarFullPath, String backgroundFullPath,
			String nickname, String mobile, String authCode, String smsToken,
			final DataCallback<User> callback) {
		String url = AppContext.getInstance().buildUrl("/api/users/update");
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (!TextUtils.isEmpty(avatarFullPath)) {
			params.add(new NameValuePair("avatar", avatarFullPath, true));
		}
		if (!TextUtils.isEmpty(backgroundFullPath)) {
			params.add(new NameValuePair("background", backgroundFullPath, true));
		}
		if (!TextUtils.isEmpty(nickname)) {
			params.add(new NameValuePair("nickname", nickname));
		}

		// Unlike the optional fields above, mobile, auth code and sms token are added even when
		// empty or null.
		params.add(new NameValuePair("mobile", mobile));
		params.add(new NameValuePair("auth_code", authCode));
		params.add(new NameValuePair("sms_token", smsToken));

		HTTPCaller.Instance().postFile(User.class, url, params, callback);

	}

	@Override
	public void logout(final DataCallback<GeneralResultP> callback) {
		String url = AppContext.getInstance().buildUrl("/api/users/logout");

		DataCallback<GeneralResultP> dc = new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP resp) {
				// On success the sid from the logout response replaces the stored one and both
				// login flags are cleared; the stored user object is left as it is.
				if (resp != null
						&& resp.getError() == 0) {
					AppContext.getInstance().setSid(resp.getSid());
					AppContext.getInstance().setLogin(false);
					UserManager.getInstance().setLogin(false);
				}

				callback.dataCallback(resp);
			}
		};
		// No form parameters are sent; null is passed in place of a list.
		HTTPCaller.Instance().post(GeneralResultP.class, url, null, dc);
	}

	@Override
	public User getUser() {
		return UserManager.getInstance().getUser();
	}

	@Override
	public void reportClientStatus(String clientStatus,
			DataCallback<GeneralResultP> callback) {
		// The status is appended to the query string exactly as given.
		String url = AppContext.getInstance().buildUrl("/api/users/client_status") + "?client_status="+clientStatus;

		HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
	}

}
