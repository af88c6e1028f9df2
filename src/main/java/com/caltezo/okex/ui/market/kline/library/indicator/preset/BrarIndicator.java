/*
 * Builds BR and AR as ratios of two N-bar sums times 100, with one period param N (2 to 120,
 * default 26). BR compares each bar's high and low with REF_CLOSE_1, which is close under Ref with
 * offset 1, and keeps only positive differences through Max with 0. AR compares high and low with
 * the bar's own open and keeps the differences as they are. Both outputs are built in line and
 * share the REF_CLOSE_1 intermediate, which calculate evaluates before them.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class BrarIndicator extends Indicator {

    public BrarIndicator(String signature) {
        super(signature);

        // Parameter
        Expression.Param n = new Expression.Param("N", 2.0, 120.0, 26.0);
        addParam(n);

        // Intermediate
        Expression.Intermediate ref_close_1 = new Expression.Intermediate("REF_CLOSE_1", new Expression.Ref(new Expression.Close(), new Expression.Constant(1.0)));
        // Example for BR: high 12 over REF_CLOSE_1 10 feeds 2 to the buy sum, and max(0, 10 - low
        // 11) feeds 0 to the sell sum; buy and sell sums of 30 and 20 give BR 150.
        addIntermediate(ref_close_1);

        // Output
        addOutput(new Expression.Output("BR",
                new Expression.Multiply(
                        new Expression.Divide(
                                // BR's buy
                                new Expression.Sum(
                                        // BR's marginal buy
                                        new Expression.Max(new Expression.Constant(0.0), new Expression.Subtract(
                                                // BR's upper bound
                                                new Expression.High(),
                                                ref_close_1
                                        )),
                                        n),
                                // BR's sell
                                new Expression.Sum(
                                        // BR's marginal sell
                                        new Expression.Max(new Expression.Constant(0.0), new Expression.Subtract(
                                                ref_close_1,
                                                // BR's lower bound
                                                new Expression.Low()
                                        )),
                                        n)
                        ),
                        new Expression.Constant(100.0))));

        // Unlike BR, AR's terms are not passed through Max with 0; sums of High - Open of 40 and
        // Open - Low of 20 over N bars give AR 200.
        addOutput(new Expression.Output("AR",
                new Expression.Multiply(
                        new Expression.Divide(
                                // AR's buy
                                new Expression.Sum(
                                        // AR's marginal buy
                                        new Expression.Subtract(
                                                // AR's upper bound
                                                new Expression.High(),
                                                // AR's lower bound
                                                new Expression.Open()
                                        ),
                                        n),
                                // AR's sell
                                new Expression.Sum(
                                        // AR's marginal sell
                                        new Expression.Subtract(
                                                // AR's upper bound
                                                new Expression.Open(),
                                                // AR's lower bound
                                                new Expression.Low()
                                        ),
                                        n)
                        ),
                        new Expression.Constant(100.0))));

        // Runs after both outputs are added, so the signature value for N is matched against the
        // one registered param.
        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "BRAR";
    }

}
