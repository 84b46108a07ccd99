package com.app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.app.controller.DataCallback;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from URLs in the background, keeps the recent ones in memory and shows them in
 * ImageViews on the main thread.
 */
public class ImageLoader {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageLoader");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The url each view is waiting for (main thread only). Kept here rather than in the view tag,
     * which adapters use for their own data.
     */
    private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

    private int placeholder;

    /** @param placeholder image resource shown until the image arrives, -1 for none */
    public ImageLoader(int placeholder) {
        this.placeholder = placeholder;
    }

    /** Shows the image at url in iv (the placeholder meanwhile and on failure, and for no url). */
    public void load(final String url, final ImageView iv) {
        String before = wanted.put(iv, url);
        Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
        if (cached != null) {
            iv.setImageBitmap(cached);
            return;
        }
        if (placeholder != -1) {
            iv.setImageResource(placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            if (placeholder == -1 && !TextUtils.isEmpty(before)) {
                iv.setImageDrawable(null); // a reused view drops the image of its earlier url
            }
            return;
        }
        loadBitmap(url, new DataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap != null && url.equals(wanted.get(iv))) {
                    iv.setImageBitmap(bitmap);
                }
            }
        });
    }

    /** Fetches the image at url; the callback gets the bitmap, or null on failure, on the main thread. */
    public void loadBitmap(final String url, final DataCallback<Bitmap> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = cache.get(url);
                if (bitmap == null) {
                    try {
                        URLConnection conn = new URL(url).openConnection();
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(30000);
                        InputStream in = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        if (bitmap != null) {
                            cache.put(url, bitmap);
                        }
                    } catch (Exception e) {
                        bitmap = null;
                    }
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataCallback(result);
                    }
                });
            }
        });
    }
}
