/*
 * A ScrollView around a LargeImageView child that adds an elastic pull. When the image's visible
 * region sits at its top or bottom edge, dragging further moves the child by 40% of the finger
 * offset. On release the child is laid back at its recorded bounds and a 300 ms translate
 * animation plays. The logic lives in dispatchTouchEvent, so it sees every event before
 * interception and child handling, and the ScrollView's own handling still runs afterwards. The
 * edge checks read the child's visibleRect and imageHeight.
 */
package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 支持图片在Y轴上的拖动
 */
public class DragScrollView extends ScrollView {

    /**
     * Set only in onFinishInflate from the first child. The cast requires that child to be a
     * LargeImageView; without one, touches pass straight to ScrollView.
     */
    private LargeImageView imageView;
    private float touchStartY;
    /**
     * The child's resting bounds, captured on each layout and used both as the drag origin and as
     * the return position.
     */
    private Rect imageRect = new Rect();

    private boolean atTop = false;
    private boolean atBottom = false;
    private boolean dragging = false;
    /**
     * Once super intercepts, every later call returns true; nothing in this class sets the field
     * back to false.
     */
    public boolean intercepted = false;

    public DragScrollView(Context context) {
        super(context);
    }

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (getChildCount() > 0) {
            imageView = (LargeImageView) getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (imageView != null) {
            imageRect.set(imageView.getLeft(), imageView.getTop(),
                    imageView.getRight(), imageView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (imageView == null) {
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Edge state is sampled at touch down, together with the start point.
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    touchStartY = ev.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (atTop || atBottom) {
                        // For example, pulling 50 px downward while at the top gives offsetY 50,
                        // and the child moves by 20.
                        int offsetY = (int) (ev.getY() - touchStartY);
                        // When the image is both at top and bottom, the pull works in either
                        // direction.
                        boolean consumed = (atTop && offsetY > 0)
                                || (atBottom && offsetY < 0)
                                || (atBottom && atTop);
                        if (consumed) {
                            int offset = (int) (0.4f * offsetY);
                            imageView.layout(imageRect.left, imageRect.top + offset, imageRect.right, imageRect.bottom + offset);
                            dragging = true;
                        }
                    } else {
                        // Away from an edge, the start point keeps moving with the finger, so the
                        // pull offset counts from where an edge is first reached.
                        touchStartY = ev.getY();
                        atTop = isAtTop();
                        atBottom = isAtBottom();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        TranslateAnimation animation = new TranslateAnimation(0, 0, imageView.getTop(), imageRect.top);
                        animation.setDuration(300);
                        imageView.startAnimation(animation);
                        // The layout is restored at once; the animation only animates the return
                        // on screen.
                        imageView.layout(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);

                        // Flags are cleared only after a real drag; otherwise the values sampled
                        // at down stay until the next down.
                        atTop = false;
                        atBottom = false;
                        dragging = false;
                    }
                    break;
            }

            // Every event still goes to ScrollView, so normal scrolling continues alongside the
            // pull.
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!intercepted) {
            intercepted = super.onInterceptTouchEvent(ev);
        }
        return intercepted;
    }

    private boolean isAtTop() {
        // True when the image region's bottom equals this scroll view's height.
        return (imageView.visibleRect.bottom == getHeight());
    }

    private boolean isAtBottom() {
        // True when the decoded window reaches the image's last row.
        return (imageView.visibleRect.bottom == imageView.imageHeight);
    }
}
