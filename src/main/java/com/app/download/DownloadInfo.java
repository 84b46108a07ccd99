package com.app.download;

import java.io.Serializable;

/**
 * A download handed to the app's service (intent extra "down").
 */
public class DownloadInfo implements Serializable {
}
