/*
 * Signs the user in by phone number and SMS code, or through QQ or WeChat. Phone login ends in
 * onLoggedIn and third-party login in loginListener; both set the login flags, post event 4 on the
 * bus and finish. If the music service holds a product id, bindPlayProduct loads its details and
 * showDetail sends that audio to the service. The code button stays disabled while a request or
 * the 60 second countdown is pending.
 */
package com.bravatro.sweet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.SimpleCoreActivity;
import com.app.base.qq.QQPresenter;
import com.app.callback.LoginResultCallback;
import com.app.model.AppContext;
import com.app.model.UserManager;
import com.app.model.protocol.bean.BookDetail;
import com.app.presenter.BasePresenter;
import com.app.service.YYServiceMain;
import com.app.wechat.WxResultHandler;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.PhoneLoginPresenter;
import com.bravatro.sweet.view.ProductDetailView;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述: 登录页
 */
public class LoginActivity extends SimpleCoreActivity implements ProductDetailView {

	private EditText phoneEdit;

	private EditText codeEdit;

	private TextView getCodeButton;

	private PhoneLoginPresenter presenter;

	/**
	 * True from onCodeSent until the countdown finishes; requestDataFinish reads it so it does not
	 * re-enable the code button mid-countdown.
	 */
	private boolean countingDown;
	/** The code button's countdown, cancelled when the screen closes. */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreateContent(savedInstanceState);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_verification_code);
		getCodeButton = (TextView) findViewById(R.id.tv_get_verification_code);
	}

	@Override
	protected void addViewAction() {
		findViewById(R.id.iv_close).setOnClickListener(clickListener);
		findViewById(R.id.tv_login).setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);
		findViewById(R.id.iv_weixin).setOnClickListener(clickListener);
		findViewById(R.id.iv_qq).setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// If onCodeSent has already started the countdown, the button stays disabled; otherwise it
		// becomes usable again.
		getCodeButton.setEnabled(!countingDown);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
			case R.id.tv_get_verification_code:
				String phone = phoneEdit.getText().toString();
				// The number must be exactly 11 characters; anything else, empty included, only
				// shows a toast.
				if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
					presenter.requestSmsCode(phone);
					// The button is disabled to block repeat requests. requestDataFinish enables
					// it again unless the countdown runs.
					getCodeButton.setEnabled(false);
				} else {
					showToast(R.string.phone_no_null);
				}
				break;
			case R.id.iv_qq:
				// The progress dialog shows before the hand-off to QQ login, which reports back
				// through loginListener.
				showProgress(R.string.logining, true);
				new QQPresenter(LoginActivity.this).login(LoginActivity.this,loginListener);
				break;
			case R.id.iv_weixin:
				showProgress(R.string.logining, true);
				// The listener is set on the shared handler before login(), so the result reaches
				// this screen's loginListener.
				WxResultHandler.getInstance(LoginActivity.this).setListener(loginListener);
				WxResultHandler.getInstance(LoginActivity.this).login();
				break;

			case R.id.tv_login:
				String phone_login = phoneEdit.getText().toString();
				// The phone is checked before the code, so a bad number gets the phone toast even
				// when the code is empty.
				if (!TextUtils.isEmpty(phone_login) && phone_login.length() == 11) {
					String code = codeEdit.getText().toString();
					if (TextUtils.isEmpty(code)) {
						showToast(R.string.verification_code_no_null);
					} else {
						showProgress(R.string.logining, true);
						presenter.login(phone_login, code);
					}
				} else {
					showToast(R.string.phone_no_null);
				}
				break;

			}

		}

	};

	@Override
	protected BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new PhoneLoginPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onCodeSent() {
		showToast(R.string.get_verification_code_success);
		getCodeButton.setEnabled(false);
		countingDown = true;
		// Counts 60 seconds in 1000 ms ticks. Each tick shows the whole seconds left; for example,
		// 59400 ms remaining shows 59.
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getCodeButton.setText((millisUntilFinished / 1000) + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				// Restores the label, clears countingDown and re-enables the button, so a new code
				// can be requested.
				getCodeButton.setText(R.string.get_verification_code);
				countingDown = false;
				getCodeButton.setEnabled(true);
			}
		}.start();
	}
	private LoginResultCallback loginListener= new LoginResultCallback() {
		@Override
		public void onResult(String type ,JSONObject data) {
			if(type.equals("app://login/wx")){
				
			}
			//绑定在线听
			if(!TextUtils.isEmpty(YYServiceMain.instance().getPlayProductId())){
				bindPlayProduct();
			}

			AppContext.getInstance().setLogin(true);
			UserManager.getInstance().setLogin(true);
			EventBus.getDefault().post(4);
			// A user with no mobile number on record is sent to BindPhoneNumberActivity; this
			// screen still finishes right after.
			if (TextUtils.isEmpty(presenter.getUser().getMobile())) {
				goTo(BindPhoneNumberActivity.class);
			}
			finish();
		}
	};

	@Override
	public void onLoggedIn() {
		if(!TextUtils.isEmpty(YYServiceMain.instance().getPlayProductId())){
			bindPlayProduct();//绑定在线听
		}

		AppContext.getInstance().setLogin(true);
		UserManager.getInstance().setLogin(true);
		EventBus.getDefault().post(4);
		finish();
	}

	@Override
	public void showDetail(BookDetail book) {
		Context context=AppContext.getInstance().getContext();
		Intent intent = new Intent(context,AppContext.getInstance().getConfig().serviceClass);
		intent.putExtra("type", 12); // 判断是播放操作
		// The full audio URL is used first and the brief one is the fallback. With neither, a
		// toast shows and no service is started.
		String url = "";
		if (!TextUtils.isEmpty(book.getAudio_url())) {
			url = book.getAudio_url();
		} else if (!TextUtils.isEmpty(book.getBrief_audio_url())) {
			url = book.getBrief_audio_url();
		} else {
			showToast("音频不存在");
			return;
		}
		intent.putExtra("audio_url", url);
		intent.putExtra("book_id", book.getId());
		intent.putExtra("book_name", book.getName());
		intent.putExtra("introduce", book.getIntroduce());
		intent.putExtra("imageUrl", book.getAudio_cover_url());
		// Started from the application context, which does not depend on this activity still being
		// open.
		context.startService(intent);
		
	}

	/**
	 * Requests, through the presenter, the details of the product id the music service holds.
	 * showDetail is the view callback that takes a loaded BookDetail and hands its audio to the
	 * service.
	 */
	private void bindPlayProduct() {
		String id=YYServiceMain.instance().getPlayProductId();
		presenter.loadBookDetail(id);
	}

}
