/*
 * Moves a crosshair with the finger and decides whether a new touch continues it or starts a fresh
 * gesture. Each down near the previous lift, and each move, hands the touch point to the root path
 * holder of the view's data source and redraws. A down far from where the previous touch lifted
 * clears the viewport's pending item and hands control to the direction state. The state reads and
 * writes the machine's shared down, last and time fields, and a cancel returns to the press state.
 */
package com.caltezo.okex.ui.market.kline.library.gesture;

import android.view.MotionEvent;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;

public class CrosshairState extends TouchState {

    private GestureStateMachine machine;

    public CrosshairState(GestureStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        machine.setDownTime(System.currentTimeMillis());

        // 如果X，Y轴位移超过40dp,切换
        float X = Math.abs(event.getX() - machine.getDownX());
        float Y = Math.abs(event.getY() - machine.getDownY());
        // Distance is measured from where the last touch lifted in this state or the direction
        // state; e.g. offsets of 30 and 40 px give 50 px, which switches only if 40 dp is fewer
        // pixels than that on the device.
        if (Math.sqrt(X * X + Y * Y) > BaseRenderer.dipToPx(40.0F)) {
            KlineChart.getInstance().viewports.get(machine.getView().getDataSourceName()).clearPendingIndex();
            machine.getView().invalidate();

            machine.setLastX(event.getX());
            machine.setLastY(event.getY());

            // A zero down time makes the direction state's 500 ms quick-tap check fail on lift, so
            // this far tap ends in the press state instead of reopening the crosshair.
            machine.setDownTime(0L);
            machine.setState(machine.directionState);
        } else {
            KlineChart.getInstance().pathHolders.get(machine.getView().getDataSourceName() + ".root").setCrosshairPoint((int) event.getX(), (int) event.getY());
            machine.getView().invalidate();
        }
        return super.onDown(event);
    }

    @Override
    public boolean onCancel(MotionEvent e) {
        super.onCancel(e);
        machine.setState(machine.pressState);
        return false;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        // The lift point is what the next onDown measures its distance against.
        machine.setDownX(event.getX());
        machine.setDownY(event.getY());
        machine.getView().requestDisallowIntercept(false);
        return true;
    }

    @Override
    public boolean onMove(MotionEvent event) {
        machine.getView().requestDisallowIntercept(true);

        KlineChart.getInstance().pathHolders.get(machine.getView().getDataSourceName() + ".root").setCrosshairPoint((int) event.getX(), (int) event.getY());
        machine.getView().invalidate();
        return false;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // Only the chart screen's chart takes touches (the quote-row charts return false), so the
        // crosshair keeps the touch stream from the screen's pager and scroll view.
        machine.getView().requestDisallowIntercept(true);

        // lastX/lastY hold the point of the down that led here, so the crosshair first appears
        // where the user pressed.
        KlineChart.getInstance().pathHolders.get(machine.getView().getDataSourceName() + ".root").setCrosshairPoint((int) machine.getLastX(), (int) machine.getLastY());
        machine.getView().invalidate();
    }

    @Override
    public void onExit() {
        super.onExit();
    }
}
