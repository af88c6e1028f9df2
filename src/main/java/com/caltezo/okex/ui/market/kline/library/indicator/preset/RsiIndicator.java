/*
 * Builds three relative strength lines over the periods N1, N2 and N3 from one shared bar-to-bar
 * change in close. LC is the previous close and CLOSE_LC the change from it; each output divides
 * the smoothed upward moves by the smoothed absolute moves and scales the result by 100.
 * normalizeParams runs last, after every param, intermediate and output is registered.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class RsiIndicator extends Indicator {
    public RsiIndicator(String title) {
        super(title);

        Expression.ExpressionValue n1 = new Expression.ExpressionValue("N1", 2, 120, 6);
        Expression.ExpressionValue n2 = new Expression.ExpressionValue("N2", 2, 250, 12);
        Expression.ExpressionValue n3 = new Expression.ExpressionValue("N3", 2, 500, 24);

        addParam(n1);
        addParam(n2);
        addParam(n3);

        // LC and CLOSE_LC are registered once and reused by all three outputs, so changing how the
        // close change is computed changes every line.
        Expression.Intermediate lc = new Expression.Intermediate("LC",
                new Expression.Ref(new Expression.Close(), new Expression.Constant(1.0)));
        addIntermediate(lc);
        Expression.Intermediate closeLc = new Expression.Intermediate("CLOSE_LC",
                new Expression.Subtract(new Expression.Close(), lc));
        addIntermediate(closeLc);

        // RSI = SMA(MAX(CLOSE - LC, 0), N, 1) / SMA(ABS(CLOSE - LC), N, 1) * 100
        addOutput(new Expression.Output("RSI1", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Sma(
                                new Expression.Max(
                                        closeLc,
                                        new Expression.Constant(0.0)
                                ),
                                n1,
                                new Expression.Constant(1.0)
                        ),
                        new Expression.Sma(
                                new Expression.Abs(closeLc),
                                n1,
                                new Expression.Constant(1.0)
                        )
                ),
                new Expression.Constant(100.0)
        )));

        // RSI2 repeats RSI1's tree with N2 as the period; the period is the only thing that
        // differs between the three outputs.
        addOutput(new Expression.Output("RSI2", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Sma(
                                new Expression.Max(
                                        closeLc,
                                        new Expression.Constant(0.0)
                                ),
                                n2,
                                new Expression.Constant(1.0)
                        ),
                        new Expression.Sma(
                                new Expression.Abs(closeLc),
                                n2,
                                new Expression.Constant(1.0)
                        )
                ),
                new Expression.Constant(100.0)
        )));

        // RSI3 uses N3. Example for any of the three: a smoothed up-move of 2 and a smoothed
        // absolute move of 3 give 2 / 3 * 100 ≈ 66.67. When closes stay flat across the window,
        // both smoothed values can be zero, leaving the divide with a zero denominator.
        addOutput(new Expression.Output("RSI3", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Sma(
                                new Expression.Max(
                                        closeLc,
                                        new Expression.Constant(0.0)
                                ),
                                n3,
                                new Expression.Constant(1.0)
                        ),
                        new Expression.Sma(
                                new Expression.Abs(closeLc),
                                n3,
                                new Expression.Constant(1.0)
                        )
                ),
                new Expression.Constant(100.0)
        )));

        // Called after every param and output is added, as in the other presets.
        normalizeParams();
    }

    /**
     * The name returned is fixed and does not depend on the title argument given to the
     * constructor.
     */
    @Override
    public String getTitle() {
        return "RSI";
    }
}
