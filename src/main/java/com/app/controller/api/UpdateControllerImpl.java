/*
 * Implements UpdateController as a lazily created singleton that passes every call to the
 * HTTPCaller instance. checkUpdate posts with no parameters to the upgrade endpoint that
 * AppContext builds and delivers the response as an UpdateP. The download and pause methods pass
 * their arguments straight through.
 */
package com.app.controller.api;

import a.a.a.a.f;

import com.app.controller.DataCallback;
import com.app.controller.UpdateController;
import com.app.model.AppContext;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.UpdateP;

/**
 * @ClassName: UpdateControllerImpl
 */
public class UpdateControllerImpl implements UpdateController {
	public static UpdateControllerImpl instance = null;

	public static UpdateControllerImpl getInstance() {
		if (instance == null) {
			instance = new UpdateControllerImpl();
		}

		return instance;
	}

	@Override
	public void checkUpdate(DataCallback<UpdateP> callback) {
		// When isUpdateDisabled returns true, no request is made and the callback is never called.
		if (isUpdateDisabled()) {
			return;
		}
		String url = AppContext.getInstance().buildUrl("/api/soft_versions/upgrade");
		HTTPCaller.Instance().post(UpdateP.class, url, null, callback);

	}

	private UpdateControllerImpl() {

	}

	public boolean isUpdateDisabled() {
		return false;
	}

	@Override
	public void pauseDownload(String uniqueId) {
		HTTPCaller.Instance().downloadFilePause(uniqueId);
	}

	@Override
	public void downloadFile(String url, String path, f listener) {
		HTTPCaller.Instance().downloadFile(url, path, listener);

	}

	@Override
	public void downloadFileWithRange(String url, String path, String startOffset, f listener) {
		HTTPCaller.Instance().downloadFileWithRange(url, path, startOffset, listener);
	}
}
