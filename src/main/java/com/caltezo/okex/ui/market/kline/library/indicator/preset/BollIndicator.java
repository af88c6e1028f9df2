/*
 * Builds BOLL from one period param N (name, min, max, default as in ClampedParam's constructor: 2
 * to 120, default 20). BOLL is Ma of close over N, and UB and LB add or subtract twice the
 * STD_CLOSE_N intermediate.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class BollIndicator extends Indicator {

	public BollIndicator(String signature) {
		super(signature);

		// Parameters
		Expression.Param n = new Expression.Param("N", 2.0, 120.0, 20.0);
		addParam(n);

		// Intermediates
		Expression.Intermediate s_close_n = new Expression.Intermediate("STD_CLOSE_N", new Expression.Std(new Expression.Close(), n));
		// Registered as an intermediate so it is evaluated before the outputs at each index, and
		// both bands reuse it.
		addIntermediate(s_close_n);

		// Output
		Expression.Output boll = new Expression.Output("BOLL", new Expression.Ma(new Expression.Close(), n));
		addOutput(boll);
		// Example: BOLL 100 and STD_CLOSE_N 3 give UB 106 and LB 94.
		Expression.Output ub = new Expression.Output("UB", new Expression.Add(boll, new Expression.Multiply(new Expression.Constant(2.0), s_close_n)));
		addOutput(ub);
		Expression.Output lb = new Expression.Output("LB", new Expression.Subtract(boll, new Expression.Multiply(new Expression.Constant(2.0), s_close_n)));
		addOutput(lb);


		normalizeParams();
	}

	@Override
	public String getTitle() {
		return "BOLL";
	}

}
