/*
 * Serves image loads from one shared ImageApi instance wrapping one ImageLoader; getInstance and
 * getInstanceAt return the same object whatever the index. loadImage lets the loader fetch in the
 * background and binds the result on the main thread, where the loader delivers its callback.
 */
package com.app.controller.api;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.controller.ImageController;
import com.app.image.ImageLoader;

/**
 * ImageController on top of ImageLoader. One instance serves every index: ImageLoader's cache and threads are shared.
 */
public class ImageApi implements ImageController {
    private static final ImageApi instance = new ImageApi();
    /**
     * -1 means no placeholder; only loadBitmap is called here, so a placeholder would not show
     * anyway.
     */
    private ImageLoader loader = new ImageLoader(-1);

    private ImageApi() {
    }

    public static ImageController getInstance() {
        return instance;
    }

    public static ImageController getInstanceAt(int index) {
        return instance;
    }

    /**
     * Binds the image to the view (cropped to a circle if isCircle); the callback tells whether it loaded.
     */
    @Override
    public void loadImage(String imageUrl, final ImageView imageView, final boolean isCircle, final DataCallback<Boolean> callback) {
        loader.loadBitmap(imageUrl, new DataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                // On failure the view keeps whatever image it already had.
                if (bitmap != null) {
                    if (isCircle) {
                        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
                        d.setCircular(true);
                        imageView.setImageDrawable(d);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                // Always called, with true only when a bitmap arrived; the callback must not be
                // null.
                callback.dataCallback(bitmap != null);
            }
        });
    }

    @Override
    public void loadBitmap(String imageUrl, DataCallback<Bitmap> callback) {
        loader.loadBitmap(imageUrl, callback);
    }
}
