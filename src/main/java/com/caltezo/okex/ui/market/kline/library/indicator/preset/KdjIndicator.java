/*
 * Builds KDJ with params N (2 to 90, default 9) and M1 and M2 (both 2 to 30, default 3). HHV of
 * high and LLV of low over N feed RSV, which places the close within that range as a percentage. K
 * is Sma of RSV over M1 with a third argument of 1, D is Sma of K over M2 in the same way, and J
 * is 3K minus 2D.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class KdjIndicator extends Indicator {

	public KdjIndicator(String signature) {
		super(signature);

		// Parameter
		Expression.Param n = new Expression.Param("N", 2.0, 90.0, 9.0);
		Expression.Param m1 = new Expression.Param("M1", 2.0, 30.0, 3.0);
		Expression.Param m2 = new Expression.Param("M2", 2.0, 30.0, 3.0);
		addParam(n);
		addParam(m1);
		addParam(m2);

		// Intermediate
		Expression.Intermediate n_high = new Expression.Intermediate("HHV", new Expression.Hhv(new Expression.High(), n));
		addIntermediate(n_high);
		Expression.Intermediate n_low = new Expression.Intermediate("LLV", new Expression.Llv(new Expression.Low(), n));
		addIntermediate(n_low);
		Expression.Intermediate rsv = new Expression.Intermediate("RSV", new Expression.Multiply(
				new Expression.Divide(
						// CLOSE-LLV(LOW,N)
						new Expression.Subtract(new Expression.Close(), n_low),
						// HHV(HIGH,N)-LLV(LOW,N)
						new Expression.Subtract(n_high, n_low)),
				new Expression.Constant(100.0)));
		// Example: HHV 20, LLV 10 and close 15 give RSV 50.
		addIntermediate(rsv);

		// Output
		Expression.Output k = new Expression.Output("K", new Expression.Sma(rsv, m1, new Expression.Constant(1.0)));
		addOutput(k);
		Expression.Output d = new Expression.Output("D", new Expression.Sma(k, m2, new Expression.Constant(1.0)));
		addOutput(d);
		Expression.Output j = new Expression.Output("J", new Expression.Subtract(new Expression.Multiply(k, new Expression.Constant(3.0)), new Expression.Multiply(d, new Expression.Constant(2.0))));
		// Example: K 60 and D 50 give J 80; J reads both, so it is added last.
		addOutput(j);

		normalizeParams();
	}

	@Override
	public String getTitle() {
		return "KDJ";
	}
}
