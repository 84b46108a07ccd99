/*
 * Each screen makes itself AppContext's current activity whenever it resumes. It keeps one
 * progress dialog, created on first use and reused by every later show call. Both showProgress
 * overloads funnel into the private one.
 */
package com.app.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.app.model.AppContext;

/**
 * Base of every screen: records itself as the current activity and owns the progress dialog.
 */
public class CoreActivity extends FragmentActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Done on resume rather than on create, so a screen returned to with back becomes current
        // again.
        AppContext.getInstance().setCurrentActivity(this);
    }

    public void showProgress(String message) {
        showProgress(message, true);
    }

    public void showProgress(int resId, boolean cancelable) {
        showProgress(getString(resId), cancelable);
    }

    private void showProgress(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
