/*
 * Keeps price alert settings in memory, persists them through SPUtils and uploads changes to the
 * server. allAlerts holds every known setting and is filled from storage on first use.
 * coinPairAlerts and futureAlerts only collect items changed since their type was last uploaded.
 * The update methods go through getOrCreateItem and then putItem, so one item instance sits in
 * both allAlerts and its pending map. uploadAll sends each non-empty pending map as its own
 * request, writes allAlerts back to storage only when the server answers code 0, and empties that
 * pending map after any server response.
 */
package com.caltezo.okex.ui.market.remind

import android.widget.Toast
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.common.CurrencyConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.LocaleHelper
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.core.app2.AppContextHolder
import com.caltezo.okex.util.PushHelper
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * 价格计算下，保存当前的提醒设置信息
 */
object PriceRemindCache {

    /**
     * Type strings stored in SettingItem.type and used to pick a pending map; cacheKey is the
     * storage key for allAlerts.
     */
    var futureType = "future"
    var coinPairType = "coin_pair"
    var cacheKey = "price_remind_cache"

    /**
     * Pending changes per type. They start empty on every process start, because init fills only
     * allAlerts.
     */
    private val coinPairAlerts = HashMap<String, PriceRemindBean.SettingItem>()
    private val futureAlerts = HashMap<String, PriceRemindBean.SettingItem>()
    val allAlerts = HashMap<String, PriceRemindBean.SettingItem>()

    /**
     * A failed read is only printed and leaves allAlerts empty, so the cache still works with no
     * stored data.
     */
    init {
        try {
            var map: HashMap<String, PriceRemindBean.SettingItem>? = SPUtils.getHashMap(cacheKey, PriceRemindBean.SettingItem::class.java)
            if (null != map) {
                allAlerts.putAll(map)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getItem(key: String): PriceRemindBean.SettingItem? {
        return allAlerts[key]
    }

    /**
     * A type other than futureType or coinPairType lands only in allAlerts and is never uploaded.
     */
    fun putItem(key: String, data: PriceRemindBean.SettingItem, type: String) {
        if (type == futureType) {
            futureAlerts[key] = data
        } else if (type == coinPairType) {
            coinPairAlerts[key] = data
        }

        allAlerts[key] = data
    }


    /**
     * Each update changes the item in place and registers it again as pending for the given type,
     * so the next uploadAll sends it.
     */
    fun updateEffect(key: String, effect: Boolean, marketFrom: String, marketName: String = CurrencyConfig.exchangeName, type: String) {
        var item = getOrCreateItem(key, marketFrom, marketName, type)
        item.effect = effect
        putItem(key, item, type)
    }

    fun updateHighPrice(key: String, hight: Double, marketFrom: String, marketName: String = CurrencyConfig.exchangeName, type: String) {
        var item = getOrCreateItem(key, marketFrom, marketName, type)
        item.hight = hight
        putItem(key, item, type)
    }

    fun updateLowPrice(key: String, low: Double, marketFrom: String, marketName: String = CurrencyConfig.exchangeName, type: String) {
        var item = getOrCreateItem(key, marketFrom, marketName, type)
        item.low = low
        putItem(key, item, type)
    }

    /**
     * A new item takes marketName, marketFrom and type. An existing one only has market_from
     * overwritten and keeps its stored name and type.
     */
    private fun getOrCreateItem(key: String, marketFrom: String, marketName: String, type: String): PriceRemindBean.SettingItem {
        var item = getItem(key)
        if (item == null) {
            item = PriceRemindBean.SettingItem()
            item.market_name = marketName
            item.market_from = marketFrom
            item.type = type
        } else {
            item.market_from = marketFrom

        }
        return item
    }

    /**
     * Joins the parts with no separator; for example, symbol "BTC" and marketKey 3 give "BTC3".
     */
    fun buildKey(symbol: String, marketKey: Int): String {
        return "$symbol$marketKey"
    }

    /**
     * Collects the items whose effect flag is set. map is used only for its side effect, and the
     * order follows HashMap iteration.
     */
    fun getEffectiveItems(): ArrayList<PriceRemindBean.SettingItem> {
        val array = java.util.ArrayList<PriceRemindBean.SettingItem>()
        allAlerts.let {
            it.map {
                if (it.value.effect)
                    array.add(it.value)
            }
        }
        return array
    }

    /**
     * Coin-pair and future uploads run as separate requests and finish independently of each
     * other.
     */
    fun uploadAll() {
        if (coinPairAlerts.size > 0) {
            uploadCoinPairAlerts()
        }
        if (futureAlerts.size > 0) {
            uploadFutureAlerts()
        }
    }

    private fun uploadFutureAlerts() {
        try {
            val req = buildRequest(futureType)
            if (req == null || req.alerts!!.isEmpty()) {
                return
            }
            ServiceManager.getService(ApiService::class.java)
                    .uploadFuturePriceRemind(req)
                    .subscribe(object : HttpCallback<BaseResp<PriceRemindBean.UploadPriceRemindResp>>(this, futureType) {
                        override fun onResponse(t: BaseResp<PriceRemindBean.UploadPriceRemindResp>): Boolean {
                            SubHelper.remove(this, futureType)
                            if (t.code == 0) {
                                showToast(AppContextHolder.context.getString(R.string.update_price_remind_success))
                                // Storage gets the whole allAlerts map, including items of the
                                // other type that have not been uploaded yet.
                                SPUtils.put(cacheKey, allAlerts)
                            } else {
                                showToast(t.msg)
                            }
                            clearAlerts(futureType)
                            return true
                        }

                        // On a transport failure the pending map is kept, so the next uploadAll
                        // sends the same items again.
                        override fun onFail(e: HttpException?): Boolean {
                            SubHelper.remove(this, futureType)
                            showToast(e?.message)
                            return true
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same flow as uploadFutureAlerts, but for coin-pair items and the coin-pair endpoint.
     */
    private fun uploadCoinPairAlerts() {
        try {
            val req = buildRequest(coinPairType)
            if (req == null || req.alerts!!.isEmpty()) {
                return
            }
            ServiceManager.getService(ApiService::class.java)
                    .uploadCoinPairPriceRemind(req)
                    .subscribe(object : HttpCallback<BaseResp<PriceRemindBean.UploadPriceRemindResp>>(this, coinPairType) {
                        override fun onResponse(t: BaseResp<PriceRemindBean.UploadPriceRemindResp>): Boolean {
                            SubHelper.remove(this, coinPairType)
                            if (t.code == 0) {
                                showToast(AppContextHolder.context.getString(R.string.update_price_remind_success))
                                SPUtils.put(cacheKey, allAlerts)
                            } else {
                                showToast(t.msg)
                            }
                            clearAlerts(coinPairType)
                            return true
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            SubHelper.remove(this, coinPairType)
                            showToast(e?.message)
                            return true
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun clearAlerts(type: String) {
        if (type == futureType) {
            futureAlerts.clear()
        } else if (type == coinPairType) {
            coinPairAlerts.clear()
        }
    }

    /**
     * Uses the application context, so it can run from a network callback with no activity at
     * hand; msg may be null.
     */
    private fun showToast(msg: String?) {
        Toast.makeText(AppContextHolder.context, msg, Toast.LENGTH_SHORT).show()
    }


    /**
     * The alerts list holds the same SettingItem instances as the pending map, not copies. An
     * unknown type yields an empty list.
     */
    fun buildRequest(type: String): PriceRemindBean.UploadPriceRemindReq {
        val req = PriceRemindBean.UploadPriceRemindReq()
        req.istest = false
        req.device_token = PushHelper.deviceToken
        req.lang = LocaleHelper.getLocaleTag("en_us")
        req.alerts = ArrayList<PriceRemindBean.SettingItem>()
        val list = req.alerts
        if (type == futureType) {
            list!!.addAll(futureAlerts.values)
        } else if (type == coinPairType) {
            list!!.addAll(coinPairAlerts.values)
        }
        return req
    }

}
