package com.caltezo.okex.ui.swap.view.leverate;

/**
 * Told when a RangeSeekBar's values change and when the user starts or stops dragging a thumb.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
