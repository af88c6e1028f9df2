/*
 * Reads and writes string options per indicator signature in Android SharedPreferences. Each
 * signature string gets its own private file named "IndicatorParam_" plus the signature, reached
 * through the KlineChart instance's Context.
 */
package com.caltezo.okex.ui.market.kline.library.indicator.preset;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltezo.okex.ui.market.kline.library.KlineChart;

public class IndicatorPrefs {

    public static String getPreference(String signature, String optionName) {
        SharedPreferences pref = KlineChart.getInstance().getContext().getSharedPreferences("IndicatorParam_" + signature, Context.MODE_PRIVATE);

        return pref.getString(optionName, "");
    }

    public static void putPreference(String signature, String optionName, String optionValue) {
        SharedPreferences sharedPreferences = KlineChart.getInstance().getContext().getSharedPreferences("IndicatorParam_" + signature, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(optionName, optionValue);
        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting whether the write succeeded.
        editor.apply();
    }

}
