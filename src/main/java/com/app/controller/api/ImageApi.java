package com.app.controller.api;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.SparseArray;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.controller.ImageController;
import com.app.image.ImageLoader;

/**
 * ImageController on top of ImageLoader. Each index has its own instance; getInstance() is index 0.
 */
public class ImageApi implements ImageController {
    private static SparseArray<ImageApi> instances = new SparseArray<ImageApi>();
    private ImageLoader loader = new ImageLoader(-1);

    private ImageApi() {
    }

    public static ImageController getInstance() {
        return getInstanceAt(0);
    }

    public static ImageController getInstanceAt(int index) {
        ImageApi api = instances.get(index);
        if (api == null) {
            api = new ImageApi();
            instances.put(index, api);
        }
        return api;
    }

    /**
     * Binds the image to the view (cropped to a circle if isCircle); the callback tells whether it loaded.
     */
    @Override
    public void loadImage(String imageUrl, final ImageView imageView, final boolean isCircle, final DataCallback<Boolean> callback) {
        loader.loadBitmap(imageUrl, new DataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap != null) {
                    if (isCircle) {
                        RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
                        d.setCircular(true);
                        imageView.setImageDrawable(d);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                callback.dataCallback(bitmap != null);
            }
        });
    }

    @Override
    public void loadBitmap(String imageUrl, DataCallback<Bitmap> callback) {
        loader.loadBitmap(imageUrl, callback);
    }
}
