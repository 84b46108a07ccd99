/*
 * Declares image loading into an ImageView or as a Bitmap, with completion reported through a
 * DataCallback.
 */
package com.app.controller;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageController {
    public void loadImage(String imageUrl, ImageView imageView, boolean isCircle, DataCallback<Boolean> callback);

    public void loadBitmap(String imageUrl, DataCallback<Bitmap> callback);
}
