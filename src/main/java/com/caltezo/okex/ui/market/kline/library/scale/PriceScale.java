package com.caltezo.okex.ui.market.kline.library.scale;

import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;
import com.caltezo.okex.ui.market.kline.library.layout.ChartArea;

/**
 * Value scale with fixed ticks at 0, 20, 50, 80 and 100.
 */
public class PriceScale extends ValueScale {
	public PriceScale(String secondPrefix) {
		super(secondPrefix);
	}

	@Override
	public void computeTicks() {
		ticks.clear();
		
		ChartArea ca = KlineChart.getInstance().areas.get(this.getSecondPrefix());
		int tenUnitPixels = deltaToPixels(10.0); // pixels covered by 10 units
		
		// If 40 units take more pixels than the whole area, the scale gets no ticks at all.
		if ((tenUnitPixels << 2) > ca.getHeight())
			return;
		
		// Start at the first multiple of 10 at or above the minimum.
		double tick = Math.ceil(getMinValue() / 10.0) * 10.0;
		// Turns -0.0 into 0.0.
		if (tick==0)
			tick = 0;

		// Checks 40 units against 24sp; the inner test then checks 20 units against 8sp.
		if ((tenUnitPixels << 2) < BaseRenderer.spToPx(24)) {
			// Little room: draw only 20 and 80, if there is room for them at all.
			if ((tenUnitPixels << 1) >= BaseRenderer.spToPx(8)) {
				// The body runs once even when the start is already at or above the maximum.
				// Equality tests work because tick only takes whole multiples of 10.
				do {
					if ((tick==20)||(tick==80))
						ticks.add(tick);
					tick += 10.0;
				} while (tick < getMaxValue());
			}
		} else {
			do {
				if (tenUnitPixels < BaseRenderer.spToPx(8)) {
					// Skip 0 and 100.
					if ((tick==20)||(tick==50)||(tick==80))
						ticks.add(tick);
				} else {
					if ((tick==0)||(tick==20)||(tick==50)||(tick==80)||(tick==100))
						ticks.add(tick);
				}
				tick += 10.0;
			} while (tick < getMaxValue());
		}
	}
}
