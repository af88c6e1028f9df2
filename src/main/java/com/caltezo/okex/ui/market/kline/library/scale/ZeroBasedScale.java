package com.caltezo.okex.ui.market.kline.library.scale;

/**
 * Value scale whose range always starts at zero.
 */
public class ZeroBasedScale extends ValueScale {
	public ZeroBasedScale(String secondPrefix) {
		super(secondPrefix);
	}

	@Override
	protected void normalizeRange(ValueRange vr) {
		// All-negative data gives the empty range 0 to 0.
		vr.min = 0;
		vr.max = Math.max(vr.max, 0);
	}
}
