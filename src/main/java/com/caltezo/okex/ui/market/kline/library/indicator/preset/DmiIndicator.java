/*
 * Builds DMI from two params, N (2 to 90, default 14) and MM (2 to 60, default 6). Five
 * intermediates derive MTR, HD, LD, DMP and DMM. PDI and MDI are DMP and DMM divided by MTR, times
 * 100. ADX applies ExpMema over MM to their scaled spread, and ADXR applies it again to ADX. Each
 * entry is added after the entries it reads, which calculate relies on because it evaluates both
 * lists in insertion order.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;

/**
 * 趋向指标
 */
public class DmiIndicator extends Indicator {

    public DmiIndicator(String signature) {
        super(signature);

        // Parameter
        Expression.Param n = new Expression.Param("N", 2.0, 90.0, 14.0);
        Expression.Param mm = new Expression.Param("MM", 2.0, 60.0, 6.0);
        addParam(n);
        addParam(mm);

        // Intermediate
        Expression.Intermediate mtr = new Expression.Intermediate("MTR", new Expression.ExpMema(
                new Expression.Max(
                        new Expression.Max(
                                // Max{HIGH-LOW,ABS(HIGH-REF(CLOSE,1)),ABS(REF(CLOSE,1)-LOW)}
                                new Expression.Subtract(new Expression.High(), new Expression.Low()),
                                new Expression.Abs(new Expression.Subtract(new Expression.High(), new Expression.Ref(new Expression.Close(), new Expression.Constant(1.0))))
                        ),
                        new Expression.Abs(new Expression.Subtract(new Expression.Ref(new Expression.Close(), new Expression.Constant(1.0)), new Expression.Low()))
                ), n));
        // Example of the inner Max: high 12, low 10 and REF(CLOSE,1) 9 give max(2, 3, 1) = 3
        // before ExpMema over N.
        addIntermediate(mtr);
        Expression.Intermediate hd = new Expression.Intermediate("HD", new Expression.Subtract(new Expression.High(), new Expression.Ref(new Expression.High(), new Expression.Constant(1.0))));
        addIntermediate(hd);
        Expression.Intermediate ld = new Expression.Intermediate("LD", new Expression.Subtract(new Expression.Ref(new Expression.Low(), new Expression.Constant(1.0)), new Expression.Low()));
        addIntermediate(ld);
        // HD counts only when it is above 0 and above LD: HD 3 with LD 1 feeds 3 here and 0 to
        // DMM.
        Expression.Intermediate dmp = new Expression.Intermediate("DMP", new Expression.ExpMema(new Expression.If(new Expression.And(new Expression.Greater(hd, new Expression.Constant(0.0)), new Expression.Greater(hd, ld)), hd, new Expression.Constant(0.0)), n));
        addIntermediate(dmp);
        // Mirrors DMP with HD and LD swapped: HD -1 with LD 2 feeds 2 here and 0 to DMP.
        Expression.Intermediate dmm = new Expression.Intermediate("DMM", new Expression.ExpMema(new Expression.If(new Expression.And(new Expression.Greater(ld, new Expression.Constant(0.0)), new Expression.Greater(ld, hd)), ld, new Expression.Constant(0.0)), n));
        addIntermediate(dmm);

        // Output
        Expression.Output pdi = new Expression.Output("PDI", new Expression.Multiply(new Expression.Divide(dmp, mtr), new Expression.Constant(100.0)));
        addOutput(pdi);
        Expression.Output mdi = new Expression.Output("MDI", new Expression.Multiply(new Expression.Divide(dmm, mtr), new Expression.Constant(100.0)));
        addOutput(mdi);
        // Example: PDI 30 and MDI 10 give |10 - 30| / 40 * 100 = 50 before ExpMema over MM.
        Expression.Output adx = new Expression.Output("ADX", new Expression.ExpMema(
                new Expression.Multiply(
                        new Expression.Divide(
                                new Expression.Abs(new Expression.Subtract(mdi, pdi)),
                                new Expression.Add(mdi, pdi)
                        ),
                        new Expression.Constant(100.0)
                ),
                mm));
        addOutput(adx);
        // ADXR reads ADX, so it has to be added after it.
        addOutput(new Expression.Output("ADXR", new Expression.ExpMema(adx, mm)));

        normalizeParams();
    }

    @Override
    public String getTitle() {
        return "DMI";
    }
}
