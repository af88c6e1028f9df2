/*
 * Builds Williams %R at two lookbacks, N for WR1 and N1 for WR2. Each places the close within the
 * highest high and lowest low of its window, scaled so 0 means the close sits at the high and 100
 * at the low. Four intermediates hold the window extremes, and normalizeParams runs last.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class WrIndicator extends Indicator {
    public WrIndicator(String title) {
        super(title);

        Expression.ExpressionValue n = new Expression.ExpressionValue("N", 2, 100, 10);
        Expression.ExpressionValue n1 = new Expression.ExpressionValue("N1", 2, 100, 6);

        addParam(n);
        addParam(n1);

        // HHV and LLV use N, while HHV1 and LLV1 use N1; each output must pair the extremes from
        // the same period.
        Expression.Intermediate hhv = new Expression.Intermediate("HHV", new Expression.Hhv(new Expression.High(), n));
        addIntermediate(hhv);
        Expression.Intermediate hhv1 = new Expression.Intermediate("HHV1", new Expression.Hhv(new Expression.High(), n1));
        addIntermediate(hhv1);

        Expression.Intermediate llv = new Expression.Intermediate("LLV", new Expression.Llv(new Expression.Low(), n));
        addIntermediate(llv);
        Expression.Intermediate llv1 = new Expression.Intermediate("LLV1", new Expression.Llv(new Expression.Low(), n1));
        addIntermediate(llv1);

        // WR = (HHV - CLOSE) / (HHV - LLV) * 100
        addOutput(new Expression.Output("WR1", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Subtract(
                                hhv,
                                new Expression.Close()
                        ),
                        new Expression.Subtract(
                                hhv,
                                llv
                        )
                ),
                new Expression.Constant(100.0)
        )));

        // WR2 repeats WR1 with the N1 extremes. Example: a high of 110, a low of 90 and a close of
        // 95 give (110 - 95) / (110 - 90) * 100 = 75. A window whose high equals its low makes the
        // denominator zero.
        addOutput(new Expression.Output("WR2", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Subtract(
                                hhv1,
                                new Expression.Close()
                        ),
                        new Expression.Subtract(
                                hhv1,
                                llv1
                        )
                ),
                new Expression.Constant(100.0)
        )));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "WR";
    }
}
