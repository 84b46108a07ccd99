package com.app.model;

import com.app.controller.RequestHelper;

/**
 * Start-up configuration of the app, filled by the application class.
 */
public class AppConfig {
    /** Server base address (used as is unless the system property sweet.server.url is set). */
    public String serverUrl;
    public String channel;
    public String extraChannel;
    public String loginTypes;
    public String launcherClassName;
    public String analyticsAppKey;
    public String version;
    public int appIcon;
    public int appType;
    public int notificationIcon;
    public boolean debug;
    public Class launcherClass;
    /** The service that YYServiceMain runs in (audio, downloads, notifications). */
    public Class serviceClass;
    public Class pushServiceClass;
    public Class mainActivity;
    public RequestHelper requestHelper;
}
