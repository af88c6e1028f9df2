/*
 * Draws a toggle switch: a rounded track in onColor, a divider-coloured and white overlay that
 * scales about the right end, and a circular thumb that slides across. A touch-up flips checked,
 * notifies the listener and sets animProgress to 1. Each onDraw lowers animProgress by 0.1, down
 * to 0, derives the overlay scale and thumb position from it, and requests another frame while the
 * scale is above zero. Height is always 0.55 of the width.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.okex.R;

public class SwitchButton extends View {
    private int onColor;
    private final Paint paint = new Paint();
    /**
     * animProgress is 1 right after a toggle and falls toward 0; thumbScale is derived from it and
     * checked.
     */
    private float animProgress = 0, thumbScale;
    private int measuredHeight;
	private boolean checked = false;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        // Reads the first SwitchButton styleable attribute, with a fixed fallback colour if it is
        // absent.
        onColor = ta.getColor(0, Color.parseColor("#3075EF"));
		ta.recycle();
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. For example, a width of 100 gives a height of 55.
        measuredHeight = (int) (measuredWidth * 0.55);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(onColor);

        Rect r1 = new Rect(0, 0, getWidth(), getHeight());
        RectF rf = new RectF(r1);

        // A corner radius of half the height gives fully rounded ends.
        canvas.drawRoundRect(rf, measuredHeight / 2, measuredHeight / 2, paint);

        canvas.save();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.list_divider_color));
        animProgress = (animProgress - 0.1f) > 0 ? animProgress - 0.1f : 0;
        // For example, just after turning on, the first draw gives progress 0.9 and scale 0.9, so
        // the overlay shrinks to nothing. When unchecked, the scale grows back to 1.
        thumbScale = !checked ? 1 - animProgress : animProgress;
        // The pivot is the centre of the thumb's right-hand resting place.
        canvas.scale(thumbScale, thumbScale, getWidth() - getHeight() / 2, r1.centerY());
        canvas.drawRoundRect(rf, measuredHeight / 2, measuredHeight / 2, paint);

        paint.setColor(Color.WHITE);
        // A 3 px inset leaves a thin divider-coloured border around the white overlay.
        Rect r2 = new Rect(3, 3, getWidth() - 3, getHeight() - 3);
        rf = new RectF(r2);
        canvas.drawRoundRect(rf, (measuredHeight - 8) / 2, (measuredHeight - 8) / 2, paint);
        // Restoring the canvas keeps the scale off the thumb drawing below.
        canvas.restore();

        // Thumb travel distance. For example, width 100 and height 55 give 45.
        float translateX = getWidth() - getHeight();

        // When unchecked, the offset goes from progress×45 to 0; when checked, it goes from
        // (1−progress)×45 to 45.
        canvas.translate((!checked ? animProgress : 1 - animProgress) * translateX, 0);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.list_divider_color));
        // Two concentric circles form a 2 px divider-coloured ring around a white thumb.
        canvas.drawCircle(getHeight() / 2, getHeight() / 2, getHeight() / 2 - 1, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getHeight() / 2, getHeight() / 2, getHeight() / 2 - 3, paint);

        if (thumbScale > 0) {
            // Style and anti-aliasing are set again at the start of the next draw, so resetting
            // here is harmless.
            paint.reset();
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is needed to receive the later up.
                return true;
            case MotionEvent.ACTION_UP:
                animProgress = 1;
                checked = !checked;
                if (listener != null) {
                    listener.onCheckedChanged(checked);
                }
                invalidate();
                break;
        }

        return super.onTouchEvent(event);
    }

	public void setChecked(boolean checked) {
		// Does not notify the listener or start the animation: with animProgress at 0 the switch
		// jumps straight to its new state.
		this.checked = checked;
		invalidate();
	}

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }
}
