/*
 * Binds a phone number to the account with an SMS verification code. A click sends either a code
 * request or a bind request through RegisterPresenter, after checking that the phone number has
 * exactly 11 characters. The presenter calls back onCodeSent, which starts a 60-second countdown
 * on the code button, and onPhoneBound, which closes the screen. The button's enabled state is
 * shared by the click handler, the countdown and requestDataFinish, and countDownTimer being null
 * marks when no countdown is running.
 */
package com.bravatro.sweet.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.RegisterPresenter;
import com.bravatro.sweet.view.RegisterView;

public class BindPhoneNumberActivity extends SimpleCoreActivity implements RegisterView{
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView bindButton;
    private ImageView closeButton;
    private RegisterPresenter presenter;
    private String phone;
    /** The code button's countdown while it runs, else null. */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone_number);
        super.onCreateContent(savedInstanceState);
        closeButton = (ImageView)findViewById(R.id.iv_close);
        bindButton = (TextView)findViewById(R.id.tv_bind_phone);
        phoneInput = (EditText)findViewById(R.id.et_input_phone);
        codeInput = (EditText)findViewById(R.id.et_verification_code);
        getCodeButton = (TextView)findViewById(R.id.tv_get_verification_code);
    }

    @Override
    protected void addViewAction() {
        getCodeButton.setOnClickListener(clickListener);
        bindButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Creates the RegisterPresenter on the first call and returns the same instance on every later
     * call.
     */
    @Override
    protected BasePresenter getPresenter() {
        if(presenter==null) {
            presenter = new RegisterPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCodeSent() {
        showToast(R.string.get_verification_code_success);
        getCodeButton.setEnabled(false);
        // Counts down 60000 ms in 1000 ms ticks. The button shows the remaining whole seconds from
        // about 60 and is enabled again in onFinish.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the remaining whole seconds by integer division; for example, 59400 ms /
                // 1000 gives "59秒后重新获取".
                getCodeButton.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // Clearing the field first lets requestDataFinish see that no countdown runs any
                // more.
                countDownTimer = null;
                getCodeButton.setText(R.string.get_verification_code);
                getCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // After any request finishes, the code button is enabled again unless the countdown runs.
        getCodeButton.setEnabled(countDownTimer == null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its ticks stop updating the button after the screen is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPhoneBound() {
        finish();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_bind_phone:
                    // The phone number is saved in the field before validation. An empty value or
                    // one whose length is not 11 stops here with a toast.
                    phone = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone) || phone.length()!=11) {
                        showToast(R.string.phone_no_null);
                        break;
                    }
                    String code = codeInput.getText().toString();
                    // The phone number is validated before the code, so an empty code is reported
                    // only once the phone number passes.
                    if (TextUtils.isEmpty(code)) {
                        showToast(R.string.verification_code_no_null);
                        break;
                    }
                    // Progress is shown before the bind request goes out. onPhoneBound closes the
                    // screen on success.
                    showProgress(R.string.binding, true);
                    presenter.bindPhone(phone, code);
                    break;
                case R.id.tv_get_verification_code:
                    phone = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone) || phone.length()!=11) {
                        showToast(R.string.phone_no_null);
                        break;
                    }
                    // The button is disabled as soon as the request goes out. onCodeSent keeps it
                    // disabled during the countdown, and requestDataFinish enables it again when
                    // no countdown has started.
                    presenter.requestSmsCode(phone);
                    getCodeButton.setEnabled(false);
                    break;
                case R.id.iv_close:
                    finish();
                    break;
                default:break;
            }
        }
    };
}
