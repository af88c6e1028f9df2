/*
 * Scrolls the chart horizontally while one finger drags after the direction state has chosen a
 * horizontal move. Each move passes the total distance from the down point to the viewport,
 * redraws and keeps parents from intercepting. A lift or cancel returns to the press state, and a
 * second finger switches to zoom.
 */
package com.caltezo.okex.ui.market.kline.library.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.caltezo.okex.ui.market.kline.library.KlineChart;

public class ScrollState extends TouchState {

    GestureStateMachine machine;

    public ScrollState(GestureStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public boolean onCancel(MotionEvent e) {
        super.onCancel(e);

        machine.setState(machine.pressState);
        return false;
    }

    @Override
    public boolean onMove(MotionEvent event) {
        // The delta is measured from the down point, not the previous move, and scrollTo applies
        // it to the index saved on the down; e.g. a 50 px drag right with 7 px items moves the
        // start 7 items earlier.
        float deltaX = event.getX() - machine.getLastX();
        KlineChart.getInstance().viewports.get(machine.getView().getDataSourceName()).scrollTo((int) deltaX);
        machine.getView().invalidate();
        machine.getView().requestDisallowIntercept(true);
        return true;
    }

    @Override
    public boolean onPointerDown(MotionEvent event) {
        if (event.getPointerCount() <= 2) {
            machine.setSpacing(TouchUtils.getSpacing(event));
            if (machine.getSpacing() > ViewConfiguration.get(machine.getView().getContext()).getScaledTouchSlop()) {
                KlineChart.getInstance().viewports.get(machine.getView().getDataSourceName()).saveZoom();
            }

            machine.getView().requestDisallowIntercept(true);
            machine.setState(machine.zoomState);
        }
        return true;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        // Releasing the intercept lock lets parent views handle later touches again.
        machine.getView().requestDisallowIntercept(false);
        machine.setState(machine.pressState);
        return false;
    }
}
