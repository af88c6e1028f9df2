/*
 * ScrollView with the same pull-to-refresh header and state machine as the list version, tracking
 * drags only while the view is scrolled to the top. The header is built in init but only attached
 * in onFinishInflate, as the first child of the scroll view's single child. This means the view
 * must be inflated from layout XML with a ViewGroup inside it. onTouchEvent moves state through
 * FINISH, PULL, RELEASE and LOADING, and updateHeader renders each state. setOnRefreshListener
 * enables the whole mechanism, and finishRefresh hides the header and scrolls back to the top.
 */
package com.caltezo.core.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class PullRefreshScrollView extends ScrollView {
    protected LinearLayout headerLayout;
    protected LottieAnimationView loadingView;
    protected TextView labelView;
    /**
     * Measured height of the header, taken in init; its negation is the top padding that hides it.
     */
    protected int headerHeight;

    /**
     * Fallback texts. The setters below only store new text, which shows the next time
     * updateHeader runs.
     */
    protected String pullLabel = "下拉刷新";
    protected String releaseLabel = "松开刷新";
    protected String refreshingLabel = "正在刷新";

    public void setPullImage(int image) {
        loadingView.setImageResource(image);
    }

    public void setPullLabel(int label) {
        pullLabel = getContext().getString(label);
    }

    public void setReleaseLabel(int label) {
        releaseLabel = getContext().getString(label);
    }

    public void setRefreshingLabel(int label) {
        refreshingLabel = getContext().getString(label);
    }

    /**
     * All three rotate about the loading view's centre. The flips turn it through 180 degrees in
     * 250 ms and keep the end pose; the spin turns it 359 degrees every 500 ms and repeats without
     * end.
     */
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    private RotateAnimation spinAnimation;

    private OnScrollRefreshListener refreshListener;
    /**
     * Off until setOnRefreshListener is called; while off, every touch goes straight to
     * ScrollView.
     */
    private boolean refreshEnabled;
    /**
     * Y position where the current drag started tracking; pull distance is the current y minus
     * this.
     */
    private int touchStartY;

    private boolean isTracking;
    protected int state;
    /**
     * True after a drag enters STATE_RELEASE, so the next return to STATE_PULL plays the flip-down
     * once. ACTION_UP and ACTION_CANCEL clear it.
     */
    protected boolean pendingRelease;

    public static final int STATE_RELEASE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_ANIMATING = 4;

    public PullRefreshScrollView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources()
                                                                                            .getDisplayMetrics());

        headerLayout = new LinearLayout(context);
        headerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                  FrameLayout.LayoutParams.WRAP_CONTENT));
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER);

        int size = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        loadingView = new LottieAnimationView(context);
        loadingView.setAnimation("loading_logo.json");
        loadingView.setRepeatCount(ValueAnimator.INFINITE);
        LinearLayout.LayoutParams loadingViewLayout = new LinearLayout.LayoutParams(size, size);
        loadingViewLayout.setMargins(margin, margin, margin, margin);
        loadingViewLayout.gravity = Gravity.CENTER_VERTICAL;
        loadingView.setLayoutParams(loadingViewLayout);
        headerLayout.addView(loadingView);

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        labelView.setTextColor(0xFFAAB2BD);
        labelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                LinearLayout.LayoutParams.WRAP_CONTENT));
        labelView.setPadding(margin, margin, margin, margin);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        labelView.setText(pullLabel);
        headerLayout.addView(labelView);

        // The header has no parent yet, so it is measured by hand here to learn its height before
        // layout.
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        // A negative top padding equal to its height pushes all of the header's content above its
        // top edge, so it shows nothing until pulled.
        headerLayout.setPadding(0, headerHeight * -1, 0, 0);
        headerLayout.invalidate();

        flipUpAnimation = new RotateAnimation(0, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                              Animation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(180.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);

        spinAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                                            0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(500);
        spinAnimation.setFillAfter(true);
        spinAnimation.setRepeatCount(Animation.INFINITE);

        state = STATE_FINISH;
        refreshEnabled = false;
        consumeTouch = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Assumes the first child exists and is a ViewGroup. Inserting at index 0 places the
        // header above that child's content.
        ViewGroup linearLayout = (ViewGroup) getChildAt(0);

        linearLayout.addView(headerLayout, 0);
    }

    /**
     * Set in ACTION_MOVE while a pull is in progress, so that move is returned as handled and
     * ScrollView does not scroll the content under the header. It is reset before returning.
     */
    private boolean consumeTouch;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking only starts when the content is scrolled fully to the top.
                    if (getScrollY() == 0) {
                        if (!isTracking) {
                            isTracking = true;
                            touchStartY = (int) event.getY();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currentY = (int) event.getY();
                    // A drag that began further down starts tracking once scrolling reaches the
                    // top, with distance measured from here.
                    if (!isTracking && getScrollY() == 0) {
                        isTracking = true;
                        touchStartY = currentY;
                    }
                    // The checks run in order, so one event can change state and then get the
                    // matching padding. Distance is divided by 3: with headerHeight 50, a 75 px
                    // drag gives padding -50 + 25 = -25, and 150 px gives 50 and enters
                    // STATE_RELEASE.
                    if (state != STATE_LOADING && isTracking && state != STATE_ANIMATING) {
                        if (state == STATE_RELEASE) {
                            consumeTouch = true;
                            if (((currentY - touchStartY) / 3 < headerHeight) && (currentY - touchStartY) > 0) {
                                state = STATE_PULL;
                                updateHeader();
                            } else if ((currentY - touchStartY) <= 0) {
                                state = STATE_FINISH;
                                updateHeader();
                            }
                        }
                        if (state == STATE_PULL) {
                            consumeTouch = true;
                            if ((currentY - touchStartY) / 3 >= headerHeight) {
                                state = STATE_RELEASE;
                                pendingRelease = true;
                                updateHeader();
                            } else if ((currentY - touchStartY) <= 0) {
                                state = STATE_FINISH;
                                updateHeader();
                            }
                        }
                        // A move that leaves STATE_FINISH for STATE_PULL is not consumed, since
                        // only the earlier checks set consumeTouch. From the next move on, the
                        // pull is consumed.
                        if (state == STATE_FINISH) {
                            if ((currentY - touchStartY) > 0) {
                                state = STATE_PULL;
                                updateHeader();
                            }
                        }
                        if (state == STATE_PULL) {
                            headerLayout.setPadding(0, -1 * headerHeight + (currentY - touchStartY) / 3, 0, 0);
                        }
                        if (state == STATE_RELEASE) {
                            // Uses the same formula as the PULL case, so the header keeps
                            // following the finger beyond its full height.
                            headerLayout.setPadding(0, (currentY - touchStartY) / 3 - headerHeight, 0, 0);
                        }
                        if (consumeTouch) {
                            consumeTouch = false;
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture hides a half-open header without starting a refresh.
                    if (state == STATE_PULL || state == STATE_RELEASE) {
                        state = STATE_FINISH;
                        updateHeader();
                    }
                    isTracking = false;
                    pendingRelease = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger while loading leaves the refresh running and the header
                    // open.
                    if (state == STATE_LOADING || state == STATE_ANIMATING) {

                    } else {
                        if (state == STATE_FINISH) {
                            // nothing to do
                        }
                        if (state == STATE_PULL) {
                            state = STATE_FINISH;
                            updateHeader();
                        }
                        if (state == STATE_RELEASE) {
                            // The header opens fully and spins before the listener runs, and stays
                            // that way until finishRefresh.
                            state = STATE_LOADING;
                            updateHeader();
                            notifyRefresh();
                        }
                    }
                    isTracking = false;
                    pendingRelease = false;
                    break;
            }
        }
        // Moves not consumed above, and all other events, still reach ScrollView, so normal
        // scrolling continues.
        return super.onTouchEvent(event);
    }

    protected void updateHeader() {
        switch (state) {
            case STATE_RELEASE:
                loadingView.clearAnimation();
                loadingView.startAnimation(flipUpAnimation);
                labelView.setText(releaseLabel);
                break;
            case STATE_PULL:
                // The pose from an earlier flip-up is dropped on every pull update, so the loading
                // view shows unrotated unless the flip-down below starts.
                loadingView.clearAnimation();
                if (pendingRelease) {
                    pendingRelease = false;
                    loadingView.clearAnimation();
                    loadingView.startAnimation(flipDownAnimation);
                    labelView.setText(pullLabel);
                } else {
                    labelView.setText(pullLabel);
                }
                break;
            case STATE_LOADING:
                headerLayout.setPadding(0, 0, 0, 0);
                loadingView.clearAnimation();
                loadingView.startAnimation(spinAnimation);
                labelView.setText(refreshingLabel);
                break;
            case STATE_FINISH:
                // STATE_ANIMATING has no case, so a call in that state leaves the header
                // unchanged.
                headerLayout.setPadding(0, headerHeight * -1, 0, 0);
                loadingView.clearAnimation();
                labelView.setText(pullLabel);
                break;
        }
    }

    public interface OnScrollRefreshListener {
        void onRefresh();
    }

    /**
     * Any listener, even null, enables tracking; notifyRefresh skips the call when it is null.
     */
    public void setOnRefreshListener(OnScrollRefreshListener listener) {
        refreshListener = listener;
        refreshEnabled = true;
    }

    public void finishRefresh() {
        state = STATE_FINISH;
        updateHeader();

        // After hiding the header, the content is scrolled back to the top.
        invalidate();
        scrollTo(0, 0);
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * The height spec is exact only for a positive layout height; WRAP_CONTENT or MATCH_PARENT is
     * measured unspecified so the view reports its natural height. Width is measured against an
     * unspecified parent size of 0.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
}
