package com.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.controller.DataCallback;

import java.io.File;

/**
 * Takes a picture with the device camera, has it cropped by a CropActivity and hands the cropped
 * file path to the callback.
 */
public class CameraActivity extends SimpleCoreActivity {
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_CROP = 1002;

    private DataCallback<String> pictureCallback;
    private Class<CropActivity> cropClass;
    private int cropSize;
    private String picturePath;

    /** size is the side of the square result in pixels; 0 keeps the shorter side of the photo. */
    public void takePicture(DataCallback<String> callback, Class<CropActivity> crop, int size) {
        pictureCallback = callback;
        cropClass = crop;
        cropSize = size;
        File file = new File(getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        picturePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            Intent intent = new Intent(this, cropClass);
            intent.putExtra(CropActivity.EXTRA_PATH, picturePath);
            intent.putExtra(CropActivity.EXTRA_SIZE, cropSize);
            startActivityForResult(intent, REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            pictureCallback.dataCallback(data.getStringExtra(CropActivity.EXTRA_PATH));
        }
    }
}
