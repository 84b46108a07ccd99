/*
 * get, post and postFile funnel into request, which opens a connection through open, writes the
 * body, reads a 2xx answer, parses it into the caller's class and passes status, result and raw
 * bytes to deliver. downloadFile and downloadFileWithRange funnel into download, which streams
 * into a RandomAccessFile with throttled progress. The active set and the downloads map record
 * work in flight. cancelAll and downloadFilePause clear entries, and each worker checks its entry
 * before reporting, so a cleared task reports nothing more.
 */
package com.app.model.net;

import a.a.a.a.f;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.DataCallback;
import com.app.model.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP client of the app: requests run on background threads, JSON responses are parsed with
 * fastjson, and callbacks and download progress are delivered on the main thread. A failed request
 * delivers null. The session sid goes in the header "sid".
 */
public class HTTPCaller {
    /**
     * Created on the first call to Instance, which is synchronized so concurrent first calls still
     * share one object.
     */
    private static HTTPCaller instance = null;

    /**
     * A cached pool starts a thread whenever none is idle, so any number of requests run at once;
     * daemon threads do not keep the process alive on their own.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HTTPCaller");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Bound to the main looper, so every callback and progress update runs on the UI thread, in
     * the order they were posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Requests in flight; cancelAll empties it, and a request no longer in it delivers nothing. */
    private final Set<HttpURLConnection> active = Collections.newSetFromMap(new ConcurrentHashMap<HttpURLConnection, Boolean>());
    /** Downloads in flight, keyed by URL. */
    private final Map<String, HttpURLConnection> downloads = new ConcurrentHashMap<String, HttpURLConnection>();

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    private HTTPCaller() {
    }

    public <T> void get(Class<T> cls, String url, DataCallback<T> callback) {
        request(cls, url, "GET", null, null, callback);
    }

    public <T> void get(Class<T> cls, String url, DataCallback<T> callback, boolean flag) {
        get(cls, url, callback);
    }

    /** Form post (application/x-www-form-urlencoded); a null list sends an empty body. */
    public <T> void post(Class<T> cls, String url, List<NameValuePair> params, DataCallback<T> callback) {
        // Builds name=value pairs joined by '&', both sides URL-encoded, e.g. ("q","a b") and
        // ("n",null) give "q=a+b&n=".
        StringBuilder sb = new StringBuilder();
        try {
            if (params != null) {
                for (NameValuePair p : params) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(valueOf(p), "UTF-8"));
                }
            }
        } catch (IOException e) {
            // The failure still reaches the callback on the main thread, with status -1 and no
            // result or data.
            deliver(callback, -1, null, null);
            return;
        }
        request(cls, url, "POST", "application/x-www-form-urlencoded; charset=UTF-8", sb.toString(), callback);
    }

    public <T> void post(Class<T> cls, String url, List<NameValuePair> params, DataCallback<T> callback, boolean flag) {
        post(cls, url, params, callback);
    }

    /** Multipart post (multipart/form-data); pairs built with isFile are sent as file parts. */
    public <T> void postFile(Class<T> cls, String url, List<NameValuePair> params, DataCallback<T> callback) {
        // No content type is passed because writeMultipart sets its own, carrying the boundary.
        request(cls, url, "POST", null, params, callback);
    }

    /**
     * Sends the request in the background. body is a String (sent as is with the given content
     * type), a List of NameValuePair (sent as multipart) or null.
     */
    private <T> void request(final Class<T> cls, final String url, final String method, final String contentType,
                             final Object body, final DataCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                // Stays -1 when no response code was obtained, e.g. for an unreachable host, which
                // lets callers tell a network failure from an HTTP error status.
                int status = -1;
                T result = null;
                byte[] data = null;
                try {
                    conn = open(url);
                    // Registered before anything is sent, so cancelAll can disconnect the
                    // connection while it is writing or waiting.
                    active.add(conn);
                    conn.setRequestMethod(method);
                    if (body instanceof String) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", contentType);
                        OutputStream out = conn.getOutputStream();
                        out.write(((String) body).getBytes("UTF-8"));
                        out.close();
                    } else if (body != null) {
                        // Only postFile passes a list here; a null list from it takes neither
                        // branch and sends no body.
                        writeMultipart(conn, (List<NameValuePair>) body);
                    }
                    status = conn.getResponseCode();
                    // Bodies of non-2xx answers are not read: the callback gets that status with
                    // null result and data.
                    if (status >= 200 && status < 300) {
                        data = readAll(conn.getInputStream());
                        // data is assigned before parsing, so when the JSON does not fit cls the
                        // callback still gets the 2xx status and the raw bytes, with a null
                        // result.
                        result = JSON.parseObject(new String(data, "UTF-8"), cls);
                    }
                } catch (Exception e) {
                    result = null;
                }
                if (conn != null) {
                    conn.disconnect();
                    // remove returns false when cancelAll already took the connection out, and
                    // then nothing is delivered; when open itself threw, conn is null and the
                    // failure is delivered with status -1.
                    if (!active.remove(conn)) {
                        return;// cancelled
                    }
                }
                deliver(callback, status, result, data);
            }
        });
    }

    private <T> void deliver(final DataCallback<T> callback, final int status, final T result, final byte[] data) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dataCallback(status, result, data);
            }
        });
    }

    /**
     * Timeouts are 15 s to connect and 30 s waiting on a read. The sid is read on every call, so a
     * login or logout applies to the next request.
     */
    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        String sid = AppContext.getInstance().getLoginSid();
        if (!TextUtils.isEmpty(sid)) {
            conn.setRequestProperty("sid", sid);
        }
        return conn;
    }

    private static String valueOf(NameValuePair p) {
        return p.getValue() == null ? "" : p.getValue();
    }

    private void writeMultipart(HttpURLConnection conn, List<NameValuePair> params) throws IOException {
        // The boundary is the prefix plus the current time in milliseconds, e.g.
        // "----HTTPCaller123456".
        String boundary = "----HTTPCaller" + System.currentTimeMillis();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (NameValuePair p : params) {
            StringBuilder head = new StringBuilder();
            // Each part is "--boundary" CRLF, its headers, a blank line, the content and a closing
            // CRLF; the final "--boundary--" line ends the body.
            head.append("--").append(boundary).append("\r\n");
            if (p.isFile()) {
                // The value is taken as a file path; a missing file throws, and request then
                // delivers a null result with status -1.
                File file = new File(p.getValue());
                head.append("Content-Disposition: form-data; name=\"").append(p.getName())
                        .append("\"; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                copy(in, out);
                in.close();
            } else {
                head.append("Content-Disposition: form-data; name=\"").append(p.getName()).append("\"\r\n\r\n")
                        .append(valueOf(p));
                out.write(head.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until end of stream; neither stream is closed here.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(in, bos);
        in.close();
        return bos.toByteArray();
    }

    /** Downloads url to path, reporting progress to listener on the main thread. */
    public void downloadFile(String url, String path, f listener) {
        download(url, path, 0, listener);
    }

    /**
     * Resumes a download from byte startOffset (Range: bytes=N-), writing path from that offset on.
     * The totals reported cover the rest of the file only.
     */
    public void downloadFileWithRange(String url, String path, String startOffset, f listener) {
        // A startOffset that is not a number throws NumberFormatException on the caller's thread
        // before any task is queued.
        download(url, path, Long.parseLong(startOffset), listener);
    }

    /** Stops the download of url (its thread ends at its next read); the partial file stays. */
    public void downloadFilePause(String url) {
        // The worker sees its entry gone at its next read, drops that chunk and returns without
        // reporting finish.
        downloads.remove(url);
    }

    /** Stops every request and download in flight; their callbacks are not called. */
    public void cancelAll() {
        // Both collections are concurrent, so removing while iterating is allowed; disconnect
        // makes a blocked request fail, and its worker, no longer finding the connection in
        // active, stays silent.
        for (HttpURLConnection conn : active) {
            active.remove(conn);
            conn.disconnect();
        }
        for (String url : downloads.keySet()) {
            downloadFilePause(url);
        }
    }

    private void download(final String url, final String path, final long offset, final f listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    // Only a positive offset asks for a range; the server may still answer 200
                    // with the whole file, handled below.
                    if (offset > 0) {
                        conn.setRequestProperty("Range", "bytes=" + offset + "-");
                    }
                    // Registered before the response arrives; starting a second download of the
                    // same url replaces this entry, so this one stops at its next read.
                    downloads.put(url, conn);
                    int status = conn.getResponseCode();
                    // A non-2xx status ends the task with no callback at all; the two-argument
                    // remove clears the entry only if it still holds this connection.
                    if (status < 200 || status >= 300) {
                        downloads.remove(url, conn);
                        return;
                    }
                    // -1 when the server sends no length; for a 206 answer it counts the remaining
                    // bytes only.
                    final long total = conn.getContentLengthLong();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUIProgressStart(total);
                        }
                    });
                    File file = new File(path);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    RandomAccessFile out = new RandomAccessFile(file, "rw");
                    // With 206 the first offset bytes are kept and writing continues after them;
                    // with 200 the file is cut to zero and rewritten. For offset 1000 that means
                    // length 1000 and a seek to 1000, or length 0 and a seek to 0.
                    out.setLength(status == 206 ? offset : 0);
                    out.seek(out.length());
                    byte[] buf = new byte[8192];
                    long done = 0;
                    long start = SystemClock.elapsedRealtime();
                    // Starting at 0 lets the first chunk pass the 100 ms gate and be reported at
                    // once.
                    long lastPost = 0;
                    long reported = 0;
                    int n;
                    try {
                        while ((n = in.read(buf)) != -1) {
                            // Checked before writing, so a paused or replaced download writes
                            // nothing more; the finally blocks still close the file and
                            // disconnect.
                            if (downloads.get(url) != conn) {
                                return;// paused: nothing more is reported
                            }
                            out.write(buf, 0, n);
                            done += n;
                            long now = SystemClock.elapsedRealtime();
                            // at most one progress report per 100 ms, plus the last one
                            if (now - lastPost >= 100) {
                                lastPost = now;
                                reported = done;
                                postProgress(listener, done, total, start, now);
                            }
                        }
                        // Skipped when the last chunk was already reported, so the final count is
                        // posted once.
                        if (reported != done) {
                            postProgress(listener, done, total, start, SystemClock.elapsedRealtime());
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // Finish is reported only if this connection still owns the url's entry, which
                    // this call also removes.
                    if (downloads.remove(url, conn)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUIProgressFinish();
                            }
                        });
                    }
                } catch (Exception e) {
                    if (conn != null) {
                        // A failure while streaming removes the entry without telling the
                        // listener, and the partial file stays on disk.
                        downloads.remove(url, conn);
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void postProgress(final f listener, final long done, final long total, long start, long now) {
        // percent is a fraction from 0 to 1, e.g. 512 of 2048 bytes gives 0.25; it is 0 when the
        // length is unknown (-1).
        final float percent = total > 0 ? done * 1f / total : 0f;
        // Bytes per second since start, e.g. 300000 bytes in 1500 ms gives 200000; 0 when no time
        // has passed. With a range, done counts only this run's bytes.
        final float speed = now > start ? done * 1000f / (now - start) : 0f;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUIProgressChanged(done, total, percent, speed);
            }
        });
    }
}
