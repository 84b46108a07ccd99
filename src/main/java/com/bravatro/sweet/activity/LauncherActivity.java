/*
 * Shows the splash layout. Once the base launch step reports completion, it asks SplashPresenter
 * to wait, then routes to MainActivity or the welcome pager in onWaitFinished.
 */
package com.bravatro.sweet.activity;

import android.os.Bundle;

import com.app.activity.CoreLaunchActivity;
import com.app.presenter.BasePresenter;
import com.app.util.LogTags;
import com.app.util.Logger;
import com.bravatro.sweet.R;
import com.bravatro.sweet.presenter.SplashPresenter;
import com.bravatro.sweet.view.SplashView;

/**
 * 功能描述:进入应用 启动页 
 */
public class LauncherActivity extends CoreLaunchActivity implements SplashView {
	private SplashPresenter presenter;
	
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_launcher);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected void startFinish(boolean isActivated) {
		// isActivated is only logged here; the route chosen later does not depend on it.
		super.startFinish(isActivated);
		Logger.log(LogTags.TAG, "isActivated:"+isActivated);
		presenter.waitAndFinish();
	}

	@Override
	public void onWaitFinished() {
		// When isWelcomeSeen() is true this goes to MainActivity; when false it goes to the
		// welcome pager.
		if (presenter.isWelcomeSeen()) {
			goTo(MainActivity.class);
		}else{
			goTo(FirstLauncherActivity.class);
		}
		// finish removes the splash, so the back key does not return to it.
		finish();
	}

	@Override
	protected BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new SplashPresenter(this);
		}
		return presenter;
	}
}
