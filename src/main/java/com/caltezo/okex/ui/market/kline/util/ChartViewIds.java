/*
 * Static two-way lookup tables between chart toolbar view ids and what each view selects: a period
 * in minutes, a main indicator name or a sub indicator name. Each forward table has a reverse
 * table holding the same pairs flipped, so an entry added or changed in one must be mirrored in
 * the other. Some ids sit in both indicator tables (chart_boll, chart_sar, chart_close), so the
 * caller decides which table a tapped id is looked up in.
 */
package com.caltezo.okex.ui.market.kline.util;

import android.util.SparseArray;

import com.caltezo.okex.R;

import java.util.HashMap;

public class ChartViewIds {


    //时间单位(int)
    public static final SparseArray<Integer> periodToViewId = new SparseArray<Integer>() {{
        // -1 pairs with chart_em_line and is the only entry that is not a positive minute count.
        put(-1, R.id.chart_em_line);
        put(1, R.id.chart_minute_1);
        put(3, R.id.chart_minute_3);
        put(5, R.id.chart_minute_5);
        put(15, R.id.chart_minute_15);
        put(30, R.id.chart_minute_30);
        put(60, R.id.chart_hour_1);
        // Values are minutes: 60 * 2 = 120 for two hours, 60 * 24 = 1440 for one day, 60 * 24 * 7
        // = 10080 for seven days.
        put(60 * 2, R.id.chart_hour_2);
        put(60 * 4, R.id.chart_hour_4);
        put(60 * 6, R.id.chart_hour_6);
        put(60 * 12, R.id.chart_hour_12);
        put(60 * 24, R.id.chart_day_1);
        put(60 * 24 * 7, R.id.chart_day_7);
    }};


    /**
     * SparseArray.get returns null for an id not listed here, and unboxing that null into an int
     * throws.
     */
    public static final SparseArray<Integer> viewIdToPeriod = new SparseArray<Integer>() {{
        put(R.id.chart_em_line, -1);
        put(R.id.chart_minute_1, 1);
        put(R.id.chart_minute_3, 3);
        put(R.id.chart_minute_5, 5);
        put(R.id.chart_minute_15, 15);
        put(R.id.chart_minute_30, 30);
        put(R.id.chart_hour_1, 60);
        put(R.id.chart_hour_2, 60 * 2);
        put(R.id.chart_hour_4, 60 * 4);
        put(R.id.chart_hour_6, 60 * 6);
        put(R.id.chart_hour_12, 60 * 12);
        put(R.id.chart_day_1, 60 * 24);
        put(R.id.chart_day_7, 60 * 24 * 7);
    }};

    /**
     * Keys are case-sensitive names such as "MA"; HashMap.get returns null for an unknown name.
     */
    public static final HashMap<String, Integer> mainIndicatorToViewId = new HashMap<String, Integer>() {{
        put("MA", R.id.chart_ma);
        put("EMA", R.id.chart_ema);
        put("BOLL", R.id.chart_boll);
        put("SAR", R.id.chart_sar);
        // chart_close is "M" here but "I" in the sub indicator tables, so the same view id
        // resolves to a different name per table.
        put("M", R.id.chart_close);
    }};

    public static final SparseArray<String> viewIdToMainIndicator = new SparseArray<String>() {{
        put(R.id.chart_ma, "MA");
        put(R.id.chart_ema, "EMA");
        put(R.id.chart_boll, "BOLL");
        put(R.id.chart_sar, "SAR");
        put(R.id.chart_close, "M");
    }};

    public static final HashMap<String, Integer> subIndicatorToViewId = new HashMap<String, Integer>() {{
        put("MACD", R.id.chart_macd);
        put("KDJ", R.id.chart_kdj);
        put("I", R.id.chart_close);
        put("BOLL", R.id.chart_boll);
        put("RSI", R.id.chart_rsi);
        put("StochRSI", R.id.chart_stochrsi);
        put("OBV", R.id.chart_obv);
        put("SAR", R.id.chart_sar);
        put("DMA", R.id.chart_dma);
        put("TRIX", R.id.chart_trix);
        put("VR", R.id.chart_vr);
        put("BRAR", R.id.chart_brar);
        put("EMV", R.id.chart_emv);
        put("WR", R.id.chart_wr);
        put("ROC", R.id.chart_roc);
        put("MTM", R.id.chart_mtm);
        put("PSY", R.id.chart_psy);
        put("DMI", R.id.chart_dmi);
        put("CCI", R.id.chart_cci);
    }};

    public static final SparseArray<String> viewIdToSubIndicator = new SparseArray<String>() {{
        put(R.id.chart_macd, "MACD");
        put(R.id.chart_kdj, "KDJ");
        put(R.id.chart_close, "I");
        put(R.id.chart_boll, "BOLL");
        put(R.id.chart_rsi, "RSI");
        put(R.id.chart_stochrsi, "StochRSI");
        put(R.id.chart_obv, "OBV");
        put(R.id.chart_sar, "SAR");
        put(R.id.chart_dma, "DMA");
        put(R.id.chart_trix, "TRIX");
        put(R.id.chart_vr, "VR");
        put(R.id.chart_brar, "BRAR");
        put(R.id.chart_emv, "EMV");
        put(R.id.chart_wr, "WR");
        put(R.id.chart_roc, "ROC");
        put(R.id.chart_mtm, "MTM");
        put(R.id.chart_psy, "PSY");
        put(R.id.chart_dmi, "DMI");
        put(R.id.chart_cci, "CCI");
    }};
}
