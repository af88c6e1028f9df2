/*
 * Idle state that starts every gesture. A down records the down time and point, snapshots the
 * viewport's start index for later scrolling, and clears any pending item. It then marks the down
 * point on the root path holder, redraws and moves to the direction state. A long press opens the
 * crosshair, and a second finger starts zooming.
 */
package com.caltezo.okex.ui.market.kline.library.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.render.ChartViewport;

public class PressState extends TouchState {

    private GestureStateMachine machine;

    public PressState(GestureStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        super.onDown(event);

        machine.setDownTime(System.currentTimeMillis());

        machine.setLastX(event.getX());
        machine.setLastY(event.getY());

        KlineChart chart = KlineChart.getInstance();
        ChartViewport viewport = chart.viewports.get(machine.getView().getDataSourceName());
        // The saved start index is the base that ScrollState offsets from, so it is taken on every
        // down before any scroll.
        viewport.savePoint();
        viewport.clearPendingIndex();
        chart.pathHolders.get(machine.getView().getDataSourceName() + ".root").setDownPoint((int) event.getX(), (int) event.getY());

        machine.getView().invalidate();

        machine.setState(machine.directionState);
        return false;
    }

    @Override
    public boolean onLongPress() {
        machine.setState(machine.crosshairState);
        return false;
    }

    @Override
    public boolean onPointerDown(MotionEvent event) {
        // Pointer counts above two are ignored, so a third finger leaves the state unchanged.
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
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onExit() {
        super.onExit();
    }

}
