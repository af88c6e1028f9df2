/*
 * Builds DMA with three params: N1 (2 to 60, default 10), N2 (2 to 250, default 50) and M (2 to
 * 100, default 10). DIF is Ma(Close, N1) minus Ma(Close, N2), and DIFMA is Ma of DIF over M.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

public class DmaIndicator extends Indicator {

    public DmaIndicator(String signature) {
        super(signature);

        // Parameter
        Expression.Param n1 = new Expression.Param("N1", 2.0, 60.0, 10.0);
        Expression.Param n2 = new Expression.Param("N2", 2.0, 250.0, 50.0);
        Expression.Param m = new Expression.Param("M", 2.0, 100.0, 10.0);
        addParam(n1);
        addParam(n2);
        addParam(m);

        // Output
        Expression.Output dif = new Expression.Output("DIF", new Expression.Subtract(new Expression.Ma(new Expression.Close(), n1), new Expression.Ma(new Expression.Close(), n2)));
        // DIF is added first so it is evaluated before DIFMA at each index; Ma values of 105 and
        // 100 give DIF 5.
        addOutput(dif);
        addOutput(new Expression.Output("DIFMA", new Expression.Ma(dif, m)));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "DMA";
    }

}
