/*
 * Declares the update check and the file download calls that UpdateControllerImpl forwards to
 * HTTPCaller, including a download that takes a start offset.
 */
package com.app.controller;

import com.app.model.protocol.UpdateP;

import a.a.a.a.f;

/**
 * @ClassName: UpdateController
 */
public interface UpdateController {
    public void pauseDownload(String uniqueId);

    public void downloadFile(String url, String path, f listener);

    public void downloadFileWithRange(String url, String path, String startOffset, f listener);

    public void checkUpdate(DataCallback<UpdateP> callback);

}
