package com.app.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * Login result given to a screen. RequestParams is a JSONObject, so a LoginCallback result can be passed on as is.
 */
public interface LoginResultCallback {
    public void onResult(String type, JSONObject data);
}
