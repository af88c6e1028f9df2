/*
 * Builds CCI with one period param N (2 to 100, default 14) from the TYP intermediate, (high + low
 * + close) / 3. The output divides TYP minus Ma(TYP, N) by 0.015 times AveDev(TYP, N).
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class CciIndicator extends Indicator {

	public CciIndicator(String signature) {
		super(signature);

		// Parameter
		Expression.Param n = new Expression.Param("N", 2.0, 100.0, 14.0);
		addParam(n);

		// Intermediate
		Expression.Intermediate t = new Expression.Intermediate("TYP", new Expression.Divide(new Expression.Add(new Expression.Add(new Expression.High(), new Expression.Low()), new Expression.Close()), new Expression.Constant(3.0)));
		// Example: high 12, low 9 and close 9 give TYP 10; with Ma 8 and AveDev 1, CCI is 2 /
		// 0.015, about 133.3.
		addIntermediate(t);

		// Output
		addOutput(new Expression.Output("CCI",
				new Expression.Divide(new Expression.Subtract(t, new Expression.Ma(t, n)),
						new Expression.Multiply(new Expression.Constant(0.015), new Expression.AveDev(t, n)))));

		normalizeParams();
	}

	@Override
	public String getTitle() {
		return "CCI";
	}

}
