/*
 * Builds up to six MA lines of close, each over its own ClampedParam M1 to M6 (0 to 1000; defaults
 * 5, 10, 20, 60, 0, 0), all named MA. The nested ClampedParam is also used by EmaIndicator and
 * changes only how a value is stored.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class MaIndicator extends Indicator {

    public MaIndicator(String signature) {
        super(signature);

        // Parameter
        ClampedParam m1 = new ClampedParam("M1", 0.0, 1000.0, 5.0);
        ClampedParam m2 = new ClampedParam("M2", 0.0, 1000.0, 10.0);
        ClampedParam m3 = new ClampedParam("M3", 0.0, 1000.0, 20.0);
        ClampedParam m4 = new ClampedParam("M4", 0.0, 1000.0, 60.0);
        ClampedParam m5 = new ClampedParam("M5", 0.0, 1000.0, 0.0);
        ClampedParam m6 = new ClampedParam("M6", 0.0, 1000.0, 0.0);
        addParam(m1);
        addParam(m2);
        addParam(m3);
        addParam(m4);
        addParam(m5);
        addParam(m6);

        // Output
        addOutput(new Expression.ParamOutput("MA", new Expression.Ma(new Expression.Close(), m1)));
        addOutput(new Expression.ParamOutput("MA", new Expression.Ma(new Expression.Close(), m2)));
        addOutput(new Expression.ParamOutput("MA", new Expression.Ma(new Expression.Close(), m3)));
        addOutput(new Expression.ParamOutput("MA", new Expression.Ma(new Expression.Close(), m4)));
        addOutput(new Expression.ParamOutput("MA", new Expression.Ma(new Expression.Close(), m5)));
        addOutput(new Expression.ParamOutput("MA", new Expression.Ma(new Expression.Close(), m6)));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "MA";
    }

    /**
     * Parameter that keeps 0 as is and otherwise clamps into [2, max].
     */
    public static class ClampedParam extends Expression.Param {

        public ClampedParam(String name, double min, double max, double deflt) {
            super(name, min, max, deflt);
        }

        @Override
        public void setValue(double value) {
            // Examples: 0 stays 0, -3 and 1.5 become 2, 1500 becomes 1000 with max 1000, and 30
            // stays 30.
            if (value == 0.0) this.value = 0.0;
            else if (value < 2.0) this.value = 2.0;
            else if (value > max) this.value = max;
            else this.value = value;
        }

    }

}
