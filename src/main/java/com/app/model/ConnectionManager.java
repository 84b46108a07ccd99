package com.app.model;

import com.app.model.net.HTTPCaller;

/**
 * Network connections of the app.
 */
public class ConnectionManager {
    private static ConnectionManager instance = null;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /** Stops the requests and downloads in flight. */
    public void disconnect() {
        HTTPCaller.Instance().cancelAll();
    }
}
