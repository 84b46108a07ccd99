/*
 * Bundles the inherited app settings with two nested credential holders, one taking an app id and
 * one an app id plus secret, all exposed as public fields.
 */
package com.app.model;

import android.content.Context;

/**
 * AppConfig plus the third-party SDK settings.
 */
public class ConfigInfo extends AppConfig {
    public QQConfig qqConfig;
    public WeChatConfig weChatConfig;

    /**
     * The context is ignored and nothing is set, so qqConfig and weChatConfig stay null until
     * assigned.
     */
    public ConfigInfo(Context context) {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public static class QQConfig {
        public String appId;

        public QQConfig(String appId) {
            this.appId = appId;
        }
    }

    public static class WeChatConfig {
        public String appId;
        public String secret;

        public WeChatConfig(String appId, String secret) {
            this.appId = appId;
            this.secret = secret;
        }
    }
}
