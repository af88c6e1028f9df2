/*
 * Turns views and bitmaps into shareable images. captureAndStack snapshots four views and passes
 * them to stackBitmaps, which draws them top to bottom into one bitmap. The result can then be
 * written to a file by saveToCache, or encoded by toBase64 or toInputStream. All three encoders
 * choose the format the same way: JPEG for RGB_565 bitmaps, which have no alpha, and PNG for every
 * other config. stackBitmaps and toInputStream recycle the bitmaps they receive, so callers must
 * not use those inputs afterwards.
 */
package com.caltezo.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;
import android.view.View;

import com.caltezo.core.app.CoreApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * 测量/布局给定view，使给定width和height在当前view上生效
     */
    public static void measureAndLayout(View view, int width, int height) {
        // Width is forced to exactly the given value, but height may only grow up to the given
        // limit, so the measured height can be smaller; layout then uses whatever size measure
        // produced.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Order matters here: the views are captured, the captures are stacked (which recycles them),
     * and only then are the drawing caches destroyed. The result is null under the same conditions
     * as stackBitmaps.
     */
    public static Bitmap captureAndStack(View header, View chart, View tableHeader, View tableContent) {
        Bitmap bitmapHeader = ViewUtils.captureBitmap(header, true);
        Bitmap bitmapChart = ViewUtils.captureBitmap(chart, true);
        Bitmap bitmapTableHeader = ViewUtils.captureBitmap(tableHeader, true);
        Bitmap bitmapTableContent = ViewUtils.captureBitmap(tableContent, true);
        Bitmap bitmap = stackBitmaps(bitmapHeader, bitmapChart, bitmapTableHeader, bitmapTableContent);

        header.destroyDrawingCache();
        chart.destroyDrawingCache();
        tableHeader.destroyDrawingCache();
        tableContent.destroyDrawingCache();
        return bitmap;
    }

    /**
     * 拼接一组bitmap为一个
     */
    public static Bitmap stackBitmaps(Bitmap header, Bitmap chart, Bitmap tableHeader, Bitmap tableContent) {
        Bitmap bitmap = null;
        if (header != null && chart != null) {
            // Width comes from chart alone and height is the sum of all four. With heights 100,
            // 400, 40 and 600 the result is 1140 tall, and the pieces land at y = 0, 100, 500 and
            // 540; a wider piece is clipped on the right.
            bitmap = Bitmap.createBitmap(
                    chart.getWidth(),
                    header.getHeight() + chart.getHeight() + tableHeader.getHeight() + tableContent.getHeight(),
                    chart.getConfig());

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(header, 0, 0, null);
            canvas.drawBitmap(chart, 0, header.getHeight(), null);
            canvas.drawBitmap(tableHeader, 0, header.getHeight() + chart.getHeight(), null);
            canvas.drawBitmap(tableContent, 0, header.getHeight() + chart.getHeight() + tableHeader.getHeight(), null);

            // Inputs are recycled only when the combined bitmap was built; when header or chart is
            // null, nothing is recycled and null is returned.
            header.recycle();
            chart.recycle();
            tableHeader.recycle();
            tableContent.recycle();
        }
        return bitmap;
    }

    /**
     * 保存给定bitmap到cache目录，返回文件路径
     */
    public static String saveToCache(final Bitmap bitmap) {
        File saveFolder = new File(CoreApplication.Companion.getAppContext().getExternalCacheDir(), "share");
        if (saveFolder.exists() && saveFolder.isFile()) {
            saveFolder.delete();
        }
        if (!saveFolder.exists()) {
            saveFolder.mkdir();
        }
        // The file name is the current time in milliseconds plus .jpg or .png, so a second save
        // within the same millisecond deletes and replaces the first file.
        boolean ifRGB_565 = bitmap.getConfig() == Bitmap.Config.RGB_565;
        String fileName = System.currentTimeMillis() + (ifRGB_565 ? ".jpg" : ".png");
        File savedFile = new File(saveFolder, fileName);
        if (savedFile.exists()) {
            savedFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savedFile);
            if (null != fos) {
                bitmap.compress(ifRGB_565 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Success is judged by the file on disk rather than by compress's return value: a missing,
        // non-regular or empty file gives null.
        if (!savedFile.exists() || !savedFile.isFile() || savedFile.length() <= 0) {
            return null;
        } else {
            return savedFile.getAbsolutePath();
        }
    }

    /**
     * bitmap转换为base64 string
     */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        boolean ifRGB_565 = bitmap.getConfig() != null && bitmap.getConfig() == Bitmap.Config.RGB_565;
        bitmap.compress(
                ifRGB_565 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                90, bout);
        return Base64.encodeToString(bout.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 拉伸变形给定图到指定宽高
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        Bitmap result = null;
        if (bitmap != null) {
            int origHeight = bitmap.getHeight();
            int origWidth = bitmap.getWidth();
            Matrix matrix = new Matrix();
            // Each axis scales on its own, so aspect ratio is not kept: a 200x100 bitmap scaled to
            // 100 by 100 gets factors 0.5 and 1.0. A null input yields null.
            matrix.postScale(width / origWidth, height / origHeight);
            result = Bitmap.createBitmap(bitmap, 0, 0, origWidth, origHeight, matrix, false);
        }
        return result;
    }

    /**
     * bitmap转换为InputStream，并回收给定bitmap
     */
    public static InputStream toInputStream(Bitmap bitmap) {
        //将bitmap转换为InputStream流
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            boolean ifRGB_565 = bitmap.getConfig() != null && bitmap.getConfig() == Bitmap.Config.RGB_565;
            bitmap.compress(ifRGB_565 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
                    100, baos);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                // The bitmap is recycled even if compress throws, so ownership passes to this
                // method on every path. Closing a ByteArrayOutputStream keeps its bytes, which are
                // read below.
                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Output is always ARGB_8888 so the cut corners can be transparent; round is the corner radius
     * for both axes. If anything throws, the original bitmap is returned unchanged, and the input
     * is never recycled.
     */
    public static Bitmap roundCorners(Bitmap bm, float round) {
        try {

            Bitmap output = Bitmap.createBitmap(bm.getWidth(),
                    bm.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bm.getWidth(),
                    bm.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bm.getWidth(),
                    bm.getHeight()));

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, round, round, paint);

            // SRC_IN keeps the bitmap's pixels only where the opaque rounded rectangle was drawn,
            // so the corners outside it stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(),
                    bm.getHeight()), rect, paint);

            bm = output;

        } catch (Exception e) {
        }

        return bm;
    }


}
