package com.caltezo.okex.ui.market.kline.library.gesture;

import android.view.MotionEvent;

public class TouchUtils {
    /** Distance between the first two pointers of a touch. */
    public static float getSpacing(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
