/*
 * Builds stochastic RSI: an N-period RSI is placed within its own M-bar high-low range, smoothed
 * over P1 bars, and given a P2-bar moving average as a secondary output. Data flows from the
 * previous-close change through the RSI intermediate into the ratio; normalizeParams runs last,
 * after all params and outputs are registered.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class StochRsiIndicator extends Indicator {
    public StochRsiIndicator(String title) {
        super(title);

        Expression.ExpressionValue n = new Expression.ExpressionValue("N", 3, 100, 14);
        Expression.ExpressionValue m = new Expression.ExpressionValue("M", 3, 100, 14);
        Expression.ExpressionValue p1 = new Expression.ExpressionValue("P1", 2, 50, 3);
        Expression.ExpressionValue p2 = new Expression.ExpressionValue("P2", 2, 50, 3);

        addParam(n);
        addParam(m);
        addParam(p1);
        addParam(p2);

        // LC and CLOSE_LC feed the RSI the same way as in the RSI preset, but here with the single
        // period N.
        Expression.Intermediate lc = new Expression.Intermediate("LC",
                new Expression.Ref(new Expression.Close(), new Expression.Constant(1.0)));
        addIntermediate(lc);
        Expression.Intermediate closeLc = new Expression.Intermediate("CLOSE_LC",
                new Expression.Subtract(new Expression.Close(), lc));
        addIntermediate(closeLc);

        Expression.Intermediate rsi = new Expression.Intermediate("RSI", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Sma(
                                new Expression.Max(
                                        closeLc,
                                        new Expression.Constant(0.0)
                                ),
                                n,
                                new Expression.Constant(1.0)
                        ),
                        new Expression.Sma(
                                new Expression.Abs(closeLc),
                                n,
                                new Expression.Constant(1.0)
                        )
                ),
                new Expression.Constant(100.0)
        ));
        // The output tree below refers to this one RSI node in four places: once directly, twice
        // inside LLV and once inside HHV.
        addIntermediate(rsi);

        // STOCHRSI = MA(RSI - LLV(RSI, M), P1) / MA(HHV(RSI, M) - LLV(RSI, M), P1) * 100
        Expression.Output stochrsi = new Expression.Output("STOCHRSI", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Ma(
                                new Expression.Subtract(
                                        rsi,
                                        new Expression.Llv(
                                                rsi,
                                                m
                                        )
                                ),
                                p1
                        ),
                        new Expression.Ma(
                                new Expression.Subtract(
                                        new Expression.Hhv(
                                                rsi,
                                                m
                                        ),
                                        new Expression.Llv(
                                                rsi,
                                                m
                                        )
                                ),
                                p1
                        )
                ),
                new Expression.Constant(100.0)
        ));
        // Numerator and denominator are each averaged over P1 before dividing. Example, treating
        // P1 as one bar: an RSI of 50 with an M-bar low of 30 and high of 70 gives (50 - 30) / (70
        // - 30) * 100 = 50. If RSI is constant over M bars, HHV equals LLV and the denominator is
        // zero.
        addOutput(stochrsi);

        // Unlike the PSY and TRIX averages, this average is added as a SecondaryOutput named MA,
        // computed from STOCHRSI over P2 bars.
        addOutput(new Expression.SecondaryOutput("MA", new Expression.Ma(stochrsi, p2)));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "STOCHRSI";
    }
}
