/*
 * Builds the psychological line: the share of the last N bars whose close rose above the previous
 * close, as a percent, plus PSYMA, its M-bar moving average. All the work happens in the
 * constructor, which registers the params, then the outputs, and calls normalizeParams last.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class PsyIndicator extends Indicator {
    public PsyIndicator(String title) {
        super(title);

        Expression.ExpressionValue n = new Expression.ExpressionValue("N", 2, 100, 12);
        Expression.ExpressionValue m = new Expression.ExpressionValue("M", 2, 100, 6);

        addParam(n);
        addParam(m);

        // PSY = COUNT(CLOSE > REF(CLOSE, 1), N) / N * 100
        Expression.Output psy = new Expression.Output("PSY", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Count(
                                new Expression.Greater(
                                        new Expression.Close(),
                                        new Expression.Ref(new Expression.Close(), new Expression.Constant(1.0))
                                ),
                                n
                        ),
                        n
                ),
                new Expression.Constant(100.0)
        ));
        // Example: with N of 12 and 9 rising closes in the window, COUNT gives 9 and PSY is 9 / 12
        // * 100 = 75; a close equal to the previous one is not counted as rising.
        addOutput(psy);

        addOutput(new Expression.Output("PSYMA", new Expression.Ma(psy, m)));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "PSY";
    }
}
