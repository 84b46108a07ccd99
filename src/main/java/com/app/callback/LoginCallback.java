package com.app.callback;

import com.app.model.RequestParams;

/**
 * Result of a login or sid update: the login type and the fields the server returned (sid, user_id, mobile).
 */
public interface LoginCallback {
    public void onResult(String type, RequestParams params);
}
