/*
 * Declares screen hooks for request feedback: toasts by resource id or text, no-network notices,
 * and request failure or finish.
 */
package com.app.listener;

/**
 * @ClassName: ErrorViewCallback
 * @Description: 错误对话框回调
 */
public interface ErrorViewCallback {
    public void showToast(int resourceMessage);

    public void showToast(String message);

    public void netUnable();

    public void requestDataFail(String message);

    public void requestDataFinish();

    public void netUnablePrompt();
}
