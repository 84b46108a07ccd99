package com.bravatro.sweet.view;

import com.app.listener.ErrorViewCallback;

/**
 * onCodeSent follows a successful SMS request; onPhoneBound follows a successful phone binding.
 */
public interface RegisterView extends ErrorViewCallback {
    void onCodeSent();

    void onPhoneBound();
}
