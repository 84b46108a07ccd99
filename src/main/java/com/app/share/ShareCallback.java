package com.app.share;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of a share: the channel ("qq", "wechat", "wechat_friend") and extras holding "status"
 * (0 = shared, -2 = cancelled, -4 = refused).
 */
public interface ShareCallback {
    void onResult(String channel, JSONObject extras);
}
