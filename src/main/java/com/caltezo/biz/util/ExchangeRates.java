/*
 * Keeps two kinds of rate: a USD/CNY rate held in a static field and persisted through SPUtils,
 * and an in-memory map from upper-cased currency codes to their price in the configured quote
 * unit. The map is filled from REST ticker lists (updateRates, loadRate) or from per-currency
 * WebSocket pushes (loadWsRate). It is read directly with getRate, or through getRateAsync, which
 * fetches the ticker list on a cache miss.
 */
package com.caltezo.biz.util;

import android.text.TextUtils;

import com.caltezo.biz.app.BizModule;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.WsService2;
import com.caltezo.biz.net.common.WsSessionManager;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.net.ws.WsCallBack;
import com.caltezo.core.net.ws.WsException;
import com.caltezo.core.net.ws.v2.WsBean;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.core.util.SPUtils;
import com.caltezo.rxutils.RxBus;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.caltezo.biz.config.ConfigKt.require;

/**
 * 美元汇率的操作封装
 */
public class ExchangeRates {

    /**
     * Read from config once when the class loads; used as the fallback when no USD/CNY rate has
     * been stored.
     */
    public static final double defaultUsdCnyRate = (Double) require("KEY_DEFAULT_USD_CNY_EXCHANGE_RATE");

    /**
     * -1 means "not loaded yet"; the first getUsdCnyRate call then reads the stored value.
     */
    private static double usdCnyRate = -1;
    /**
     * Only putRate writes here and it upper-cases keys, so lookups must upper-case too;
     * ConcurrentHashMap lets network callbacks write while other threads read.
     */
    private static Map<String, Double> rateCache = new ConcurrentHashMap<>();

    public static double getUsdCnyRate() {
        if (usdCnyRate != -1) {
            return usdCnyRate;
        } else {
            synchronized (lock) {
                // If storage holds no value, the config default is returned and cached, so later
                // calls skip storage.
                usdCnyRate = SPUtils.getDouble("usd_cny_rate", defaultUsdCnyRate, "ExchangeRateSettings_v2");
            }
            return usdCnyRate;
        }
    }

    private static final Object lock = new Object();

    public static void setUsdCnyRate(double usdCnyRate) {
        // Zero or negative rates are ignored, which also keeps the -1 sentinel out of storage.
        if (usdCnyRate <= 0) {
            return;
        }
        synchronized (lock) {
            if (ExchangeRates.usdCnyRate == usdCnyRate) {
                return;
            }
            ExchangeRates.usdCnyRate = usdCnyRate;
        }
        // Only a changed value reaches storage; an equal one returned above.
        SPUtils.put("usd_cny_rate", usdCnyRate, "ExchangeRateSettings_v2");
    }

    /**
     * 获取币种对计价单位的汇率
     * <p>
     * 计价单位本身为 1，未缓存的币种为 -1
     */
    public static double getRate(String currency) {
        //计价单位对自身是1
        if (require("KEY_EXCHANGE_CURRENCY_UNIT").toString().equalsIgnoreCase(currency)) {
            return 1.0;
        }

        // The code is upper-cased to match putRate's keys, so "btc" and "BTC" find the same entry.
        if (rateCache.containsKey(currency.toUpperCase())) {
            return rateCache.get(currency.toUpperCase());
        } else {
            return -1;
        }
    }

    public static void getRateAsync(String base, Object tag, final RxBus.EventCallback<Double> callback) {
        if (require("KEY_EXCHANGE_CURRENCY_UNIT").toString().equalsIgnoreCase(base.toUpperCase())) {
            callback.onEvent(1.0);
        } else if (rateCache.containsKey(base.toUpperCase())) {
            callback.onEvent(rateCache.get(base.toUpperCase()));
        } else {
            //网络请求
            WsSessionManager.createService(ApiService.class)
                    .loadTickers(new TickerBean.Req())
                    .subscribe(new HttpCallback<BaseResp<TickerBean.Resp>>(tag, "tickers_rate") {
                        @Override
                        public boolean onResponse(BaseResp<TickerBean.Resp> response) {
                            // The whole map is refreshed and then read again, so the callback
                            // still gets -1 when the ticker list had no pair for base.
                            updateRates(response.data);
                            callback.onEvent(getRate(base));
                            return false;
                        }

                        @Override
                        public boolean onFail(HttpException e) {
                            // A failed request reports -1.0, the same value getRate gives for an
                            // unknown currency.
                            callback.onEvent(-1.0);
                            return false;
                        }
                    });
        }
    }

    public static void putRate(String base, double price) {
        rateCache.put(base.toUpperCase(), price);
    }

    public static void updateRates(ArrayList<TickerBean.Resp.DataBean> data) {
        for (TickerBean.Resp.DataBean dataBean : data) {
            // Keeps only symbols ending in "_" plus the quote unit: with unit "USD", "eth_usd" is
            // stored under "ETH" at its last price, while "eth_btc" is skipped.
            if (TextUtils.isEmpty(dataBean.symbol) || !dataBean.symbol.toUpperCase().endsWith("_" + require("KEY_EXCHANGE_CURRENCY_UNIT").toString().toUpperCase())) {
                continue;
            }
            // A last price that is not a number throws NumberFormatException and stops the loop,
            // leaving earlier entries in place.
            putRate(dataBean.symbol.toUpperCase().split("_")[0], Double.valueOf(dataBean.last));
        }
    }


    public static void loadRate(Object tag, String base) {
        // A null or empty base loads every ticker; otherwise only the pair base_unit is requested.
        if (TextUtils.isEmpty(base)) {
            //网络请求
            WsSessionManager.createService(ApiService.class)
                    .loadTickers(new TickerBean.Req())
                    .subscribe(new HttpCallback<BaseResp<TickerBean.Resp>>(tag, "tickers_rate") {
                        @Override
                        public boolean onResponse(BaseResp<TickerBean.Resp> response) {
                            updateRates(response.data);
                            return false;
                        }

                        @Override
                        public boolean onFail(HttpException e) {
                            return false;
                        }
                    });
        } else {
            //网络请求
            WsSessionManager.createService(ApiService.class)
                    .loadTicker(base + "_" + require("KEY_EXCHANGE_CURRENCY_UNIT").toString())
                    .subscribe(new HttpCallback<BaseResp<TickerBean.Resp>>(tag, base + "_rate") {
                        @Override
                        public boolean onResponse(BaseResp<TickerBean.Resp> response) {
                            // Takes the first ticker in the reply as the price of base.
                            putRate(base, Double.valueOf(response.data.get(0).last));
                            return false;
                        }

                        @Override
                        public boolean onFail(HttpException e) {
                            return false;
                        }
                    });
        }
    }

    public static void loadWsRate(Object tag, String... bases) {
        // With no bases, or with the WebSocket not open, this falls back to one REST load of all
        // tickers.
        if (bases == null || bases.length == 0 || !WsSessionManager.createService(WsService2.class).isOpen()) {
            loadRate(tag, null);
            return;
        }
        // Each base gets its own subscription with a per-base tag, and every push overwrites that
        // base's cached rate.
        for (final String base : bases) {
            //网络请求
            WsSessionManager.createService(WsService2.class)
                    .subSingleTicker(new WsBean("spot", "ticker", base, require("KEY_EXCHANGE_CURRENCY_UNIT").toString(), "1"))
                    .subscribe(new WsCallBack<WsResp<TickerBean.Resp.DataBean>>(tag, base + "_ws_rate") {

                        // Failures are ignored, and the cache keeps its last value for that base.
                        @Override
                        public void onFail(WsException e) {
                        }

                        @Override
                        protected void onResp(WsResp<TickerBean.Resp.DataBean> response) {
                            putRate(base, Double.valueOf(response.data.last));
                        }
                    });
        }
    }

}
