/*
 * Builds a price indicator with one param M1 (2 to 1000, default 60) and four outputs: HIGH and
 * LOW with style NONE, CLOSE as a line, and an MA of close over M1.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class CloseIndicator extends Indicator {

	public CloseIndicator(String signature) {
		super(signature);

		// Parameter
		Expression.Param n = new Expression.Param("M1", 2.0, 1000.0, 60.0);
		addParam(n);

		// Output
		addOutput(new Expression.Output("HIGH", new Expression.High(), Expression.Output.Style.NONE, 0));
		addOutput(new Expression.Output("LOW", new Expression.Low(), Expression.Output.Style.NONE, 0));
		addOutput(new Expression.Output("CLOSE", new Expression.Close(), Expression.Output.Style.LINE, 1));
		// The only ParamOutput here, and the only output built on M1.
		addOutput(new Expression.ParamOutput("MA", new Expression.Ma(new Expression.Close(), n), Expression.Output.Style.LINE, 2));

		normalizeParams();
	}

	@Override
	public String getTitle() {
		return "CLOSE";
	}

}
