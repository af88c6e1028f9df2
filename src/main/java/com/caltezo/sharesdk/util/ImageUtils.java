/*
 * Converts a base64 image string into a file path: it strips a PNG or JPEG data-URI prefix,
 * decodes the bytes to a bitmap, inserts the bitmap into MediaStore images, then queries the
 * returned URI for its DATA column. Empty input or any failure along the way yields an empty
 * string rather than an exception.
 */
package com.caltezo.sharesdk.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Base64转Path
 */
public class ImageUtils {

    public static String base64ToPath(Context context, String base64ImgData) {
        if (TextUtils.isEmpty(base64ImgData)) {
            return "";
        }
        try {
            // Only these two prefixes are removed; any other prefix stays in the text handed to
            // the decoder.
            base64ImgData = base64ImgData.replace("data:image/png;base64,", "");
            base64ImgData = base64ImgData.replace("data:image/jpeg;base64,", "");
            byte[] imageBytes = Base64.decode(base64ImgData, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            // The title gets the current time in milliseconds appended so inserts made at
            // different moments get different titles.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "shareImage" + System.currentTimeMillis(), "share image");
            Uri uri = Uri.parse(url);
            return getPathFromUri(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" if the query gives no cursor, no row or no DATA column; the finally block still
     * closes the cursor when the catch returns early.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = "";
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        } catch (Exception e) {
            return path;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
