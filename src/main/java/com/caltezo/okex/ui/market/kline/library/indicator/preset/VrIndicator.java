/*
 * Builds the volume ratio: over the last N bars, volume is split into sums for bars whose close
 * rose, fell or stayed level against the previous close. VR compares the rising sum with the
 * falling sum, each doubled, with the level sum added to both sides, and MAVR is its M-bar
 * average. All three sums use one shared REF_CLOSE_1, and normalizeParams runs last.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class VrIndicator extends Indicator {
    public VrIndicator(String title) {
        super(title);

        Expression.ExpressionValue n = new Expression.ExpressionValue("N", 2, 100, 26);
        Expression.ExpressionValue m = new Expression.ExpressionValue("M", 2, 100, 6);

        addParam(n);
        addParam(m);

        Expression.Intermediate refClose1 = new Expression.Intermediate("REF_CLOSE_1",
                new Expression.Ref(new Expression.Close(), new Expression.Constant(1.0)));
        // The three sums below test Greater, Less and Equal against this value and add the bar's
        // volume where the test holds, else 0.
        addIntermediate(refClose1);

        // volume summed over N bars where the close rose
        Expression.Intermediate th = new Expression.Intermediate("TH", new Expression.Sum(
                new Expression.If(
                        new Expression.Greater(
                                new Expression.Close(),
                                refClose1
                        ),
                        new Expression.Volume(),
                        new Expression.Constant(0.0)
                ),
                n
        ));
        addIntermediate(th);

        // volume summed over N bars where the close fell
        Expression.Intermediate tl = new Expression.Intermediate("TL", new Expression.Sum(
                new Expression.If(
                        new Expression.Less(
                                new Expression.Close(),
                                refClose1
                        ),
                        new Expression.Volume(),
                        new Expression.Constant(0.0)
                ),
                n
        ));
        addIntermediate(tl);

        // volume summed over N bars where the close was unchanged
        Expression.Intermediate tq = new Expression.Intermediate("TQ", new Expression.Sum(
                new Expression.If(
                        new Expression.Equal(
                                new Expression.Close(),
                                refClose1
                        ),
                        new Expression.Volume(),
                        new Expression.Constant(0.0)
                ),
                n
        ));
        addIntermediate(tq);

        // VR = (TH * 2 + TQ) / (TL * 2 + TQ) * 100
        Expression.Output vr = new Expression.Output("VR", new Expression.Multiply(
                new Expression.Divide(
                        new Expression.Add(
                                new Expression.Multiply(
                                        th,
                                        new Expression.Constant(2.0)
                                ),
                                tq
                        ),
                        new Expression.Add(
                                new Expression.Multiply(
                                        tl,
                                        new Expression.Constant(2.0)
                                ),
                                tq
                        )
                ),
                new Expression.Constant(100.0)
        ));
        // Example: TH 600, TL 300 and TQ 100 give (600 * 2 + 100) / (300 * 2 + 100) * 100 = 1300 /
        // 700 * 100 ≈ 185.7. A window with no falling and no level volume makes the denominator
        // zero.
        addOutput(vr);

        addOutput(new Expression.Output("MAVR", new Expression.Ma(vr, m)));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "VR";
    }
}
