/*
 * Plain data read by the thumb when drawing its label: display text, numeric value, and whether
 * the minimum or maximum is reached.
 */
package com.caltezo.okex.ui.swap.view.leverate;

class IndicatorState {
    public String indicatorText;
    public boolean minReached;
    public boolean maxReached;
    public float indicatorValue;

    @Override
    public String toString() {
        return "indicatorText: " + indicatorText + " ,isMin: " + minReached + " ,isMax: " + maxReached;
    }
}
