/*
 * Stand-in for Android-Image-Cropper's crop screen (see CropImage): cuts the largest centred area
 * of the requested aspect ratio out of the source picture (the whole picture when the ratio is
 * not fixed), writes it as a JPEG to the cache and returns its address with RESULT_OK.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        try {
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) throw new IllegalArgumentException("Not a picture: " + source);
            int width = picture.getWidth(), height = picture.getHeight();
            if (intent.getBooleanExtra(CropImage.EXTRA_FIXED, false)) {
                int x = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), y = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
                if ((long) width * y > (long) height * x) width = (int) ((long) height * x / y);
                else height = (int) ((long) width * y / x);
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(file), null)));
        } catch (Exception e) {
            setResult(204, new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(null, e)));
        }
        finish();
    }
}
