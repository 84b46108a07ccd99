package com.app.activity;

import android.os.Bundle;

import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.model.protocol.GeneralResultP;

/**
 * Launch screen base: activates the device with the server, then calls startFinish.
 */
public class CoreLaunchActivity extends SimpleCoreActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The activation stores the session sid and opens its database.
        ManagerLocator.getAppController().requestAct(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                startFinish(result != null && result.getError() == 0);
            }
        });
    }

    /** Called once the activation request has answered; subclasses move on from here. */
    protected void startFinish(boolean isActivated) {
    }
}
