/*
 * Builds EMV with params N (2 to 90, default 14) and M (2 to 60, default 9). The VOLUME
 * intermediate is Ma(Volume, N) divided by the bar's volume. MID is the change of HIGH+LOW from
 * its Ref by 1, divided by HIGH+LOW, times 100. EMV takes Ma over N of MID times VOLUME times the
 * bar's range, divided by Ma of the range, and MAEMV takes Ma of EMV over M.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class EmvIndicator extends Indicator {

	public EmvIndicator(String signature) {
		super(signature);

		// Parameters
		Expression.Param n = new Expression.Param("N", 2.0, 90.0, 14.0);
		Expression.Param m = new Expression.Param("M", 2.0, 60.0, 9.0);
		addParam(n);
		addParam(m);

		// Intermediates
		Expression.Intermediate volume = new Expression.Intermediate("VOLUME", new Expression.Divide(new Expression.Ma(new Expression.Volume(), n), new Expression.Volume()));
		// Example: an Ma of 1000 against a volume of 500 gives 2.
		addIntermediate(volume);
		Expression.Intermediate mid = new Expression.Intermediate("MID", new Expression.Multiply(
				new Expression.Divide(
						new Expression.Subtract(
								// HIGH+LOW-REF(HIGH+LOW,1)
								new Expression.Add(new Expression.High(), new Expression.Low()),
								new Expression.Ref(new Expression.Add(new Expression.High(), new Expression.Low()), new Expression.Constant(1.0))
						),
						// HIGH+LOW
						new Expression.Add(new Expression.High(), new Expression.Low())
				),
				new Expression.Constant(100.0)));
		// Example: HIGH+LOW of 22 after 20 gives 2 / 22 * 100, about 9.09.
		addIntermediate(mid);

		// Output
		Expression.Output emv = new Expression.Output("EMV", new Expression.Ma(
				new Expression.Divide(
						new Expression.Multiply(mid, new Expression.Multiply(volume, new Expression.Subtract(new Expression.High(), new Expression.Low()))),
						// MA(HIGH-LOW,N)
						new Expression.Ma(new Expression.Subtract(new Expression.High(), new Expression.Low()), n)
				),
				n
		));
		addOutput(emv);
		// Added after EMV so it reads the EMV value of the same index.
		Expression.Output ma_emv = new Expression.Output("MAEMV", new Expression.Ma(emv, m));
		addOutput(ma_emv);

		normalizeParams();
	}

	@Override
	public String getTitle() {
		return "EMV";
	}

}
