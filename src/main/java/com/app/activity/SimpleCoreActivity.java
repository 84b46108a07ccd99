/*
 * Every subclass screen gets a fixed start-up order: getPresenter, then onCreateContent, then
 * addViewAction, with the presenter destroyed in onDestroy. Title-bar helpers look their views up
 * by id in the current layout, and navigation goes through AppController with a BaseState param.
 * The ErrorViewCallback methods close the progress dialog before any toast.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.ManagerLocator;
import com.app.listener.ErrorViewCallback;
import com.app.model.state.BaseState;
import com.app.presenter.BasePresenter;
import com.bravatro.sweet.R;

/**
 * Screen base: presenter first, then onCreateContent, then addViewAction. Title bar ids come
 * from the layouts (txt_top_center, view_top_left, view_top_right).
 */
public class SimpleCoreActivity extends CoreActivity implements ErrorViewCallback {
    private BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses use their presenter inside onCreateContent.
        presenter = getPresenter();
        // Runs before addViewAction, so listeners can bind to the views that onCreateContent
        // found.
        onCreateContent(savedInstanceState);
        addViewAction();
    }

    /** Sets the layout and finds the views. */
    protected void onCreateContent(Bundle savedInstanceState) {
    }

    /** Binds the listeners, after onCreateContent. */
    protected void addViewAction() {
    }

    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getPresenter returns null by default, so screens without a presenter skip this.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /** Covers setTitle(int) and setTitle(String): Activity.setTitle(int) comes here too. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleView = (TextView) findViewById(R.id.txt_top_center);
        // Layouts without the title bar keep only the window title set by super.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showLeftBack(View.OnClickListener listener) {
        // The layout must contain view_top_left, or findViewById gives null and this throws;
        // setRightText has the same need for view_top_right.
        View left = findViewById(R.id.view_top_left);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(listener);
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        TextView right = (TextView) findViewById(R.id.view_top_right);
        right.setText(resId);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    public void goTo(Class<? extends Activity> cls) {
        goTo(cls, null);
    }

    public void goTo(Class<? extends Activity> cls, BaseState param) {
        ManagerLocator.getAppController().launchActivity(this, cls, param, false, -1);
    }

    public void goToForResult(Class<? extends Activity> cls, BaseState param, int requestCode) {
        Intent intent = new Intent(this, cls);
        // Same "param" extra as launchActivity, so getParam reads it back.
        intent.putExtra("param", param);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Reads back the BaseState that goTo or goToForResult passed when opening this screen.
     */
    protected BaseState getParam() {
        return ManagerLocator.getAppController().getParamFromIntent(getIntent());
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    @Override
    public void showToast(int resourceMessage) {
        Toast.makeText(this, resourceMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void netUnable() {
        // Closes any open progress dialog before prompting; requestDataFail and requestDataFinish
        // do the same.
        hideProgress();
        netUnablePrompt();
    }

    @Override
    public void requestDataFail(String message) {
        hideProgress();
        showToast(message);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void netUnablePrompt() {
        // Hard-coded text rather than a string resource, so getString localisation does not apply.
        showToast("网络连接失败，请检查网络");
    }
}
