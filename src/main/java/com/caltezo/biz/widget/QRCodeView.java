/*
 * Draws the QR code from a bitmap cached in code, built lazily in onDraw at the size of the
 * largest square that fits the padded area and dropped whenever the text or the view size changes.
 * The logo is drawn over the bitmap on each draw, so changing the logo needs no re-encode.
 */
package com.caltezo.biz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows a text (a deposit address) as a QR code, with an optional logo in its middle and a
 * background drawable behind it. An empty text shows only the background.
 */
public class QRCodeView extends View {

    private String content = "";
    private Drawable logo;
    private Bitmap code;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        // Clearing the cache makes the next onDraw encode the new text.
        code = null;
        invalidate();
    }

    /** 0 removes the logo. */
    public void setLogoRes(int resId) {
        logo = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setContentBgRes(int resId) {
        setBackgroundResource(resId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap matches the view size, so a resize forces a re-encode at the new size.
        code = null;
    }

    private Bitmap encode(int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Dark modules become opaque black and light ones opaque white, row by row
                    // into a size-by-size array.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // An encoding error leaves code null, so onDraw shows only the background and tries
            // the encode again on the next draw.
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 300x400 view with 10px padding on each side, min(280, 380) gives a 280px square
        // code.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (content.isEmpty() || size <= 0) {
            return;
        }
        if (code == null) {
            code = encode(size);
        }
        if (code == null) {
            return;
        }
        // The code is centred in the whole view, not in the padded area: a 300x400 view with size
        // 280 gives left 10 and top 60.
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        canvas.drawBitmap(code, left, top, null);
        if (logo != null) {
            // The logo is a fifth of the code's side, centred on the code: size 280 gives a 56px
            // logo at left 122 and top 172.
            int logoSize = size / 5;
            int logoLeft = left + (size - logoSize) / 2;
            int logoTop = top + (size - logoSize) / 2;
            logo.setBounds(new Rect(logoLeft, logoTop, logoLeft + logoSize, logoTop + logoSize));
            logo.draw(canvas);
        }
    }
}
