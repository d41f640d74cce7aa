/*
 * Writes a bitmap into the shared image collection through the content resolver. It first inserts
 * an entry holding the name and MIME type, then compresses the bitmap into that entry's output
 * stream. If the write fails, it deletes the entry so that no empty picture is left behind.
 */
package com.dortanix.widget.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores pictures in the device gallery.
 */
public class SaveUtils {

    /**
     * Inserts the bitmap into the gallery (Pictures/folder) and returns the saved image's location,
     * a content URI. Throws when there is no bitmap or it cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String mimeType, String folder, String displayName) throws IOException {
        if (bitmap == null) {
            throw new IOException("No picture to save");
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // RELATIVE_PATH exists only from API 29; on older versions the system picks the folder and
        // the folder argument is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("The gallery refused the picture");
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Quality 95 affects lossy formats such as JPEG; PNG ignores it.
            if (out == null || !bitmap.compress(format, 95, out)) {
                throw new IOException("The picture was not written");
            }
        } catch (IOException e) {
            // Also reached when opening or closing the stream throws, so every failed write
            // removes the inserted entry before the error is passed on.
            resolver.delete(uri, null, null);
            throw e;
        }
        return uri.toString();
    }
}
