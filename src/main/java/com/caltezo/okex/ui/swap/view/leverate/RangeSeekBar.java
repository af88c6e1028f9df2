/*
 * Keeps one rounded value inside a range and renders it as a filled track, tick labels and a thumb
 * drawn by RangeSeekBarThumb. Every change goes through setValue, which clamps the value, moves
 * the thumb's progress fraction, refreshes the two IndicatorState entries and tells the range
 * listener only when the value actually changed. onSizeChanged works out the track's left, right
 * and top edges, and onDraw and valueAt both depend on them. A touch x becomes a value through
 * valueAt. Saved state keeps the range and the value, and a restore clamps the value again.
 */
package com.caltezo.okex.ui.swap.view.leverate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.okex.R;

/**
 * Leverage slider: one thumb on a line from min to max in whole steps, tick labels under the
 * line, and a user cap (setUserMaxLeverage) above which the thumb cannot go.
 * Styleable indices 0-16 are read here, 17-34 by RangeSeekBarThumb.
 */
public class RangeSeekBar extends View {

    /**
     * onActionStart is called once when a drag begins on ACTION_DOWN. onActionEnd is called once
     * when it ends on UP or CANCEL, after the range listener's stop call.
     */
    public interface OnActionListener {
        void onActionStart();

        void onActionEnd();
    }

    /**
     * The only thumb. It reads the track geometry and the states array back from this view through
     * the package-private getters.
     */
    private final RangeSeekBarThumb leftThumb;
    /**
     * Index 0 describes the current value and index 1 the maximum. updateStates rewrites both
     * after each change.
     */
    private final IndicatorState[] states = {new IndicatorState(), new IndicatorState()};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minValue = 0;
    private float maxValue = 100;
    /**
     * After any setValue call, the value is rounded and then clamped into minValue up to the
     * smaller of maxValue and userMax.
     */
    private float value;
    /**
     * Integer.MAX_VALUE means there is no cap.
     */
    private int userMax = Integer.MAX_VALUE;
    private int progressHeight;
    private int progressColor;
    private int progressDefaultColor;
    private int tickMarkTextSize;
    private int tickMarkTextColor;
    private int tickMarkTextMargin;
    private CharSequence[] tickMarkTextArray;
    /**
     * Pixel geometry of the track, set in onSizeChanged. It is zero before the first layout, so
     * valueAt treats a zero width as fraction 0.
     */
    private int lineLeft;
    private int lineRight;
    private int lineTop;
    /**
     * Mirrors setEnabled. While false, onTouchEvent ignores every touch.
     */
    private boolean enable = true;
    /**
     * True from a handled ACTION_DOWN until the UP or CANCEL that ends it. Moves outside that span
     * change nothing.
     */
    private boolean dragging;
    private OnRangeChangedListener rangeChangedListener;
    private OnActionListener actionListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        minValue = ta.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
        maxValue = ta.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
        CharSequence[] ticks = ta.getTextArray(R.styleable.RangeSeekBar_rsb_tick_mark_text_array);
        tickMarkTextMargin = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_tick_mark_text_margin, SeekBarUtils.dp2px(context, 6));
        tickMarkTextSize = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_tick_mark_text_size, SeekBarUtils.dp2px(context, 12));
        tickMarkTextColor = ta.getColor(R.styleable.RangeSeekBar_rsb_tick_mark_text_color, Color.GRAY);
        progressHeight = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_progress_height, SeekBarUtils.dp2px(context, 2));
        progressColor = ta.getColor(R.styleable.RangeSeekBar_rsb_progress_color, 0xFF2D7AF6);
        progressDefaultColor = ta.getColor(R.styleable.RangeSeekBar_rsb_progress_default_color, 0xFFD7D7D7);
        ta.recycle();
        // The array is null when the attribute is absent, and onDraw then skips the labels.
        tickMarkTextArray = ticks;
        // The value is set directly rather than through setValue, so construction triggers no
        // listener call.
        value = minValue;
        leftThumb = new RangeSeekBarThumb(this, attrs, true);
        updateStates();
    }

    /**
     * A max below min is raised to min, so the range is never inverted. The current value is then
     * clamped again: value 50 after setRange(1, 20) becomes 20, and the listener hears the change
     * with isFromUser false.
     */
    public void setRange(int min, int max) {
        minValue = min;
        maxValue = Math.max(min, max);
        setValue(value, false);
    }

    /**
     * The value is rounded and clamped like any other, and listeners get isFromUser false.
     */
    public void setProgress(int progress) {
        setValue(progress, false);
    }

    /**
     * A null or empty array hides the labels.
     */
    public void setTickMarkTextArray(CharSequence[] array) {
        tickMarkTextArray = array;
        requestLayout();
        invalidate();
    }

    /** The highest value the user may reach; 0 or less lifts the cap. */
    public void setUserMaxLeverage(int max) {
        // Re-clamping happens at once, so a value of 50 with a cap of 20 drops to 20.
        userMax = max > 0 ? max : Integer.MAX_VALUE;
        setValue(value, false);
    }

    /**
     * Sets both the flag that onTouchEvent checks and the View's own enabled state.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        setEnabled(enable);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        rangeChangedListener = listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public float getValue() {
        return value;
    }

    int getLineTop() {
        return lineTop;
    }

    int getLineLeft() {
        return lineLeft;
    }

    /**
     * The distance from the track's right end to the view's right edge, which is the right padding
     * plus half a thumb.
     */
    int getLinePaddingRight() {
        return getWidth() - lineRight;
    }

    int getProgressHeight() {
        return progressHeight;
    }

    /**
     * Returns the live array, not a copy, so the thumb sees later updates.
     */
    IndicatorState[] getRangeSeekBarState() {
        return states;
    }

    /**
     * Rounds to the nearest whole number, raises the result to minValue, then lowers it to the
     * smaller of maxValue and userMax. For example, 7.6 with range 1..100 and a cap of 5 rounds to
     * 8 and ends at 5. If the cap is below minValue, the cap wins.
     */
    private void setValue(float v, boolean fromUser) {
        float capped = Math.min(Math.max(Math.round(v), minValue), Math.min(maxValue, userMax));
        // Compared before the assignment, so repeated touches that land on the same step do not
        // notify.
        boolean changed = capped != value;
        value = capped;
        // The thumb takes a fraction of the range: value 25 in 1..100 gives 24/99, about 0.24. An
        // empty range, where max equals min, maps to 0 to avoid dividing by zero.
        leftThumb.setProgress(maxValue > minValue ? (value - minValue) / (maxValue - minValue) : 0);
        updateStates();
        invalidate();
        if (changed && rangeChangedListener != null) {
            // The second argument is always maxValue, because only one end moves.
            rangeChangedListener.onRangeChanged(this, value, maxValue, fromUser);
        }
    }

    private void updateStates() {
        states[0].indicatorValue = value;
        // The text is the value cut to an int, so 12.0 shows as "12".
        states[0].indicatorText = String.valueOf((int) value);
        states[0].minReached = value <= minValue;
        states[0].maxReached = value >= maxValue;
        states[1].indicatorValue = maxValue;
        states[1].indicatorText = String.valueOf((int) maxValue);
        states[1].maxReached = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the padding plus the thumb plus the tick-label band. The indicator bubble and
        // its arrow are added unless the thumb's indicator mode is 1.
        int height = getPaddingTop() + getPaddingBottom() + leftThumb.getThumbSize() + tickMarkTextMargin + tickMarkTextSize;
        if (leftThumb.getIndicatorMode() != 1) {
            height += leftThumb.getIndicatorHeight() + leftThumb.getArrowSize();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height from the parent replaces the computed one. Width always takes the spec
        // size.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int thumbSize = leftThumb.getThumbSize();
        int top = getPaddingTop();
        if (leftThumb.getIndicatorMode() != 1) {
            top += leftThumb.getIndicatorHeight() + leftThumb.getArrowSize();
        }
        // The track is inset by half a thumb on each side so the thumb stays inside the view at
        // both ends. Width 400, no padding and a 40 px thumb give a track from 20 to 380.
        lineLeft = getPaddingLeft() + thumbSize / 2;
        lineRight = w - getPaddingRight() - thumbSize / 2;
        // Centres the track on the thumb's row: a 40 px thumb and a 4 px track put the track top
        // 18 px below the row top.
        lineTop = top + (thumbSize - progressHeight) / 2;
        // The thumb receives the track start, the track's vertical centre and the track length.
        leftThumb.setBounds(lineLeft, lineTop + progressHeight / 2, lineRight - lineLeft);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The x where the filled part ends, taken from the thumb's progress fraction.
        float split = lineLeft + (lineRight - lineLeft) * leftThumb.progress;
        paint.setColor(progressDefaultColor);
        // The full track is painted in the default colour first, then the filled part is drawn
        // over it.
        canvas.drawRect(new RectF(lineLeft, lineTop, lineRight, lineTop + progressHeight), paint);
        paint.setColor(progressColor);
        canvas.drawRect(new RectF(lineLeft, lineTop, split, lineTop + progressHeight), paint);
        if (tickMarkTextArray != null && tickMarkTextArray.length > 0) {
            paint.setTextSize(tickMarkTextSize);
            paint.setColor(tickMarkTextColor);
            // Text y is a baseline, so adding the text size after the margin puts the labels below
            // the thumb's lower edge.
            float y = lineTop + progressHeight / 2f + leftThumb.getThumbSize() / 2f + tickMarkTextMargin + tickMarkTextSize;
            int n = tickMarkTextArray.length;
            for (int i = 0; i < n; i++) {
                String text = tickMarkTextArray[i].toString();
                // Labels are spread evenly from lineLeft to lineRight. Five labels on a 20..380
                // track centre at 20, 110, 200, 290 and 380. A single label sits at the start.
                float x = n == 1 ? lineLeft : lineLeft + (lineRight - lineLeft) * i / (float) (n - 1);
                x -= paint.measureText(text) / 2;
                // Clamped so the first and last labels are not cut off at the view's edges.
                canvas.drawText(text, Math.max(0, Math.min(x, getWidth() - paint.measureText(text))), y, paint);
            }
        }
        // Drawn last so the thumb sits above the track and labels.
        leftThumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops a scrolling parent from taking over the gesture while the thumb is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                leftThumb.setPressed(true);
                leftThumb.setIndicatorShown(true);
                if (actionListener != null) {
                    actionListener.onActionStart();
                }
                if (rangeChangedListener != null) {
                    rangeChangedListener.onStartTrackingTouch(this, true);
                }
                // A tap jumps straight to the touched value.
                setValue(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setValue(valueAt(event.getX()), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The final position is applied before the thumb is released and the listeners
                    // hear the stop.
                    setValue(valueAt(event.getX()), true);
                    leftThumb.setPressed(false);
                    leftThumb.setIndicatorShown(false);
                    if (rangeChangedListener != null) {
                        rangeChangedListener.onStopTrackingTouch(this, true);
                    }
                    if (actionListener != null) {
                        actionListener.onActionEnd();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Maps x to a fraction of the track clamped to 0..1, then to the range. On a 20..380 track
     * with range 1..100, x = 200 gives 0.5 and 50.5, which setValue rounds to 51.
     */
    private float valueAt(float x) {
        int width = lineRight - lineLeft;
        float fraction = width <= 0 ? 0 : Math.min(1f, Math.max(0f, (x - lineLeft) / width));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        RangeSeekBarSavedState state = new RangeSeekBarSavedState(super.onSaveInstanceState());
        state.minValue = minValue;
        state.maxValue = maxValue;
        state.stepValue = 1;
        // The step is fixed at 1, so steps is the width of the range: 99 for 1..100.
        state.steps = (int) (maxValue - minValue);
        state.leftPosition = value;
        state.rightPosition = maxValue;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State from any other source goes to the superclass unchanged.
        if (!(state instanceof RangeSeekBarSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        RangeSeekBarSavedState saved = (RangeSeekBarSavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // The range is restored directly, then the value goes through setValue. That clamps it
        // against the current cap and moves the thumb.
        minValue = saved.minValue;
        maxValue = saved.maxValue;
        setValue(saved.leftPosition, false);
    }
}
