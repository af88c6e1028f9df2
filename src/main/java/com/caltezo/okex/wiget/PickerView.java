/*
 * Draws a vertical, wrap-around string picker with the selected entry at the vertical centre in
 * the accent colour. The other entries sit above and below it, shrinking and fading with distance.
 * As the user drags, the list is rotated in place, so the centre index stays fixed while entries
 * move around it; the drag distance between rotations is held in moveOffset. On release a Timer
 * ticks every 10 ms on its own thread and posts to scrollHandler, which walks moveOffset back to
 * zero and then notifies the listener. Text sizes depend on the measured height, so nothing is
 * drawn before the first measure.
 */
package com.caltezo.okex.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    private OnSelectListener listener;

    /**
     * After setData this holds the caller's list by reference, so rotations also reorder the
     * caller's list.
     */
    private List<String> items;
    private int viewHeight, viewWidth;

    private Paint centerPaint, sidePaint;
    /**
     * Index of the entry drawn at the centre; setData and setSelected place it, and drags rotate
     * the list around it instead of changing it.
     */
    private int selectedIndex;
    private Timer timer;
    private ScrollTask scrollTask;

    /**
     * Starting values only; onMeasure replaces both from the view height.
     */
    private float maxTextSize = 80, minTextSize = 40;

    private float maxAlpha = 255, minAlpha = 120;
    private int sideColor = ContextCompat.getColor(getContext(), R.color.title_color);

    /**
     * Vertical pixel shift of every entry from its resting position; handleMove keeps it within
     * half an item spacing and scrollHandler brings it back to 0.
     */
    private float moveOffset = 0;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {
        if (listener != null)
            listener.onSelect(items.get(selectedIndex));
    }

    public void setData(List<String> datas) {
        // Null or empty input is ignored and the previous list is kept.
        if (null == datas || datas.size() == 0)
            return;
        this.items = datas;
        // For example, 8 entries give centre index 2, so two entries are drawn above it and five
        // below.
        selectedIndex = datas.size() / 4;
        invalidate();
    }

    public void setSelected(int index) {
        selectedIndex = index;
        int offset = items.size() / 2 - selectedIndex;// 滚动到中间位置
        // Each rotation moves the target one slot and the index follows it, ending at size / 2;
        // with 4 entries and index 3 the offset is -1, and one scrollNext moves the target to
        // index 2.
        if (offset < 0) {
            for (int i = 0; i < -offset; i++) {
                scrollNext();
                selectedIndex--;
            }
        } else if (offset > 0) {
            for (int i = 0; i < offset; i++) {
                scrollPrevious();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * Compares entries with equals and centres the first match; an item that is not in the list
     * changes nothing.
     */
    public void setSelected(String item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * The first entry moves to the end, so the entry just after the centre becomes the centre one.
     */
    private void scrollNext() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void scrollPrevious() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    private boolean measured = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // For example, a 400 px tall view gives a centre size of about 57 px and a smallest size
        // of about 26 px.
        maxTextSize = viewHeight / 7.0f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    private void init() {
        items = new ArrayList<>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(getResources().getColor(R.color.primary_blue_color));

        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setStyle(Paint.Style.FILL);
        sidePaint.setTextAlign(Paint.Align.CENTER);
        sidePaint.setColor(sideColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured)
            drawCenter(canvas);
    }

    private void drawCenter(Canvas canvas) {
        float scale = calcScale(viewHeight / 4.0f, moveOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        centerPaint.setTextSize(size);
        centerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + moveOffset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centres the glyphs vertically on y
        // instead of resting them on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(items.get(selectedIndex), x, baseline, centerPaint);

        // draw items above the selected one
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        // draw items below the selected one
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int dislocation, int direction) {
        // Item spacing is 2.8 times the smallest text size; the direction sign makes moveOffset
        // push entries on one side farther out and pull the other side in.
        float lastItemDislocationOff = 2.8f * minTextSize * dislocation + direction * moveOffset;
        float offsetScale = calcScale(viewHeight / 4.0f, lastItemDislocationOff);
        float size = (maxTextSize - minTextSize) * offsetScale + minTextSize;
        sidePaint.setTextSize(size);
        sidePaint.setAlpha((int) ((maxAlpha - minAlpha) * offsetScale + minAlpha));
        float offsetY = (float) (lastItemDislocationOff * direction + viewHeight / 2.0);
        Paint.FontMetricsInt fmi = sidePaint.getFontMetricsInt();
        float baseline = (float) (offsetY - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + direction * dislocation), (float) (viewWidth / 2.0), baseline, sidePaint);
    }

    /**
     * Returns 1 - (offset / maxOffset)² clamped at 0; with maxOffset 100, an offset of 50 gives
     * 0.75, so with sizes 57 and 26 the text is about 49 px with alpha 221.
     */
    private float calcScale(float maxOffset, float offset) {
        float weight = (float) (1 - Math.pow(offset / maxOffset, 2));
        weight = weight < 0 ? 0 : weight;
        return weight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(event);
                break;
        }
        return true;
    }

    private float lastTouchY;

    private void handleDown(MotionEvent event) {
        // A new touch stops any settle in progress, so the finger continues from the current
        // offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void handleMove(MotionEvent event) {
        // Past half a spacing the list rotates one slot and the offset jumps by a full spacing;
        // with minTextSize 26, an offset of 40 passes 36.4, rotates, and becomes -32.8.
        moveOffset += (event.getY() - lastTouchY);
        if (moveOffset > minTextSize * 2.8f / 2) // 向下滑动
        {
            scrollPrevious();
            moveOffset -= minTextSize * 2.8f;
        } else if (moveOffset < -2.8f * minTextSize / 2)// 向上滑动
        {
            scrollNext();
            moveOffset += minTextSize * 2.8f;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void handleUp(MotionEvent event) {
        // A release with no offset comes to rest without notifying the listener.
        if (Math.abs(moveOffset) < 0.0001)
            moveOffset = 0;
        else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(scrollHandler);
            // Needs the view to be attached, since the timer is only created in
            // onAttachedToWindow.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    /**
     * Created on the thread that constructs the view, so the timer's messages are handled there
     * and can safely change view state.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(moveOffset) < 20) // 当偏移小于一定值时，直接停在最近的位置
            {
                moveOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    // The listener fires once per settle, because the task is cleared here before
                    // any later tick can reach this branch.
                    notifySelected();
                }
            } else {
                // Moves 20 px toward zero per tick; an offset of -32.8 becomes -12.8, and the next
                // tick snaps it to 0 and notifies.
                moveOffset = moveOffset - moveOffset / Math.abs(moveOffset) * 20;
            }
            invalidate();
        }
    };

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            // Resume a settle that was interrupted by detaching.
            if (scrollTask != null) {
                scrollTask = new ScrollTask(scrollHandler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            // Cancelling the timer discards its scheduled task, but scrollTask stays set so
            // onAttachedToWindow can restart an unfinished settle.
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    private boolean canScroll = true;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without dispatching makes the view ignore touches entirely while
        // scrolling is off.
        return canScroll ? super.dispatchTouchEvent(ev) : false;
    }

    public interface OnSelectListener {
        void onSelect(String item);
    }
}
