/*
 * Changes the chart's zoom level while two fingers pinch, comparing the current spacing between
 * them with the stored baseline. Lifting a finger or a cancel returns to the press state. Because
 * the press state has no move handler, the remaining finger stays idle until a new down.
 */
package com.caltezo.okex.ui.market.kline.library.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.caltezo.okex.ui.market.kline.library.KlineChart;

public class ZoomState extends TouchState {

    private GestureStateMachine machine;

    public ZoomState(GestureStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public boolean onMove(MotionEvent event) {
        super.onMove(event);

        float spacing = TouchUtils.getSpacing(event);
        // A step happens only after the spacing changes by more than the touch slop; the baseline
        // then moves to the current spacing, so a long pinch moves one level per slop-sized
        // change.
        if (Math.abs(spacing - machine.getSpacing()) > ViewConfiguration.get(machine.getView().getContext()).getScaledTouchSlop()) {
            KlineChart.getInstance().viewports.get(machine.getView().getDataSourceName()).zoomBy(spacing > machine.getSpacing() ? 1 : -1);
            machine.setSpacing(spacing);
            machine.getView().invalidate();
            machine.getView().requestDisallowIntercept(true);
        }
        return true;
    }

    @Override
    public boolean onPointerUp(MotionEvent event) {
        machine.setState(machine.pressState);
        if (event.getPointerCount() <= 2) {
            machine.getView().requestDisallowIntercept(false);
        }
        return true;
    }

    @Override
    public boolean onCancel(MotionEvent e) {
        super.onCancel(e);
        machine.setState(machine.pressState);
        return false;
    }
}
