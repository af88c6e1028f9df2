/*
 * Checks indicator arithmetic on tiny hand-built DataSources, where each close c becomes a bar
 * with high c+1, low c-1, volumes 10, 20, 30 and so on, and consecutive timestamps. Each case runs
 * calculate and reads outputs by output and bar index against hand-worked values; the last case
 * checks that recalculating after the last bar is replaced and one appended matches a fresh run.
 */
package com.caltezo.okex.ui.market.kline.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.okex.ui.market.kline.library.data.DataSource;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.BollIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.KdjIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.MaIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.MacdIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.ObvIndicator;
import com.caltezo.okex.ui.market.kline.library.indicator.preset.SarIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IndicatorMathTest {

    private static List<RawDataItem> bars(long from, double... closes) {
        List<RawDataItem> list = new ArrayList<>();
        for (int i = 0; i < closes.length; i++) {
            double c = closes[i];
            list.add(new RawDataItem(from + i, c, c + 1, c - 1, c, 10 * (i + 1), 0));
        }
        return list;
    }

    private static DataSource source(double... closes) {
        DataSource ds = new DataSource("test");
        ds.appendData(bars(0, closes));
        return ds;
    }

    private static double out(Indicator indicator, int output, int index) {
        return indicator.getOutput(output).getValue(index);
    }

    @Test
    public void movingAveragesFollowTheirPeriodsAndNameTheLine() {
        // Six periods; the first output is named after its period, MA2 at bar 1 is (1+2)/2 = 1.5,
        // and MA3 stays NaN until three bars exist.
        MaIndicator ma = new MaIndicator("MA(2,3,0,0,0,0)");
        ma.calculate(source(1, 2, 3, 4, 5));
        assertEquals("MA2", ma.getOutput(0).getName());
        assertEquals(1.5, out(ma, 0, 1), 1e-9);
        assertEquals(4.5, out(ma, 0, 4), 1e-9);
        assertTrue(Double.isNaN(out(ma, 1, 1)));
        assertEquals(2.0, out(ma, 1, 2), 1e-9);
        assertTrue("a period of 0 draws no line", Double.isNaN(out(ma, 4, 4)));
    }

    @Test
    public void macdFromExponentialAverages() {
        // Worked with weights 2/(n+1), each average seeded with its first value: EMA2 runs 1, 5/3,
        // 23/9 and EMA3 runs 1, 3/2, 9/4, so DIF at bar 2 is 11/36, and DEA runs 0, 1/9, 26/108.
        MacdIndicator macd = new MacdIndicator("MACD(2,3,2)");
        macd.calculate(source(1, 2, 3));
        assertEquals(11.0 / 36, out(macd, 0, 2), 1e-9);        // DIF = EMA2 - EMA3
        assertEquals(26.0 / 108, out(macd, 1, 2), 1e-9);       // DEA = EMA(DIF,2)
        assertEquals(14.0 / 108, out(macd, 2, 2), 1e-9);       // MACD = 2(DIF - DEA)
    }

    @Test
    public void bollBandsAndKdjRange() {
        BollIndicator boll = new BollIndicator("BOLL(3)");
        boll.calculate(source(1, 2, 3));
        assertEquals(2.0, out(boll, 0, 2), 1e-9);
        assertEquals(4.0, out(boll, 1, 2), 1e-9);               // MA + 2 * sample std (1)
        // The lower band mirrors the upper: 2 minus twice the sample deviation of 1.
        assertEquals(0.0, out(boll, 2, 2), 1e-9);

        KdjIndicator kdj = new KdjIndicator("KDJ(3,3,3)");
        kdj.calculate(source(1, 2, 3, 4));
        // RSV of bar 2: (3 - 0) / (4 - 0) * 100 = 75; K = (75 + 2 K') / 3 seeded with the first RSV
        assertEquals(75.0, out(kdj, 0, 2), 1e-9);
        // Bar 3 looks back over bars 1 to 3: lowest low 1, highest high 5, close 4, so RSV is 75
        // again and K stays at 75.
        double k3 = (100 * (4 - 1) / (5.0 - 1) + 2 * 75) / 3;
        assertEquals(k3, out(kdj, 0, 3), 1e-9);
    }

    @Test
    public void cumulativeSumAndSarDirection() {
        ObvIndicator obv = new ObvIndicator("OBV(2)");
        obv.calculate(source(1, 2, 2, 1));
        // +20 (up), 0 (flat), -40 (down); the first bar has no previous close
        assertEquals(-20.0, out(obv, 0, 3), 1e-9);

        SarIndicator sar = new SarIndicator("SAR");
        sar.calculate(source(1, 2, 3, 4, 5, 6, 7, 8));
        // On steadily rising closes the SAR at the last bar sits below that bar's close of 7.
        assertTrue(out(sar, 0, 7) < 7);
        assertEquals(1, sar.getOutput(0).getMarkerType(7));
    }

    @Test
    public void updatingTheLastBarGivesTheSameValuesAsAFreshRun() {
        DataSource ds = source(1, 2, 3, 4);
        MacdIndicator live = new MacdIndicator("MACD(2,3,2)");
        live.calculate(ds);
        // Timestamps 3 and 4: time 3 matches the existing last bar and replaces its close of 4
        // with 7, while time 4 is new.
        ds.appendData(bars(3, 7, 6));   // replaces bar 3, appends bar 4
        live.calculate(ds);

        MacdIndicator fresh = new MacdIndicator("MACD(2,3,2)");
        fresh.calculate(source(1, 2, 3, 7, 6));
        for (int i = 0; i < 5; i++) {
            assertEquals(out(fresh, 2, i), out(live, 2, i), 1e-12);
        }
        // Five bars, not six, shows the overlapping bar was replaced rather than added again.
        assertEquals(Arrays.asList(0L, 1L, 2L, 3L, 4L).size(), ds.size());
    }
}
