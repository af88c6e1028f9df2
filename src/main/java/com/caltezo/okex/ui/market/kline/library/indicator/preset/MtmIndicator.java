/*
 * Builds MTM as close minus close under Ref by N (2 to 120, default 12), and MTMMA as Ma of MTM
 * over M (2 to 60, default 6).
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class MtmIndicator extends Indicator {

	public MtmIndicator(String signature) {
		super(signature);

		// Parameters
		Expression.Param n = new Expression.Param("N", 2.0, 120.0, 12.0);
		Expression.Param m = new Expression.Param("M", 2.0, 60.0, 6.0);
		addParam(n);
		addParam(m);

		// Outputs
		Expression.Output mtm = new Expression.Output("MTM", new Expression.Subtract(new Expression.Close(), new Expression.Ref(new Expression.Close(), n)));
		// Example: close 110 against a Ref value of 100 gives MTM 10.
		addOutput(mtm);
		addOutput(new Expression.Output("MTMMA", new Expression.Ma(mtm, m)));

		normalizeParams();
	}

	@Override
	public String getTitle() {
		return "MTM";
	}

}
