// Stand-in for uCrop (an image crop screen): no crop screen here; start() writes the source image, scaled down to the maximum size, to the destination and reports RESULT_OK to the fragment.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.app.Fragment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Skips uCrop's crop screen: start() decodes the source, scales it down to fit the maximum size,
 * writes it as JPEG to the destination path and calls the fragment's onActivityResult at once,
 * where uCrop would launch its own activity.
 */
public class UCrop {
    private final Uri source;
    private final Uri destination;
    private Options options = new Options();
    private int maxWidth;
    private int maxHeight;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        int result = Activity.RESULT_CANCELED;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                float scale = Math.min(1f, Math.min(maxWidth > 0 ? maxWidth / (float) bitmap.getWidth() : 1f,
                        maxHeight > 0 ? maxHeight / (float) bitmap.getHeight() : 1f));
                if (scale < 1f) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
                }
                try (OutputStream out = new FileOutputStream(destination.getPath())) { // uCrop writes its output to the file path
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
                }
                result = Activity.RESULT_OK;
            }
        } catch (Exception e) {
            result = Activity.RESULT_CANCELED;
        }
        fragment.onActivityResult(requestCode, result, new Intent().setData(destination));
    }

    /** The crop screen's look and output quality; only the quality is used here. */
    public static class Options {
        int quality = 90;

        /**
         * Like the other look setters here, this ignores its argument, while in uCrop these style
         * the crop screen.
         */
        public void setActiveWidgetColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setToolbarColor(int color) {
        }

        public void setCompressionQuality(int quality) {
            this.quality = quality;
        }

        public void setShowCropFrame(boolean show) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setHideBottomControls(boolean hide) {
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
        }
    }
}
