/*
 * Draws a 3×3 grid of dots and highlights the ones named by a digit string, as a read-only preview
 * of a gesture pattern. onLayout computes the dot centres and radius, and setGesturePassword
 * stores the string and requests a redraw. onDraw paints every dot with the normal paint and then
 * overpaints the selected ones.
 */
package com.caltezo.okex.wiget.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.caltezo.okex.R;
import com.caltezo.okex.wiget.patternlockview.utils.ResourceUtils;

/**
 * 显示手势密码九个点及所绘轨迹.
 */

public class GesturePasswordDisplay extends View {
    /**
     * Index i is row i / 3, column i % 3, the same numbering the password digits use.
     */
    private Point[] points = new Point[9];
    private String gesturePassword;
    private Paint normalPaint;
    private Paint selectedPaint;
    private int radius;

    public GesturePasswordDisplay(Context context) {
        super(context);
        init();
    }

    public GesturePasswordDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(0xffd9dce2);
        normalPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        normalPaint.setStrokeWidth(ResourceUtils.getDimension2(getContext(), R.dimen.one_dp));

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(0xff3075ef);
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedPaint.setStrokeWidth(ResourceUtils.getDimension2(getContext(), R.dimen.one_dp));
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        double width = r - l;
        double height = b - t;
        // The grid fills a square whose side is the smaller dimension, anchored at the top-left:
        // for a 200×300 view base is 100, so centres sit at 50, 100 and 150 on both axes and the
        // radius is 50 / 7.0, truncated to 7.
        int base = (int) (Math.min(width, height) / 2);
        int p1 = base / 2;
        int p3 = base + p1;
        points[0].set(p1, p1);
        points[1].set(base, p1);
        points[2].set(p3, p1);
        points[3].set(p1, base);
        points[4].set(base, base);
        points[5].set(p3, base);
        points[6].set(p1, p3);
        points[7].set(base, p3);
        points[8].set(p3, p3);

        radius = (int) (p1 / 7.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < points.length; i++) {
            canvas.drawCircle(points[i].x, points[i].y, radius, normalPaint);
        }
        if (gesturePassword != null) {
            for (int i = 0; i < gesturePassword.length(); i++) {
                // Each character must be a digit from 0 to 8. Repeated digits just repaint the
                // same dot, and a null string leaves only the normal grid.
                int index = Integer.parseInt(String.valueOf(gesturePassword.charAt(i)));
                canvas.drawCircle(points[index].x, points[index].y, radius, selectedPaint);
            }
        }
    }

    public void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
        invalidate();
    }

}
