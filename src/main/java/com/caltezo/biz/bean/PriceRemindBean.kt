/*
 * Groups the request and response shapes for price alerts as nested classes. There are requests
 * for downloading futures and coin-pair prices, an upload request carrying a device token and a
 * list of alert settings, and the ticker lists the server returns. SettingItem holds one alert's
 * low and hight bounds. CoinPairItem and FutureItem pair a ticker with its alert state.
 * ItemLocationBean is the only one marked Serializable.
 */
package com.caltezo.biz.bean

import com.caltezo.biz.bean.futures.FutureTickerBean
import java.io.Serializable

class PriceRemindBean {
    class DownloadFuturePriceReq {
        @JvmField
        var symbol: String = "f_all"
    }

    class UploadPriceRemindReq {
        @JvmField
        var istest: Boolean = false
        @JvmField
        var device_token: String? = null
        @JvmField
        var clientType: Int = 0
        @JvmField
        var lang: String = "en_us"
        @JvmField
        var appkey: String = "YOUR_APP_KEY"
        @JvmField
        var app_master_secret: String = "YOUR_APP_MASTER_SECRET"
        @JvmField
        var alerts: ArrayList<SettingItem>? = null
    }

    class SettingItem {
        @JvmField
        var type: String? = null
        @JvmField
        var market_from: String? = null
        @JvmField
        var market_name: String? = null
        @JvmField
        var low: Double = 0.0
        /**
         * Upper bound of the alert, paired with low; any serializer sees the field under this
         * exact spelling.
         */
        @JvmField
        var hight: Double = 0.0
        @JvmField
        var effect: Boolean = false
    }

    /**
     * Only data, isFirst and section are constructor properties, so the data-class equals,
     * hashCode and copy ignore hight, low and effect.
     */
    data class CoinPairItem(val data: CoinPairResultItem, val isFirst: Boolean, val section: String) {
        var hight: Double = 0.0
        var low: Double = 0.0
        var effect: Boolean = false
    }

    class DownloadFuturePriceResp {
        var ticker: ArrayList<FutureResultItem>? = null
    }

    class FutureResultItem {
        var symbol: String? = null
        var buy: Double? = null
        var contractId: String? = null
        var coinVolume: Int? = null
        var contractType: Int? = null
        var unitAmount: Double? = null
        var volume: Double? = null
        var sell: Double? = null
        var holdAmount: Int? = null
        var usdCnyRate: Double? = null
        var last: Double? = null
        var low: Double? = null
        var high: Double? = null
        var status: Int? = null
    }

    class FutureItem {
        var tag: String? = null
        var alert: SettingItem? = null
        var data: FutureTickerBean.Ticker? = null
    }

    class CoinPairResultItem {
        var marketFrom: Int? = null
        var name: String? = null
        var symbol: String? = null
        var last: String? = null
    }

    class CoinPairTabItem {
        var currencySymbol: String? = null
        var tickers: ArrayList<CoinPairResultItem>? = null
    }

    /**
     * Extends ArrayList, so a top-level JSON array of tabs maps onto it directly; each tab holds a
     * currency symbol and its tickers.
     */
    class DownloadCoinPairPriceResp : ArrayList<CoinPairTabItem>()

    class DownloadCoinPairPriceReq
    class UploadPriceRemindResp

    class ItemLocationBean : Serializable {
        var symbol: String? = null
        var type: Int? = null
        var contractType: Int? = null
        var contractId: Long? = null
    }

}
