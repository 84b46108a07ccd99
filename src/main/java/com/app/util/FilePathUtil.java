package com.app.util;

import android.content.Context;
import android.net.Uri;

import com.app.model.AppContext;

import java.io.File;
import java.util.UUID;

public class FilePathUtil {

    /**
     * The local file for an audio URL: a name derived from the whole URL (plus the extension of
     * its last path segment) in the app's external files dir "audio", or filesDir/audio when
     * there is no external storage. The directory is created.
     */
    public static String getSavePath(String url) {
        Context cx = AppContext.getInstance().getContext();
        File dir = cx.getExternalFilesDir("audio");
        if (dir == null) {
            dir = new File(cx.getFilesDir(), "audio");
        }
        dir.mkdirs();
        String name = UUID.nameUUIDFromBytes(url.getBytes()).toString();
        String last = Uri.parse(url).getLastPathSegment();
        if (last != null && last.lastIndexOf('.') >= 0) {
            name += last.substring(last.lastIndexOf('.'));
        }
        return new File(dir, name).getAbsolutePath();
    }
}
