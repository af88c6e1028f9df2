/*
 * Holds the USD/CNY rate the user sets, cached in a static field where -1 means not loaded. It is
 * stored under its own key in the same preferences file ExchangeRates uses.
 */
package com.caltezo.biz.util;

import com.caltezo.core.util.SPUtils;

/**
 * 存储用户设置的usd汇率
 */
public class UserExchangeRate {

    protected static double usdCnyRate = -1;

    public static double getUsdCnyRate() {
        if (usdCnyRate != -1) {
            return usdCnyRate;
        } else synchronized (lock) {
            usdCnyRate = SPUtils.getDouble("user_usd_cny_rate", 6.5819, "ExchangeRateSettings_v2");
            return usdCnyRate;
        }
    }

    protected static Object lock = new Object();

    public static void setUsdCnyRate(double usdCnyRate) {
        // Non-positive rates are ignored, and an unchanged rate is not written again.
        if (usdCnyRate <= 0)
            return;
        synchronized (lock) {
            if (UserExchangeRate.usdCnyRate == usdCnyRate)
                return;
            UserExchangeRate.usdCnyRate = usdCnyRate;
        }
        SPUtils.put("user_usd_cny_rate", usdCnyRate, "ExchangeRateSettings_v2");
    }

}
