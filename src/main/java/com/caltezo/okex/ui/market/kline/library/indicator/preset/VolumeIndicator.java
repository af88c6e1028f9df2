/*
 * Shows each bar's volume as sticks and overlays two moving averages of it, over M1 and M2 bars,
 * then calls normalizeParams last.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class VolumeIndicator extends Indicator {
    public VolumeIndicator(String title) {
        super(title);

        Expression.ExpressionValue m1 = new Expression.ExpressionValue("M1", 2, 500, 5);
        Expression.ExpressionValue m2 = new Expression.ExpressionValue("M2", 2, 500, 10);

        addParam(m1);
        addParam(m2);

        Expression.Output volume = new Expression.Output("VOLUME", new Expression.Volume(),
                Expression.Output.Style.VOLUME_STICK, 0);
        addOutput(volume);
        // Both averages are SecondaryOutputs named MA; they differ only in period and in the last
        // argument, 1 versus 2, while the volume output passes 0.
        addOutput(new Expression.SecondaryOutput("MA", new Expression.Ma(volume, m1), Expression.Output.Style.LINE, 1));
        addOutput(new Expression.SecondaryOutput("MA", new Expression.Ma(volume, m2), Expression.Output.Style.LINE, 2));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "VOLUME";
    }
}
