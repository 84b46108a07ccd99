package com.app.callback;

/**
 * Callback handed along with a client URL opened from a web page (openWeex / openAppFunction).
 */
public interface JsCallback {
}
