package com.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NUtil {

    /** URL-encodes text as UTF-8. */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
