/*
 * Builds up to six EMA lines of close, each over its own ClampedParam M1 to M6 (0 to 1000;
 * defaults 5, 10, 20, 60, 0, 0). All outputs share the name EMA and are ParamOutputs, each tied to
 * its own param.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class EmaIndicator extends Indicator {

    public EmaIndicator(String signature) {
        super(signature);

        // Parameter
        MaIndicator.ClampedParam m1 = new MaIndicator.ClampedParam("M1", 0.0, 1000.0, 5.0);
        MaIndicator.ClampedParam m2 = new MaIndicator.ClampedParam("M2", 0.0, 1000.0, 10.0);
        MaIndicator.ClampedParam m3 = new MaIndicator.ClampedParam("M3", 0.0, 1000.0, 20.0);
        MaIndicator.ClampedParam m4 = new MaIndicator.ClampedParam("M4", 0.0, 1000.0, 60.0);
        // M5 and M6 default to 0, which ClampedParam keeps as is rather than raising to 2.
        MaIndicator.ClampedParam m5 = new MaIndicator.ClampedParam("M5", 0.0, 1000.0, 0.0);
        MaIndicator.ClampedParam m6 = new MaIndicator.ClampedParam("M6", 0.0, 1000.0, 0.0);
        addParam(m1);
        addParam(m2);
        addParam(m3);
        addParam(m4);
        addParam(m5);
        addParam(m6);

        // Output
        addOutput(new Expression.ParamOutput("EMA", new Expression.Ema(new Expression.Close(), m1)));
        addOutput(new Expression.ParamOutput("EMA", new Expression.Ema(new Expression.Close(), m2)));
        addOutput(new Expression.ParamOutput("EMA", new Expression.Ema(new Expression.Close(), m3)));
        addOutput(new Expression.ParamOutput("EMA", new Expression.Ema(new Expression.Close(), m4)));
        addOutput(new Expression.ParamOutput("EMA", new Expression.Ema(new Expression.Close(), m5)));
        addOutput(new Expression.ParamOutput("EMA", new Expression.Ema(new Expression.Close(), m6)));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "EMA";
    }

}
