/*
 * Builds a single parabolic SAR output drawn in the SAR_POINT style, with all four of its inputs
 * fixed as constants rather than registered params. Because no param is added, this indicator
 * exposes nothing for the user to tune, and changing any constant changes the SAR on every chart.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class SarIndicator extends Indicator {
    public SarIndicator(String title) {
        super(title);

        Expression.Constant n1 = new Expression.Constant(4.0);
        Expression.Constant n2 = new Expression.Constant(2.0);
        Expression.Constant n3 = new Expression.Constant(2.0);
        Expression.Constant n4 = new Expression.Constant(20.0);

        addOutput(new Expression.Output("SAR", new Expression.Sar(n1, n2, n3, n4),
                Expression.Output.Style.SAR_POINT, 0));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "SAR";
    }
}
