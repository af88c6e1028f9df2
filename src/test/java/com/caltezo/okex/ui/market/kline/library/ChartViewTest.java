/*
 * Drives a ChartView under Robolectric: it loads 300 synthetic candles, draws into an offscreen
 * bitmap, then checks the shared KlineChart state for price and volume scales, visible bars and
 * indicators. It then swaps indicators and theme, sets and clears the sub indicator, and switches
 * to the time-line data source to show that each source keeps its own candles.
 */
package com.caltezo.okex.ui.market.kline.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caltezo.biz.bean.market.kline.data.RawDataItem;
import com.caltezo.okex.ui.market.kline.library.scale.ValueScale;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    /**
     * Measures and lays out at an exact 720 by 900 and draws onto an ARGB bitmap canvas, so the
     * chart's layout and drawing code runs with a real size before its state is asserted.
     */
    private static void draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 900);
        view.draw(new Canvas(Bitmap.createBitmap(720, 900, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void drawsCandlesVolumeAndIndicatorsWithPeriodsThemesAndStyles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChartView view = new ChartView(activity);
        // Chart state is read from this shared instance, keyed by data source names such as "ds0".
        KlineChart chart = KlineChart.getInstance();
        view.getTemplateSetting().setPeriod(15);
        view.setCurrentDataSource("btc_usdt.15");
        view.setTheme("dark");
        view.enableTradeMode();
        List<RawDataItem> items = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            // Closes swing from 90 to 110 around 100, which the price scale must straddle; volumes
            // run from 5 to 11, so the "ds0.v" maximum reaches at least 11.
            double c = 100 + 10 * Math.sin(i / 10.0);
            items.add(new RawDataItem(60_000L * i, c - 1, c + 3, c - 3, c, 5 + i % 7, 0));
        }
        view.addData(items);
        draw(view);

        assertEquals(60_000L * 299, view.getLastDate());
        ValueScale price = chart.scales.get("ds0.m");
        assertTrue(price.getMinValue() < 100 && price.getMaxValue() > 100);
        assertTrue(chart.viewports.get("ds0").getVisibleCount() > 10);
        assertEquals("MA", chart.getMainIndicator("ds0").getName());
        assertEquals("MACD", chart.getSubIndicator("ds0").getName());
        assertTrue(chart.scales.get("ds0.v").getMaxValue() >= 11);

        view.getTemplateSetting().setIndicator("KDJ");
        view.setIndicator("KDJ");
        view.setMainIndicator("BOLL");
        view.setTheme("light");
        draw(view);
        assertEquals("KDJ", chart.getSubIndicator("ds0").getName());
        assertEquals("BOLL", chart.getMainIndicator("ds0").getName());

        // Setting "I" leaves no sub indicator, as the null check shows.
        view.setIndicator("I");
        assertNull(chart.getSubIndicator("ds0"));
        view.setIndicator("RSI");
        assertEquals("RSI", chart.getSubIndicator("ds0").getName());

        // the time line (period -1) and the other period keep their own candles
        view.setChartStyle(1);
        view.setCurrentDataSource("btc_usdt.-1");
        assertEquals(-1, view.getLastDate());
        view.addData(items.subList(0, 50));
        draw(view);
        assertEquals(60_000L * 49, view.getLastDate());
    }
}
