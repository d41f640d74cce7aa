/*
 * Stand-in for uCrop's crop screen com.yalantis.ucrop.UCropActivity, with no cropping UI: it crops
 * the picked image around its centre to the requested aspect ratio (without one, to the ratio of
 * the maximum result size), scales it down to fit the maximum size, writes it as JPEG to the
 * destination file and returns RESULT_OK with the destination (RESULT_CANCELED when that fails).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        int maxW = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxH = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, maxW);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, maxH);
        try {
            // Decodes at the smallest power-of-two reduction that still covers the maximum size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(input, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (maxW > 0 && maxH > 0 && options.outWidth / (options.inSampleSize * 2) >= maxW
                    && options.outHeight / (options.inSampleSize * 2) >= maxH) {
                options.inSampleSize *= 2;
            }
            Bitmap src = decode(input, options);
            int w = src.getWidth();
            int h = src.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                if (w * ratioY > h * ratioX) {
                    w = Math.round(h * ratioX / ratioY);
                } else {
                    h = Math.round(w * ratioY / ratioX);
                }
            }
            float scale = 1f;
            if (maxW > 0 && maxH > 0) {
                scale = Math.min(1f, Math.min((float) maxW / w, (float) maxH / h));
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h, matrix, true);
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
