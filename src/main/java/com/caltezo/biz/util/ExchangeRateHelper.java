/*
 * Returns the exchange rate stored in SwapSettings, looked up with the app-wide BizModule context.
 */
package com.caltezo.biz.util;

import com.caltezo.biz.app.BizModule;
import com.caltezo.biz.swap.settings.SwapSettings;

public class ExchangeRateHelper {

    public static double getExchangeRate() {
        return SwapSettings.getExchangeRate(BizModule.Companion.getContext());
    }
}
