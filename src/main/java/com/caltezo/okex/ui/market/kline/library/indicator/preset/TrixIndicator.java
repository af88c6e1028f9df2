/*
 * Builds TRIX: the close is smoothed by three nested N-period EMAs into MTR, and the output is
 * MTR's percent change from the previous bar, with MATRIX as its M-bar moving average.
 * normalizeParams runs last, after the params, the intermediate and both outputs are registered.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class TrixIndicator extends Indicator {
    public TrixIndicator(String title) {
        super(title);

        Expression.ExpressionValue n = new Expression.ExpressionValue("N", 2, 100, 12);
        Expression.ExpressionValue m = new Expression.ExpressionValue("M", 2, 100, 9);

        addParam(n);
        addParam(m);

        // MTR = EMA(EMA(EMA(CLOSE, N), N), N)
        Expression.Intermediate mtr = new Expression.Intermediate("MTR", new Expression.Ema(
                new Expression.Ema(
                        new Expression.Ema(
                                new Expression.Close(),
                                n
                        ),
                        n
                ),
                n
        ));
        // All three EMA layers share the one N param, so changing N changes every layer at once.
        addIntermediate(mtr);

        // TRIX = (MTR - REF(MTR, 1)) / REF(MTR, 1) * 100
        Expression.Output trix = new Expression.Output("TRIX", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Subtract(
                                mtr,
                                new Expression.Ref(mtr, new Expression.Constant(1.0))
                        ),
                        new Expression.Ref(mtr, new Expression.Constant(1.0))
                ),
                new Expression.Constant(100.0)
        ));
        // Example: an MTR of 101 after 100 on the previous bar gives (101 - 100) / 100 * 100 = 1.
        addOutput(trix);

        addOutput(new Expression.Output("MATRIX", new Expression.Ma(trix, m)));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "TRIX";
    }
}
