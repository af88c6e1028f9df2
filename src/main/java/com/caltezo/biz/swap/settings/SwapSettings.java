/*
 * Static store for swap display settings, shared by the whole process. The valuation currency and
 * amount unit live in the "FuturesSettings" prefs. A per-login SettingsHolder is kept as JSON in
 * the "SwapSettings" prefs. Currency-derived values (name, mark, rates) are looked up in the list
 * passed to setCurrencies and cached until clearCache runs. Readers check a -1 or empty sentinel
 * without locking and load under lock. The number formatters pick their rounding from the
 * valuation currency.
 */
package com.caltezo.biz.swap.settings;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caltezo.biz.R;
import com.caltezo.biz.app.BizModule;
import com.caltezo.biz.bean.SwapCurrencyBean;
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp;
import com.caltezo.biz.common.CoinEnum;
import com.caltezo.biz.mine.account.AccountManager;
import com.caltezo.core.util.Prefs;
import com.caltezo.okex.swap.manager.FuturesCoinManager;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SwapSettings {
    //设置项：
    private static int valuationCurrency = -1; //估值币种：0-USD；其他-CNY
    private static int amount = -1; //数量单位
    /**
     * A field at -1 means not loaded. getHolderCurrency reloads until currencyMode is something
     * other than -1, and again whenever the login changes.
     */
    private static SettingsHolder settingsHolder = new SettingsHolder();

    /**
     * Login name the cached holder was loaded for; "" when logged out, null before any load.
     */
    private static String holderLogin = null;

    /**
     * Empty string stands for logged out. It is compared against holderLogin to detect a login
     * change.
     */
    private static String currentLogin() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return "";
        }
        return AccountManager.getInstance().getCurrentAccount().getLoginName();
    }

    /**
     * Guards loads and writes of the cached settings. Fast-path reads outside it may briefly see
     * an older value.
     */
    private static final Object lock = new Object();

    public static class SettingsHolder {
        public int unitMode = -1;
        public int priceMode = -1;
        public int currencyMode = -1;

        /**
         * Defaults used when logged out, when nothing is stored, or when the stored JSON fails to
         * parse.
         */
        public static SettingsHolder createDefault() {
            SettingsHolder holder = new SettingsHolder();
            holder.unitMode = 0;
            holder.priceMode = 1;
            holder.currencyMode = 1;
            return holder;
        }
    }

    /**
     * Logged out means nothing is written, so a change made then lives only in memory.
     */
    private static void saveSettings(Context context) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        // Serializes the whole holder under the login-name key. Any exception is swallowed, so a
        // failed write goes unreported.
        try {
            // Its own file: FuturesSettings keeps its SettingsData under the same login-name key.
            Prefs.putString(context, "SwapSettings", AccountManager.getInstance().getCurrentAccount().getLoginName(),
                    JSON.toJSONString(settingsHolder));
        } catch (Exception e) {
        }
    }

    /**
     * Returns a fresh holder each call. The caller replaces settingsHolder with it rather than
     * merging.
     */
    private static SettingsHolder loadSettings(Context context) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return SettingsHolder.createDefault();
        }
        String json = Prefs.getString2(context, "SwapSettings",
                AccountManager.getInstance().getCurrentAccount().getLoginName(), "");
        // An empty stored value skips parsing and falls through to the defaults.
        if (json.isEmpty() == false) {
            try {
                return JSON.parseObject(json, SettingsHolder.class);
            } catch (Exception e) {
            }
        }
        return SettingsHolder.createDefault();
    }

    public static String getValuationCurrencyName(Context context) {
        // Only 0 maps to USD. Every other id, such as 1, maps to CNY.
        return (getValuationCurrency(context) == 0 ? CoinEnum.USD.getName() : CoinEnum.CNY.getName());
    }

    public static int getValuationCurrency(Context context) {
        // -1 means not yet read. Once loaded, later calls skip prefs entirely.
        if (valuationCurrency != -1) {
            return valuationCurrency;
        }

        synchronized (lock) {
            // The stored value is read with 0 passed as the default.
            valuationCurrency = Prefs.getInt2(context, "FuturesSettings", "swap_setting_valuation_currency", 0);
        }
        return valuationCurrency;
    }
    public static int getHolderCurrency(Context context) {
        // Uses the cache only if currencyMode is loaded and the holder belongs to the current
        // login. Example: switching from login A to B makes the names differ and forces a reload.
        if (settingsHolder != null && settingsHolder.currencyMode != -1
                && TextUtils.equals(currentLogin(), holderLogin)) {
            return settingsHolder.currencyMode;
        }

        synchronized (lock) {
            holderLogin = currentLogin();
            settingsHolder = loadSettings(context);
        }
        return settingsHolder.currencyMode;
    }

    public static void setValuationCurrency(Context context, int currency) {
        // Negative values are ignored, which also keeps -1 from being written as a real choice.
        if (currency < 0) {
            return;
        }

        synchronized (lock) {
            // An unchanged value returns early, so derived caches are not cleared and prefs are
            // not written.
            if (valuationCurrency == currency) {
                return;
            }
            // Clears cached name, mark and rates so they are looked up again for the new currency
            // id.
            clearCache();
            valuationCurrency = currency;
        }
        // The prefs write happens outside the lock, after memory is already updated.
        Prefs.putInt(context, "FuturesSettings", "swap_setting_valuation_currency", currency);
    }

    public static NumberFormat getPriceFormat(Context context, String symbol) {

        // US locale gives '.' as the decimal separator regardless of device locale. Grouping is
        // off, so 12345.6 prints without commas.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        // These are the fallback values for a non-null symbol that has no matching coin.
        int precision = 2;
        RoundingMode roundingMode = RoundingMode.DOWN;
        // For a null symbol, the digit and rounding settings below are not applied, and the
        // NumberFormat defaults remain.
        if (symbol != null) {
            SwapFuturesCoinListResp.SwapCoinItem coinItem = FuturesCoinManager.instance.findCoinBySymbol(symbol);
            if (coinItem != null) {
                precision = coinItem.getPricePrecision();
                // Example with precision 2 and 1.239: currency 0 uses DOWN and prints 1.23, any
                // other currency uses HALF_UP and prints 1.24.
                roundingMode = getValuationCurrency(context) == 0 ? RoundingMode.DOWN : RoundingMode.HALF_UP;
            }
            format.setMaximumFractionDigits(precision);
            format.setMinimumFractionDigits(precision);
            format.setRoundingMode(roundingMode);
        }
        return format;
    }

    /**
     * Same as getPriceFormat, but the coin is found by contract id instead of symbol.
     */
    public static NumberFormat getIndexPriceFormat(Context context, String contract) {

        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        int precision = 2;
        RoundingMode roundingMode = RoundingMode.DOWN;
        if (contract != null) {
            SwapFuturesCoinListResp.SwapCoinItem coinItem = FuturesCoinManager.instance.findCoinByContract(contract);
            if (coinItem != null) {
                precision = coinItem.getPricePrecision();
                roundingMode = getValuationCurrency(context) == 0 ? RoundingMode.DOWN : RoundingMode.HALF_UP;
            }
            format.setMaximumFractionDigits(precision);
            format.setMinimumFractionDigits(precision);
            format.setRoundingMode(roundingMode);
        }
        return format;
    }

    /**
     * Unlike getPriceFormat, precision falls back to 0 and is always applied, even for a null
     * symbol. Example: 12.7 with DOWN prints 12.
     */
    public static NumberFormat getPriceFormatNoDefault(Context context, String symbol) {

        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        int precision = 0;
        RoundingMode roundingMode = RoundingMode.DOWN;
        if (symbol != null) {
            SwapFuturesCoinListResp.SwapCoinItem coinItem = FuturesCoinManager.instance.findCoinBySymbol(symbol);
            if (coinItem != null) {
                precision = coinItem.getPricePrecision();
                roundingMode = getValuationCurrency(context) == 0 ? RoundingMode.DOWN : RoundingMode.HALF_UP;
            }
        }

        format.setMaximumFractionDigits(precision);
        format.setMinimumFractionDigits(precision);
        format.setRoundingMode(roundingMode);
        return format;
    }

    /**
     * The currency id is the valuation currency. It is the key the currency beans are matched on.
     */
    public static int getCurrencyId(Context context) {
        return getValuationCurrency(context);
    }

    public static void setValuationCurrencyOnly(int currency) {
        // Always clears derived caches and sets memory only. There is no range check, no lock and
        // no prefs write.
        clearCache();
        valuationCurrency = currency;
    }

    /**
     * Cached values derived from the currency list. Empty string or -1 means not cached yet.
     */
    private static String currencyName = "";
    private static String currencyLabel = "";
    private static String currencyNameEn = "";
    private static String currencyMark = "";
    private static double exchangeRate = -1;
    public static int currentType = -1;
    private static ArrayList<SwapCurrencyBean> currencies = new ArrayList<>();

    /**
     * Scans the currency list for the bean whose id equals the valuation currency and caches its
     * rate.
     */
    public static double getExchangeRate(Context context) {
        if (exchangeRate != -1) {
            return exchangeRate;
        }

        if (currencies != null) {
            for (SwapCurrencyBean bean : currencies) {
                if (bean.getId() == getCurrencyId(context)) {
                    exchangeRate = bean.getExchangeRate();
                    return exchangeRate;
                }
            }
        }
        // A missing match returns 1.0 without caching it, so the next call scans again.
        return 1.0;
    }

    /**
     * Cached until clearCache. An empty bean name is never cached and forces a rescan on every
     * call.
     */
    public static String getCurrencyName(Context context) {
        if (!TextUtils.isEmpty(currencyName)) {
            return currencyName;
        }

        if (currencies != null) {
            for (SwapCurrencyBean bean : currencies) {
                if (bean.getId() == getCurrencyId(context)) {
                    currencyName = bean.getName();
                    return currencyName;
                }
            }
        }
        // Fallback when no bean matches the current currency id.
        return context.getString(R.string.futures_switch_prices_usd);
    }

    public static String getCurrencyNameEn(Context context) {
        if (!TextUtils.isEmpty(currencyNameEn)) {
            return currencyNameEn;
        }

        if (currencies != null) {
            for (SwapCurrencyBean bean : currencies) {
                if (bean.getId() == getCurrencyId(context)) {
                    currencyNameEn = bean.getNameEN();
                    return currencyNameEn;
                }
            }
        }
        // Fallback when no bean matches. Unlike getCurrencyName, it is a fixed string, not a
        // resource.
        return "USD";
    }

    public static String getCurrencyMark(Context context) {
        if (!TextUtils.isEmpty(currencyMark)) {
            return currencyMark;
        }

        if (currencies != null) {
            for (SwapCurrencyBean bean : currencies) {
                if (bean.getId() == getCurrencyId(context)) {
                    currencyMark = bean.getMark();
                    return currencyMark;
                }
            }
        }
        // Fallback when no bean matches the current currency id.
        return "$";
    }

    /**
     * A null list is ignored and the previous one is kept. Derived caches are not cleared here, so
     * values already cached stay until the valuation currency changes.
     */
    public static void setCurrencies(ArrayList<SwapCurrencyBean> list) {
        if (list != null) {
            currencies = list;
        }
    }

    public static ArrayList<SwapCurrencyBean> getCurrencies() {
        return currencies;
    }

    /**
     * Matched by English name "cny", ignoring case, and independent of the selected valuation
     * currency.
     */
    private static double usdCnyRate = -1;
    public static double getUsdCnyRate() {
        if (usdCnyRate != -1) {
            return usdCnyRate;
        }

        if (currencies != null) {
            for (SwapCurrencyBean bean : currencies) {
                if ("cny".equalsIgnoreCase(bean.getNameEN())) {
                    usdCnyRate = bean.getExchangeRate();
                    return usdCnyRate;
                }
            }
        }
        // When no CNY bean exists, the value comes from module config and is not cached.
        return (Double) BizModule.Companion.getConfig().get("KEY_DEFAULT_USD_CNY_EXCHANGE_RATE");
    }

    /**
     * Resets every currency-derived cache to its not-loaded sentinel. The valuation currency
     * itself is left to the caller.
     */
    private static void clearCache() {
        currencyName = "";
        currencyNameEn = "";
        currencyMark = "";
        exchangeRate = -1;
        usdCnyRate = -1;
        currencyLabel = "";
        currentType = -1;
    }

    ///////////// amount

    public static int getAmount(Context context) {
        // Same lazy pattern as getValuationCurrency, with 0 passed as the default for
        // "swap_setting_amount".
        if (amount != -1) {
            return amount;
        }

        synchronized (lock) {
            amount = Prefs.getInt2(context, "FuturesSettings", "swap_setting_amount", 0);
        }
        return amount;
    }

    public static void setAmount(Context context, int amount) {
        // Negative values are ignored, and an unchanged value skips the prefs write. Unlike the
        // valuation currency, no derived cache depends on it.
        if (amount < 0) {
            return;
        }

        synchronized (lock) {
            if (SwapSettings.amount == amount) {
                return;
            }
            SwapSettings.amount = amount;
        }
        Prefs.putInt(context, "FuturesSettings", "swap_setting_amount", amount);
    }

    ///////////// end amount

    public static void setHolderCurrency(Context context, int currencyMode) {
        // Reloads first if the holder is not loaded or belongs to another login, so the change is
        // applied to the current account's settings and not written over them.
        synchronized (lock) {
            if (settingsHolder.currencyMode == -1 || !TextUtils.equals(currentLogin(), holderLogin)) {
                holderLogin = currentLogin();
                settingsHolder = loadSettings(context);
            }
            // Setting the same mode returns before saving.
            if (settingsHolder.currencyMode == currencyMode) {
                return;
            }
            settingsHolder.currencyMode = currencyMode;
        }
        // Saves the whole holder outside the lock. When logged out, the change stays only in the
        // in-memory default holder.
        saveSettings(context);
    }
}
