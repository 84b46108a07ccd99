package com.app.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Key/value result handed to login callbacks.
 */
public class RequestParams extends JSONObject {
}
