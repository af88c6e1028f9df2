/*
 * An EditText that records the drawables passed to setCompoundDrawables and hit-tests each down
 * touch against them in the order left, top, right, bottom. It reports only the first drawable hit
 * to its listener. Every event is still passed to EditText's own handling afterwards, so focus and
 * cursor behaviour are unchanged. No listener means no hit-testing.
 */
package com.caltezo.core.widget.inputview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ClickableDrawableEditText extends EditText {
    private OnDrawableClickListener clickListener;
    private Drawable leftDrawable;
    private Drawable topDrawable;
    private Drawable rightDrawable;
    private Drawable bottomDrawable;

    public ClickableDrawableEditText(Context context) {
        super(context);
    }

    public ClickableDrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        this.leftDrawable = left;
        this.topDrawable = top;
        this.rightDrawable = right;
        this.bottomDrawable = bottom;

        super.setCompoundDrawables(left, top, right, bottom);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN, so only the start of a touch is tested.
        if ((event.getAction() == 0) && (this.clickListener != null)) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Used as 13dp for the left drawable but as 13 raw pixels for the right one.
            int flag = 13;
            Rect bounds;
            float scale;
            if (this.leftDrawable != null) {
                bounds = this.leftDrawable.getBounds();
                scale = getResources().getDisplayMetrics().density;
                // 13dp converted to pixels, used to shift the touch point before the bounds test
                int padding = (int) (flag * scale + 0.5D);
                int left = x;
                int top = y;
                // If the raw point misses the bounds, both coordinates are shifted back by the
                // padding. Any coordinate that falls to 0 or below is restored, and y is capped at
                // x. At density 2 the padding is 26: (40,30) becomes (14,4), and (20,60) becomes
                // (20,34) and then (20,20).
                if (!bounds.contains(x, y)) {
                    left -= padding;
                    top -= padding;
                    if (left <= 0) {
                        left = x;
                    }
                    if (top <= 0) {
                        top = y;
                    }
                    if (left < top) {
                        top = left;
                    }
                }
                if (bounds.contains(left, top)) {
                    this.clickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.LEFT);
                    return super.onTouchEvent(event);
                }
            }
            // Top and bottom drawables are tested with the raw touch point, with no adjustment.
            if ((this.topDrawable != null) &&
                    (this.topDrawable.getBounds().contains(x, y))) {
                this.clickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.TOP);
                return super.onTouchEvent(event);
            }
            if (this.rightDrawable != null) {
                bounds = this.rightDrawable.getBounds();
                // The touch is turned into a distance from the right edge, less 13px. With width
                // 400, x 390 and y 20: right = -3, which becomes 10, top = 7, and (10,7) is tested
                // against the bounds.
                int top = y - flag;
                int right = getWidth() - (x + flag);

                if (right <= 0) {
                    right += flag;
                }
                if (top <= 0) {
                    top = y;
                }
                if (bounds.contains(right, top)) {
                    this.clickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.RIGHT);
                    return super.onTouchEvent(event);
                }
            }
            if ((this.bottomDrawable != null) &&
                    (this.bottomDrawable.getBounds().contains(x, y))) {
                this.clickListener.onDrawableClick(OnDrawableClickListener.DrawablePosition.BOTTOM);
                return super.onTouchEvent(event);
            }
        }
        // The early returns do the same thing as this line. They only stop the checks after the
        // first hit, so at most one callback fires per touch.
        return super.onTouchEvent(event);
    }

    protected void finalize()
            throws Throwable {
        this.bottomDrawable = null;
        this.leftDrawable = null;
        this.rightDrawable = null;
        this.topDrawable = null;
        super.finalize();
    }

    /**
     * Holds a single listener. Passing null turns off all drawable hit-testing.
     */
    public void setOnDrawableClickListener(OnDrawableClickListener listener) {
        this.clickListener = listener;
    }

    public abstract interface OnDrawableClickListener {
        public abstract void onDrawableClick(DrawablePosition drawableposition);

        public static enum DrawablePosition {
            LEFT, TOP, RIGHT, BOTTOM;
        }
    }
}
