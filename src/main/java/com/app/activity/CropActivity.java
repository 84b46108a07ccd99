package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at extra "path" to a centered square, scaled to extra "size" when it is above
 * 0, writes it as a JPEG next to the picture and returns that file's path under "path".
 */
public class CropActivity extends Activity {
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_SIZE = "size";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File source = new File(getIntent().getStringExtra(EXTRA_PATH));
        int size = getIntent().getIntExtra(EXTRA_SIZE, 0);
        Bitmap picture = BitmapFactory.decodeFile(source.getAbsolutePath());
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                (picture.getHeight() - side) / 2, side, side);
        if (size > 0) {
            square = Bitmap.createScaledBitmap(square, size, size, true);
        }
        File target = new File(source.getParentFile(), "crop_" + source.getName());
        try (FileOutputStream out = new FileOutputStream(target)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, target.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
