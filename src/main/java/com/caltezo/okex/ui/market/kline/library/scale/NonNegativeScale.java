package com.caltezo.okex.ui.market.kline.library.scale;

/**
 * Value scale that clamps its range to non-negative values.
 */
public class NonNegativeScale extends ValueScale {
	public NonNegativeScale(String secondPrefix) {
		super(secondPrefix);
	}

	/**
	 * Skips the base widening, so an empty range stays empty and gets no ticks.
	 */
	@Override
	protected void normalizeRange(ValueRange vr) {
		// Clamp negative bounds to zero.
		if (vr.min < 0) {
			vr.min = 0;
		}
		if (vr.max < 0) {
			vr.max = 0;
		}
	}
}
