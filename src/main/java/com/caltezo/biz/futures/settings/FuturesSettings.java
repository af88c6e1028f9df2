/*
 * Keeps futures display settings in two stores. Price and amount display types are plain integers
 * in the shared FuturesSettings preference file, cached in static fields where -1 means not read
 * yet. Chart type and currency symbol live in one SettingsData object, saved as JSON under the
 * logged-in account's login name and reloaded from there while its chart type is still -1. A
 * single lock guards loading and updating the cached values, and the preference writes happen
 * after it is released.
 */
package com.caltezo.biz.futures.settings;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.caltezo.biz.bean.futures.FuturesCoinItem;
import com.caltezo.biz.common.CoinEnum;
import com.caltezo.biz.futures.manager.FuturesCoinManager;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.util.Prefs;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class FuturesSettings {
    protected static final String FILE_FUTURE_SETTINGS = "FuturesSettings";
    protected static final String SETTINGS_PRICE = "setting_prices";
    protected static final String SETTINGS_AMOUNT = "setting_amount";

    /**
     * -1 means not yet read; the getters fill these from preferences on first use, and the setters
     * never store a negative value.
     */
    private static int priceType = -1;
    private static int amountType = -1;

    /**
     * Starts with chartType -1, which getChartType and the setters take as the sign that the
     * account's data still has to be loaded.
     */
    protected static SettingsData settings = new SettingsData();
    protected static final Object lock = new Object();

    /**
     * Returns false when logged out, or when serializing or writing throws; the exception is
     * discarded.
     */
    protected static boolean saveSettings(Context context) {
        boolean result = false;
        if (AccountManager.getInstance().isLoggedIn()) {
            try {
                result = Prefs.putString(context, FILE_FUTURE_SETTINGS, AccountManager.getInstance().getCurrentAccount().getLoginName(), JSON.toJSONString(settings));
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Falls back to createDefault when logged out, when nothing is stored, or when the JSON cannot
     * be parsed.
     */
    protected static SettingsData loadSettings(Context context) {
        SettingsData result;
        if (!AccountManager.getInstance().isLoggedIn()) {
            result = SettingsData.createDefault();
        } else {
            String json = Prefs.getString2(context, FILE_FUTURE_SETTINGS, AccountManager.getInstance().getCurrentAccount().getLoginName(), "");
            if (json.isEmpty()) {
                result = SettingsData.createDefault();
            } else {
                try {
                    result = JSON.parseObject(json, SettingsData.class);
                } catch (Exception e) {
                    result = SettingsData.createDefault();
                }
            }
        }
        return result;
    }

    public static class SettingsData {
        /**
         * -1 marks an object that has not been loaded; createDefault replaces these with 0, 1 and
         * 1, while currencySymbol stays 0.
         */
        public int priceDisplayMode = -1;
        public int amountDisplayMode = -1;
        public int chartType = -1;
        /** The trading entity of the user's futures account, from its user info. */
        public int currencySymbol;

        public static SettingsData createDefault() {
            SettingsData result = new SettingsData();
            result.priceDisplayMode = 0;
            result.amountDisplayMode = 1;
            result.chartType = 1;
            return result;
        }
    }

    /**
     * Price type 0 gives USD; any other value, including an unknown stored one, gives CNY.
     */
    public static String getCurrencyName(Context context) {
        int mode = getPriceType(context);
        if (mode == 0) {
            return CoinEnum.USD.getName();
        } else {
            return CoinEnum.CNY.getName();
        }
    }

    public static int getPriceType(Context context) {
        int val;
        if (priceType != -1) {
            val = priceType;
        } else {
            synchronized (lock) {
                // Reads the stored value once, defaulting to USD's type, and later calls are
                // served from the cache.
                priceType = Prefs.getInt2(context, FILE_FUTURE_SETTINGS, SETTINGS_PRICE, CoinEnum.USD.getType());
            }
            val = priceType;
        }
        return val;
    }

    public static void setPriceType(Context context, int value) {
        // Negative values are ignored, and an unchanged value skips the preferences write.
        if (value >= 0) {
            synchronized (lock) {
                if (priceType == value) {
                    return;
                }
                priceType = value;
            }
            Prefs.putInt(context, FILE_FUTURE_SETTINGS, SETTINGS_PRICE, value);
        }
    }

    public static int getAmountType(Context context) {
        if (amountType != -1) {
            return amountType;
        } else {
            synchronized (lock) {
                // Defaults to 1 when nothing is stored.
                amountType = Prefs.getInt2(context, FILE_FUTURE_SETTINGS, SETTINGS_AMOUNT, 1);
            }
            return amountType;
        }
    }

    public static void setAmountType(Context context, int value) {
        if (value >= 0) {
            synchronized (lock) {
                if (amountType == value) {
                    return;
                }
                amountType = value;
            }
            Prefs.putInt(context, FILE_FUTURE_SETTINGS, SETTINGS_AMOUNT, value);
        }
    }

    public static int getChartType(Context context) {
        if (settings != null && settings.chartType != -1) {
            return settings.chartType;
        } else {
            synchronized (lock) {
                settings = loadSettings(context);
            }
            return settings.chartType;
        }
    }

    public static void setChartType(Context context, int value) {
        synchronized (lock) {
            // Loading first keeps an unloaded object, full of -1 values, from overwriting the
            // account's stored fields when saved.
            if (settings.chartType == -1) settings = loadSettings(context);
            if (settings.chartType == value) {
                return;
            }
            settings.chartType = value;
        }
        // Saving only succeeds while logged in; otherwise the change stays in memory.
        saveSettings(context);
    }

    public static void setCurrencySymbol(Context context, int value) {
        synchronized (lock) {
            // Uses chartType as the loaded marker because currencySymbol has no unset value.
            if (settings.chartType == -1) settings = loadSettings(context);
            settings.currencySymbol = value;
        }
        saveSettings(context);
    }

    /**
     * Formats in US style without grouping and with a fixed number of fraction digits. A null
     * symbol returns the format with no digit or rounding settings applied; an unknown coin gets 2
     * digits rounded down; a known coin uses its price digits, rounding down for price type 0 and
     * half-up otherwise. Example: with 2 digits, 1.239 prints as 1.23 rounding down and 1.24
     * half-up, and 1.5 prints as 1.50.
     */
    public static NumberFormat getPriceFormat(Context context, String symbol) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);

        RoundingMode roundingMode = RoundingMode.DOWN;
        int digitCount = 2;
        if (symbol != null) {
            FuturesCoinItem coinRef = FuturesCoinManager.instance.getCoinBySymbol(symbol);
            if (coinRef != null) {
                digitCount = coinRef.getMaxPriceDigit();
                int mode = getPriceType(context);
                if (mode == 0) {
                    roundingMode = RoundingMode.DOWN;
                } else {
                    roundingMode = RoundingMode.HALF_UP;
                }
            }
            nf.setMaximumFractionDigits(digitCount);
            nf.setMinimumFractionDigits(digitCount);
            nf.setRoundingMode(roundingMode);
        }
        return nf;
    }

    /**
     * Unlike getPriceFormat, the digit and rounding settings are always applied and the fallback
     * is 0 digits, so 1.7 prints as 1 when the symbol is null or unknown.
     */
    public static NumberFormat getPriceFormatAlways(Context context, String symbol) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);

        RoundingMode roundingMode = RoundingMode.DOWN;
        int digitCount = 0;
        if (symbol != null) {
            FuturesCoinItem coinRef = FuturesCoinManager.instance.getCoinBySymbol(symbol);
            if (coinRef != null) {
                digitCount = coinRef.getMaxPriceDigit();
                int mode = getPriceType(context);
                if (mode == 0) {
                    roundingMode = RoundingMode.DOWN;
                } else {
                    roundingMode = RoundingMode.HALF_UP;
                }
            }
        }
        nf.setMaximumFractionDigits(digitCount);
        nf.setMinimumFractionDigits(digitCount);
        nf.setRoundingMode(roundingMode);
        return nf;
    }
}
