/*
 * Defines the CLOSE indicator: a single output named CLOSE that evaluates the close expression and
 * draws it in LINE_SHADER style with a 1 dp line width, after which normalizeParams runs.
 */
package com.caltezo.okex.ui.market.kline.library.line;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.indicator2.BaseRenderer;

public class CloseIndicator extends Indicator {
    public CloseIndicator(String name) {
        super(name);
        this.addOutput(new Expression.Output(
            "CLOSE", new Expression.Close(),
            Expression.Output.Style.LINE_SHADER,
            1, 7, 8,
            BaseRenderer.dipToPx(1.0F)
        ));
        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "CLOSE";
    }
}
