/*
 * Routes the chart's touch events to whichever gesture state is current and holds the data those
 * states share. One instance exists; each state keeps a reference to it, reads and writes its down
 * point, down time, last point and finger spacing, and switches states through setState. The chart
 * view sits behind a static weak reference that every getInstance call replaces, so all states act
 * on the view of the most recent caller. Touch actions arrive through dispatchEvent, while long
 * presses arrive only through a direct onLongPress call.
 */
package com.caltezo.okex.ui.market.kline.library.gesture;

import android.view.MotionEvent;

import com.caltezo.okex.ui.market.kline.library.ChartView;

import java.lang.ref.WeakReference;

public class GestureStateMachine extends TouchState {

    /**
     * Static, so one view is shared by every caller; get() returns null once the view has been
     * collected.
     */
    private static WeakReference<ChartView> viewRef;
    private final String tag = "StateMachine";
    /**
     * Point where the last touch lifted in the crosshair or direction state; the crosshair
     * measures new downs against it.
     */
    private float downX, downY;
    /**
     * Time of the latest down, or 0 after the crosshair state turns a far tap into a fresh
     * gesture.
     */
    private long downTime;
    /**
     * Point of the down that began the gesture; the scroll distance and the crosshair's first
     * position are taken from it.
     */
    private float lastX, lastY;
    /**
     * Distance between two fingers, the baseline each zoom step is measured from.
     */
    private float spacing;

    /**
     * Starts as pressState and is replaced only in setState.
     */
    private volatile TouchState currentState;
    public TouchState pressState;
    public TouchState zoomState;
    public TouchState scrollState;
    public TouchState crosshairState;
    public TouchState directionState;

    private static GestureStateMachine instance;

    /**
     * The states are built once here and live as long as the singleton.
     */
    private GestureStateMachine() {
        pressState = new PressState(this);
        zoomState = new ZoomState(this);
        scrollState = new ScrollState(this);
        crosshairState = new CrosshairState(this);
        directionState = new DirectionState(this);

        currentState = pressState;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    public long getDownTime() {
        return downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }


    public float getLastX() {
        return lastX;
    }

    public void setLastX(float lastX) {
        this.lastX = lastX;
    }

    public float getLastY() {
        return lastY;
    }

    public void setLastY(float lastY) {
        this.lastY = lastY;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * Each call repoints the shared view reference, even when the instance already exists.
     */
    public static synchronized GestureStateMachine getInstance(ChartView view) {
        viewRef = new WeakReference<>(view);
        if (instance == null) {
            instance = new GestureStateMachine();
        }
        return instance;
    }

    public boolean dispatchEvent(MotionEvent event) {
        // Masking drops the pointer index bits so second-finger downs and ups match their
        // constants; other actions are accepted and ignored.
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                return onPointerDown(event);
            case MotionEvent.ACTION_MOVE:
                return onMove(event);
            case MotionEvent.ACTION_UP:
                return onUp(event);
            case MotionEvent.ACTION_POINTER_UP:
                return onPointerUp(event);
            case MotionEvent.ACTION_CANCEL:
                return onCancel(event);
            default:
                break;
        }
        return true;
    }

    public synchronized TouchState getCurrentState() {
        return currentState;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return currentState.onDown(event);
    }

    @Override
    public boolean onPointerDown(MotionEvent event) {
        return currentState.onPointerDown(event);
    }

    @Override
    public boolean onMove(MotionEvent event) {
        return currentState.onMove(event);
    }

    @Override
    public boolean onUp(MotionEvent event) {
        return currentState.onUp(event);
    }

    @Override
    public boolean onPointerUp(MotionEvent event) {
        return currentState.onPointerUp(event);
    }

    @Override
    public boolean onCancel(MotionEvent event) {
        return currentState.onCancel(event);
    }

    @Override
    public boolean onLongPress() {
        return currentState.onLongPress();
    }

    @Override
    public void onEnter() {
        currentState.onEnter();
    }

    @Override
    public void onExit() {
        currentState.onExit();
    }

    /**
     * Returns false and runs no hooks when the target is already current; otherwise the exit hook
     * runs before the field changes and the enter hook after, so onEnter sees the new state in
     * place.
     */
    public boolean setState(TouchState state) {
        boolean hasChanged = false;
        if (instance.getCurrentState() != state) {
            currentState.onExit();
            currentState = state;
            currentState.onEnter();
            hasChanged = true;
        }
        return hasChanged;
    }

    /**
     * May return null once the view behind the weak reference has been collected.
     */
    public ChartView getView() {
        return viewRef.get();
    }
}
