/*
 * Builds MACD with params SHORT, LONG and MID (each 2 to 200; defaults 12, 26, 9). DIF is Ema of
 * close over SHORT minus Ema of close over LONG, and DEA is Ema of DIF over MID. MACD is twice DIF
 * minus DEA, drawn with style MACD_STICK.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class MacdIndicator extends Indicator {

	public MacdIndicator(String signature) {
		super(signature);

		// Parameters
		Expression.Param short_n = new Expression.Param("SHORT", 2.0, 200.0, 12.0);
		Expression.Param long_n = new Expression.Param("LONG", 2.0, 200.0, 26.0);
		Expression.Param mid_n = new Expression.Param("MID", 2.0, 200.0, 9.0);
		addParam(short_n);
		addParam(long_n);
		addParam(mid_n);

		// Output
		Expression.Output dif = new Expression.Output("DIF",
				new Expression.Subtract(new Expression.Ema(new Expression.Close(), short_n), new Expression.Ema(new Expression.Close(), long_n)));
		addOutput(dif);
		Expression.Output dea = new Expression.Output("DEA", new Expression.Ema(dif, mid_n));
		addOutput(dea);

		// Example: DIF 1.5 and DEA 1.0 give MACD 1.0; DIF and DEA are added first so both exist at
		// the same index.
		addOutput(new Expression.Output("MACD", new Expression.Multiply(new Expression.Subtract(dif, dea), new Expression.Constant(2.0)), Expression.Output.Style.MACD_STICK, 0));

		normalizeParams();
	}

	@Override
	public String getTitle() {
		return "MACD";
	}

}
