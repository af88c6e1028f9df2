/*
 * Base type for the gesture states: every touch hook does nothing and returns false, and the enter
 * and exit hooks are empty, so each state overrides only the events it reacts to.
 */
package com.caltezo.okex.ui.market.kline.library.gesture;

import android.view.MotionEvent;

public abstract class TouchState {

    protected String name = "State";

    public boolean onDown(MotionEvent event) {
        return false;
    }

    public boolean onPointerDown(MotionEvent event) {
        return false;
    }

    public boolean onMove(MotionEvent event) {
        return false;
    }

    public boolean onUp(MotionEvent event) {
        return false;
    }

    public boolean onPointerUp(MotionEvent event) {
        return false;
    }

    public boolean onCancel(MotionEvent event) {
        return false;
    }

    public boolean onLongPress() {
        return false;
    }

    public void onEnter() {
    }

    public void onExit() {
    }

}
