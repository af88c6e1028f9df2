/*
 * Builds OBV with one param M (2 to 100, default 30). VA signs each bar's volume by comparing
 * close with REF_CLOSE_1. OBV applies Sum to VA after replacing it by 0 where close equals
 * REF_CLOSE_1, and MAOBV is Ma of OBV over M.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class ObvIndicator extends Indicator {

	public ObvIndicator(String signature) {
		super(signature);

		// Parameters
		Expression.Param m = new Expression.Param("M", 2.0, 100.0, 30.0);
		addParam(m);

		// Intermediates
		Expression.Intermediate ref_close_1 = new Expression.Intermediate("REF_CLOSE_1", new Expression.Ref(new Expression.Close(), new Expression.Constant(1.0)));
		addIntermediate(ref_close_1);
		Expression.Intermediate va = new Expression.Intermediate("VA", new Expression.If(new Expression.Greater(new Expression.Close(), ref_close_1), new Expression.Volume(), new Expression.Neg(new Expression.Volume())));
		addIntermediate(va);

		// Output
		Expression.Output obv = new Expression.Output("OBV", new Expression.Sum(
				new Expression.If(
						new Expression.Equal(new Expression.Close(), ref_close_1),
						new Expression.Constant(0.0),
						va
				),
				new Expression.Constant(0.0)
		));
		// Example with volume 500 and REF_CLOSE_1 9: close 10 feeds 500 into the Sum and close 8
		// feeds -500. Close 9 feeds 0, because the Equal test overrides VA, which alone would give
		// -500.
		addOutput(obv);
		addOutput(new Expression.Output("MAOBV", new Expression.Ma(obv, m)));

		normalizeParams();
	}

	@Override
	public String getTitle() {
		return "OBV";
	}

}
