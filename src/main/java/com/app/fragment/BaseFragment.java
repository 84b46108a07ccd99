/*
 * Fragment subclasses get a presenter created in onCreate and destroyed in onDestroy, a root view
 * stored with setRootView for findView lookups, and navigation through AppController from the host
 * activity. The ErrorViewCallback methods close the host's progress dialog when the host is a
 * CoreActivity and report through application-context toasts.
 */
package com.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.ManagerLocator;
import com.app.listener.ErrorViewCallback;
import com.app.model.AppContext;
import com.app.model.state.BaseState;
import com.app.presenter.BasePresenter;

/**
 * Fragment base: createPresenter runs in onCreate (before onCreateView), the subclass's
 * onCreateView calls setRootView, and initListeners runs once the view exists.
 */
public class BaseFragment extends Fragment implements ErrorViewCallback {
    private BasePresenter presenter;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter returns null by default, and onDestroy then has nothing to destroy.
        presenter = createPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated follows onCreateView, so the views found there are ready for listeners.
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    /** Binds the listeners of the views found in onCreateView. */
    protected void initListeners() {
    }

    protected void setRootView(View view) {
        rootView = view;
    }

    protected View findView(int id) {
        // setRootView must have been called in onCreateView first, or rootView is null and this
        // throws.
        return rootView.findViewById(id);
    }

    public void goTo(Class<? extends Activity> cls) {
        goToWithParam(cls, null);
    }

    public void goToWithParam(Class<? extends Activity> cls, BaseState param) {
        // goTo makes this same call with a null param.
        ManagerLocator.getAppController().launchActivity(getActivity(), cls, param, false, -1);
    }

    /** The host's progress dialog, if any, ends with the request. */
    private void hideHostProgress() {
        // False for a detached fragment (null host) or for a host that is not a CoreActivity, so
        // nothing is hidden then.
        if (getActivity() instanceof CoreActivity) {
            ((CoreActivity) getActivity()).hideProgress();
        }
    }

    // Toasts use the application context: replies can arrive after the fragment is detached.
    @Override
    public void showToast(int resourceMessage) {
        Toast.makeText(AppContext.getInstance().getContext(), resourceMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(AppContext.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void netUnable() {
        hideHostProgress();
        netUnablePrompt();
    }

    @Override
    public void requestDataFail(String message) {
        hideHostProgress();
        showToast(message);
    }

    @Override
    public void requestDataFinish() {
        hideHostProgress();
    }

    @Override
    public void netUnablePrompt() {
        // Hard-coded text, not a string resource; it is the same message as SimpleCoreActivity's
        // prompt.
        showToast("网络连接失败，请检查网络");
    }
}
