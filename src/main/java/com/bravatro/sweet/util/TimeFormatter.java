/*
 * Static helpers that turn durations, Unix timestamps and byte counts into display text, keeping
 * no state between calls.
 */
package com.bravatro.sweet.util;

import android.text.format.Formatter;

import com.app.model.AppContext;
import com.app.util.LogTags;
import com.app.util.Logger;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeFormatter {
    /**
     * Milliseconds as minutes and seconds: 90000 gives "01:30", 3720000 gives "62:00".
     */
    public static String formatMinutesSeconds(int time) {
        // Integer division drops leftover milliseconds, so 1999 gives "00:01".
        return String.format("%02d:%02d", time / 60000, time / 1000 % 60);
    }
    public static String formatTimestamp(long timestamp){
        SimpleDateFormat mft = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Logger.debug(LogTags.TAG, System.currentTimeMillis() + "dang");
        // The timestamp is in seconds; times 1000 gives the milliseconds Date expects, formatted
        // in the device's default time zone.
        return mft.format(new Date(timestamp * 1000));
    }

    public static String formatFileSize(long length){
        return Formatter.formatFileSize(AppContext.getInstance().getContext(), length);
    }
}
