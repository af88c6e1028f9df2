/*
 * Waits after a down until the finger's path shows what the gesture is, then hands over to another
 * state. Movement is measured from the down point in lastX/lastY. A mostly horizontal move past a
 * 6 dp slop starts scrolling, while a mostly vertical one returns to the press state and lets
 * parent views intercept. A second finger starts zooming, and a long press or a lift within 500 ms
 * of the down opens the crosshair. The lift point is saved in downX/downY for the crosshair's
 * distance check.
 */
package com.caltezo.okex.ui.market.kline.library.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;

public class DirectionState extends TouchState {

    private int slop;
    private GestureStateMachine machine;

    public DirectionState(GestureStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        // downTime is set on the down; e.g. a lift 200 ms later opens the crosshair, while the
        // down time of 0 set by the crosshair state always fails this test.
        if (System.currentTimeMillis() - machine.getDownTime() < 500L) {
            machine.setState(machine.crosshairState);
        } else {
            machine.setState(machine.pressState);
        }

        machine.setDownX(event.getX());
        machine.setDownY(event.getY());

        return super.onUp(event);
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // The slop is set on each entry, so it is zero until this state has been entered once
        // through setState.
        slop = BaseRenderer.dipToPx(6.0F);
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public boolean onCancel(MotionEvent e) {
        super.onCancel(e);
        machine.setState(machine.pressState);
        return false;
    }

    @Override
    public boolean onMove(MotionEvent event) {
        super.onMove(event);

        // Exactly diagonal moves, including no move at all, decide nothing; the next move event is
        // checked again.
        if (Math.abs(event.getX() - machine.getLastX()) != Math.abs(event.getY() - machine.getLastY())) {
            if (!(Math.abs(event.getX() - machine.getLastX()) < slop
                    && Math.abs(event.getY() - machine.getLastY()) < slop)) {
                if (Math.abs(event.getX() - machine.getLastX()) > Math.abs(event.getY() - machine.getLastY())) {
                    machine.getView().requestDisallowIntercept(true);
                    machine.setState(machine.scrollState);
                } else {
                    machine.getView().requestDisallowIntercept(false);
                    machine.setState(machine.pressState);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onLongPress() {
        machine.setState(machine.crosshairState);
        return false;
    }

    @Override
    public boolean onPointerDown(MotionEvent event) {
        if (event.getPointerCount() <= 2) {
            machine.setSpacing(TouchUtils.getSpacing(event));
            // The zoom baseline is saved only when the two fingers are farther apart than the
            // touch slop; the zoom state is entered either way, but only while at most two
            // pointers are down.
            if (machine.getSpacing() > ViewConfiguration.get(machine.getView().getContext()).getScaledTouchSlop()) {
                KlineChart.getInstance().viewports.get(machine.getView().getDataSourceName()).saveZoom();
            }

            machine.getView().requestDisallowIntercept(true);
            machine.setState(machine.zoomState);
        }
        return true;
    }
}
