package com.json.util;

import com.alibaba.fastjson.JSON;

/**
 * The app's JSON helper.
 */
public class JsonParser {
    /** Parses JSON text into an object of cls (fastjson). */
    public static <T> T parseObject(String text, Class<T> cls) {
        return JSON.parseObject(text, cls);
    }
}
