/*
 * Renders text as a QR code bitmap with ZXing. createQrCode encodes the text into a bit matrix of
 * the requested size, using UTF-8 and no margin, and toBitmap paints the matrix black on white.
 */
package com.caltezo.biz.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.util.HashMap;

public class QrCodeUtils {


    protected static Bitmap toBitmap(com.google.zxing.common.BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Pixels are row-major, so in a 300-wide matrix the cell x=5, y=2 lands at
                    // index 2*300+5 = 605; set cells are opaque black and the rest opaque white.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }

        // RGB_565 has no alpha channel, which the fully opaque colours don't need.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    public static Bitmap createQrCode(String text) {
        return createQrCode(text, 300, 300);
    }

    public static Bitmap createQrCode(String text, int width, int height) {
        Bitmap bitmap = null;
        try {
            HashMap<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();
            // 生成二维矩阵,编码时指定大小
            com.google.zxing.common.BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            bitmap = toBitmap(matrix);
        } catch (Exception e) {
        }
        // Any encoding error leaves bitmap null, so callers must handle a null result.
        return bitmap;
    }


}
