/*
 * Nested holder classes for request and response data, mostly mutable fields with defaults. The
 * only one with logic is HomeAssetBean: putAsset files each TotalAssetResp under an integer type
 * key and clears isDefault, and btcAsset and legalAsset sum the stored valuations anew on every
 * read. PriceLimitResp extends ArrayList, so that response object is itself the list of entries.
 */
package com.caltezo.biz.bean

import com.caltezo.biz.bean.common.TickerBean

class HomeBean {

    class BannerReq {
        /**
         * TYPE_BANNER and TYPE_GUIDE are per-instance properties rather than companion constants,
         * so they are reached through an instance; type starts at TYPE_BANNER (0), and TYPE_GUIDE
         * is 9.
         */
        val TYPE_BANNER = 0
        val TYPE_GUIDE = 9
        @JvmField
        var type = TYPE_BANNER
    }

    class BannerResp {

        var result: Boolean = false
        /**
         * Null means the list was never set, which differs from an empty list.
         */
        var advertisementList: ArrayList<Banner>? = null
    }

    class Banner {

        var url: String? = null
        var id: Int = 0
        var imagePath: String? = null
        var createdDate: Long = 0
        var shareText: String? = null
        var shareUrl: String? = null
        var title: String? = null
        var shareImagePath: String? = null
        var shareTitle: String? = null
        var type: Int = 0
        var link: String? = null
        var imageUrl: String? = null
    }

    class TipReq

    class TipResp {

        var url: String? = null
        var errorNum: Int = 0
        var title: String? = null
        var isAvailable: Boolean = false
    }

    class ActionReq

    class ActionResp {

        var result: Boolean = false
        var newUserActiveSwitch: Boolean = false//新人活动
        var okexSwitch: Boolean = false
        var innerTransferSwitch: Boolean = false//内部转账
        var marginSwitch: Boolean = false//杠杆
        var borrowAndTradeSwitch: Boolean = false//借贷
    }

    class MarketResp {

        var currencyId: Long = 0
        var name: String? = null
        var buy: String? = null
        var sell: String? = null
        var high: String? = null
        var low: String? = null
        var dayHigh: String? = null
        var dayLow: String? = null
        var last: String? = null
        var change: String? = null
        var changePercentage: String? = null
        var volume: String? = null
        var createdDate: Long = 0
        var orderIndex: Long = 0
        var marketFrom: Int = 0
    }

    class PriceLimitReq{
        @JvmField
        var number = 5000
        @JvmField
        var sort = "-volume"

        companion object {
            val MAX_NUM = 5
        }
    }

    /**
     * Subclassing ArrayList makes the response object the list of PriceLimit entries itself, with
     * no wrapper field.
     */
    class PriceLimitResp : ArrayList<PriceLimit>()

    class PriceLimit {

        var currencyId: Long = 0
        var name: String? = null
        var buy: String? = null
        var sell: String? = null
        var high: String? = null
        var low: String? = null
        var dayHigh: String? = null
        var dayLow: String? = null
        var last: String? = null
        var change: String? = null
        var changePercentage: String? = null
        var volume: String? = null
        var createdDate: Long = 0
        var orderIndex: Long = 0
        var marketFrom: Int = 0
        var productId: String? = null
    }

    /**
     * All three constructor parameters are non-null, so an instance needs a symbol, a sign and a
     * ticker data entry.
     */
    class ItemPriceLimit(var symbol: String, var sign: String, var data: TickerBean.Resp.DataBean)


    class HomeCoinPairMarketBean {

        var symbol: String? = null
        var sign: String? = null
        var last: String? = null
        var change: String? = null
        var changePercentage: String? = null
    }

    /**
     * As a data class, equals, hashCode, toString and copy use only the five constructor
     * parameters, so assetMap and isDefault never affect equality.
     */
    data class HomeAssetBean
    constructor(val target: Int, val titleResId: Int, val bgResId: Int, var isShow: Boolean = true, var type: Int = 1) {

        // One entry per type key; putting the same type again replaces the earlier asset.
        private val assetMap = HashMap<Int, TotalAssetResp>()
        // Stays true until the first putAsset call and never returns to true.
        var isDefault = true

        fun putAsset(type: Int, asset: TotalAssetResp) {
            isDefault = false
            assetMap[type] = asset
        }

        // Recomputed on each read; an empty map gives 0.0, and entries of 0.5 and 1.25 give 1.75.
        val btcAsset: Double
            get() {
                assetMap.entries.map {
                    it.value.totalValuation
                }.sum().let {
                    return it
                }
            }

        // Same summing as btcAsset, but over the legal-tender valuations.
        val legalAsset: Double
            get() {
                assetMap.entries.map {
                    it.value.legalTenderTotalValuation
                }.sum().let {
                    return it
                }
            }
    }

    class HomeFutureMarketBean {

        /**
         * Every numeric field in this class is nullable and starts as null, so readers must handle
         * the unset case.
         */
        var tempPrice: Double? = null
        var latestTempPrice: Double? = null
        var isTempLatest: Boolean = false

        var symbol: String? = null
        var sign: String? = null
        var last: Double? = null
        var coinVolume: Double? = null
        var contractId: String? = null
        var contractType: Int? = null
        var usdCnyRate: Double? = null
    }


}
