/*
 * Builds the rate of change: the percent move of the close against the close N bars back, plus
 * MAROC, its M-bar moving average. The constructor registers the params, the shared lookback
 * intermediate and both outputs, then calls normalizeParams last.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class RocIndicator extends Indicator {
    public RocIndicator(String title) {
        super(title);

        Expression.ExpressionValue n = new Expression.ExpressionValue("N", 2, 120, 12);
        Expression.ExpressionValue m = new Expression.ExpressionValue("M", 2, 60, 6);

        addParam(n);
        addParam(m);

        Expression.Intermediate refClose = new Expression.Intermediate("REF_CLOSE_N",
                new Expression.Ref(new Expression.Close(), n));
        // REF_CLOSE_N is used both as the value subtracted and as the divisor, so a close of zero
        // N bars back leaves the divide with a zero denominator.
        addIntermediate(refClose);

        // ROC = (CLOSE - REF(CLOSE, N)) / REF(CLOSE, N) * 100
        Expression.Output roc = new Expression.Output("ROC", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Subtract(
                                new Expression.Close(),
                                refClose
                        ),
                        refClose
                ),
                new Expression.Constant(100.0)
        ));
        // Example: a close of 110 with the close N bars back at 100 gives (110 - 100) / 100 * 100
        // = 10.
        addOutput(roc);

        addOutput(new Expression.Output("MAROC", new Expression.Ma(roc, m)));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "ROC";
    }
}
