/*
 * Drives the C2C order publishing screen: attachView wires the view and a repository, loads user
 * info and notes, and shows the event coin and its balance when all pairs are configured. reload
 * subscribes to the index ticker and keeps its last price as marketPrice, which publishOrder uses
 * for a price band check. publishOrder stores every argument, then either warns through
 * setPriceRange or runs checkAndPublish. confirmPublish replays the stored arguments through
 * checkAndPublish. checkAndPublish builds the request and stops at the first failed limit with a
 * message; otherwise it asks the view to show the confirmation.
 */
package com.caltezo.otc.c2c.ui.trade.publish

import com.caltezo.biz.app.BizModule
import com.caltezo.core.ktx.formatCompact
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.HeadPriceReq
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.common.manager.IndexTickerManager

/**
 * 发布C2C 订单界面Presenter
 */
class PublishPresenter(type: String) : PublishContract.PublishPresenter {

    /**
     * Null until attachView; every view call uses ?., so results that arrive before attach do
     * nothing.
     */
    private var view: PublishContract.PublishView? = null
    private var model: PublishContract.PublishModel? = null
    /**
     * Written by the ticker callback in reload(); it stays 0.0 until the first tick arrives.
     */
    private var marketPrice = 0.0
    private var quoteMinAmount = 0
    private var quoteMaxAmount = 0
    private var isCertifiedUser = false
    private var minCompletedOrderQuantity = 0
    private var minCompletionRate = 0
    private var maxUserCreatedDate = 0L
    private var type = type
    /**
     * Replays the last stored publishOrder arguments. Before any publishOrder call, this uses the
     * field defaults (orderType 1, price and baseAmount -1.0).
     */
    override fun confirmPublish() {
        checkAndPublish(isBuy, orderType, priceType, premiumRate, price, baseAmount,
            quoteMinAmount, quoteMaxAmount, tradeNotes, minKycLevel, isCertifiedUser, businessType,
            publishData, timeLimit, userType, minCompletedOrderQuantity, minCompletionRate, maxUserCreatedDate)
    }


    override fun publishOrder(
        isBuy: Boolean,
        orderType: Int,
        priceType: Int,
        premiumRate: Double,
        price: Double,
        baseAmount: Double,
        quoteMinAmount: Int,
        quoteMaxAmount: Int,
        tradeNotes: String,
        minKycLevel: Int,
        isCertifiedUser: Boolean,
        businessType: String,
        data: C2CPublishConfirmData,
        timeLimit: Int,
        userType: String,
        minCompletedOrderQuantity: Int,
        minCompletionRate: Int,
        maxUserCreatedDate: Long
    ) {

        // Keep every argument so confirmPublish() can replay checkAndPublish with the same values,
        // skipping the price band check.
        this.isBuy = isBuy
        this.orderType = orderType
        this.priceType = priceType
        this.premiumRate = premiumRate
        this.price = price
        this.baseAmount = baseAmount
        this.quoteMinAmount = quoteMinAmount
        this.quoteMaxAmount = quoteMaxAmount
        this.tradeNotes = tradeNotes
        this.minKycLevel = minKycLevel
        this.isCertifiedUser = isCertifiedUser
        this.businessType = businessType
        this.publishData = data
        this.timeLimit = timeLimit
        this.userType = userType
        this.minCompletedOrderQuantity = minCompletedOrderQuantity
        this.minCompletionRate = minCompletionRate
        this.maxUserCreatedDate = maxUserCreatedDate
        // Price band check: the reference is marketPrice × legalRate, and only amounts strictly
        // inside 80%–120% of it publish directly. Example: marketPrice 100, legalRate 7 gives 700,
        // so 560 < price < 840 passes; 560 or 840 goes to setPriceRange. marketPrice stays 0
        // until reload()'s ticker callback runs, so until then any non-negative price takes the
        // warning branch.
        if (price >= marketPrice * C2CTradeConfig.instance.legalRate * 1.2
            || price <= marketPrice * C2CTradeConfig.instance.legalRate * 0.8) {
            // The first argument is the reference price (marketPrice × legalRate); the second is
            // the price the user entered.
            view?.setPriceRange(marketPrice * C2CTradeConfig.instance.legalRate,
                price)
        } else {
            checkAndPublish(isBuy, orderType, priceType, premiumRate, price, baseAmount,
                quoteMinAmount, quoteMaxAmount, tradeNotes, minKycLevel, isCertifiedUser, businessType,
                data, timeLimit, userType, minCompletedOrderQuantity, minCompletionRate, maxUserCreatedDate)
        }
    }

    private fun checkAndPublish(
        isBuy: Boolean,
        orderType: Int,
        priceType: Int,
        premiumRate: Double,
        price: Double,
        baseAmount: Double,
        quoteMinAmount: Int,
        quoteMaxAmount: Int,
        tradeNotes: String,
        minKycLevel: Int,
        isCertifiedUser: Boolean,
        businessType: String,
        data: C2CPublishConfirmData,
        timeLimit: Int,
        userType: String,
        minCompletedOrderQuantity: Int,
        minCompletionRate: Int,
        maxUserCreatedDate: Long
    ) {
        // minCompletionRate is divided by 100 when sent, so 50 becomes 0.5.
        val req = C2CPublishOrderReq(isBuy,
            orderType,
            priceType,
            premiumRate,
            price,
            baseAmount,
            C2CTradeConfig.instance.legalQuoteCurrency,
            C2CTradeConfig.instance.digitalBaseCurrency,
            quoteMinAmount.toDouble(),
            quoteMaxAmount.toDouble(),
            minKycLevel,
            tradeNotes,
            timeLimit,
            userType,
            minCompletedOrderQuantity,
            minCompletionRate.toDouble() / 100,
            maxUserCreatedDate)
        // Limits come from the shared config. Block orders (orderType 2) use blockMinLimit as the
        // per-order minimum, and every other order type uses commonBottomMinLimit.
        val resp = C2CTradeConfig.instance.loadConfig()
        val minAmount = when (orderType) {
            2 -> resp.blockMinLimit
            else -> resp.commonBottomMinLimit
        }
        // A per-order minimum of 0.0 skips this check. Example: minAmount 100 with a per-order
        // minimum of 50 shows the formatted 100 through showMinPlaceLimit.
        if (req.quoteMinAmountPerOrder != 0.0 && req.quoteMinAmountPerOrder < minAmount) {
            view?.showMinPlaceLimit(minAmount.formatCompact())
        } else if (req.type == "floating_market" && (req.floatRate < 0.7 || req.floatRate > 1.3)) {
            R.string.publish_order_floating_rate_limit.showToastRes()
        } else {
            // Totals are in legal currency. Example: baseAmount 10 at price 500 gives 5000.
            val totalAmount = price * baseAmount
            //校验该类型发布限制(法币单位)
            if (orderType == 1) {
                // The common lower bound is inclusive and the upper bound is exclusive. Example:
                // with commonMinTotal 2000 and commonMaxTotal 1000000, a total of 2000 passes and
                // a total of 1000000 is rejected.
                when {
                    totalAmount < resp.commonMinTotal -> {
                        (BizModule.application
                            .getString(R.string.c2c_common_order_money_must_bigger_2000,
                                resp.commonMinTotal.formatCompact(),
                                C2CTradeConfig.instance.legalQuoteCurrency.uppercase())).showToastText()
                        // Returning here skips showPublishConfirm, so no confirmation appears
                        // after a limit toast.
                        return
                    }
                    totalAmount >= resp.commonMaxTotal -> {
                        (BizModule.application
                            .getString(R.string.c2c_common_order_money_must_small_1000k,
                                resp.commonMaxTotal.formatCompact(),
                                C2CTradeConfig.instance.legalQuoteCurrency.uppercase())).showToastText()
                        return
                    }
                }
            }
            //区块发布的
            if (orderType == 2) {
                // Certified block orders must fall within both bounds, inclusive. Diamond block
                // orders have only a minimum. A block order with any other businessType gets no
                // total check.
                if (businessType == "certified") {
                    if (totalAmount < resp.blockCertifiedMinTotal
                        || totalAmount > resp.blockCertifiedMaxTotal) {
                        (BizModule.application
                            .getString(R.string.c2c_block_certified_order_must_between_1000k_2000k,
                                resp.blockCertifiedMinTotal.formatCompact(),
                                resp.blockCertifiedMaxTotal.formatCompact(),
                                C2CTradeConfig.instance.legalQuoteCurrency.uppercase())).showToastText()
                        return
                    }
                } else if (businessType == "diamond") {
                    if (totalAmount < resp.blockDiamondMinTotal) {
                        (BizModule.application
                            .getString(R.string.c2c_diamond_order_must_bigger_1000k,
                                resp.blockDiamondMinTotal.formatCompact(),
                                C2CTradeConfig.instance.legalQuoteCurrency.uppercase())).showToastText()
                        return
                    }
                }
            }
            // Reached only when every earlier check passes. The view receives the built request
            // together with the certification flag and confirm data.
            view?.showPublishConfirm(req, isCertifiedUser, data)
        }
    }

    override fun loadHeadPrice(
        buysellType: String,
        digitalCurrencySymbol: String,
        legalCurrencySymbol: String
    ) {
        val req = HeadPriceReq()
        req.baseCurrency = digitalCurrencySymbol
        req.quoteCurrency = legalCurrencySymbol
        // The callback picks the buy or sell head price by buysellType; any other buysellType
        // value leaves the price unchanged.
        model?.loadHeadPrice(req) { data ->
            when (buysellType) {
                "type_buy" -> {
                    // data!! throws if the repository hands back null data.
                    view?.setPrice(data?.buy!!)
                }
                "type_sell" -> {
                    view?.setPrice(data?.sell!!)
                }
            }
        }
    }

    private var orderType = 1
    private var priceType: Int = -1
    private var premiumRate: Double = -1.0
    private var price: Double = -1.0
    private var baseAmount: Double = -1.0
    private var tradeNotes: String = ""
    private var minKycLevel: Int = 1
    private var userType: String = ""
    private var timeLimit: Int = 15
    private var isBuy: Boolean = true
    private var businessType: String = "common"
    private var publishData = C2CPublishConfirmData()

    override fun attachView(baseView: PublishContract.PublishView) {
        this.view = baseView
        // A new repository is created on each attach, so a later attach replaces the earlier
        // model.
        this.model = PublishRepository()
        loadUserInfo()
        loadNotes()
        // Coin display and the balance query run only when the config has all pairs; otherwise
        // neither runs on attach.
        if (C2CTradeConfig.instance.hasAllPairs()) {
            view?.showCoin(C2CTradeConfig.instance.eventCoin)
            // Queries the balance for the event coin's digital base currency.
            queryUserBalance(C2CTradeConfig.instance.eventCoin.digital?.baseCurrency)
        }
    }

    override fun queryUserBalance(digitalCurrencySymbol: String?, callback: ((balance: C2CUserBalanceResp) -> Unit)) {
        // digitalCurrencySymbol!! throws on null. The result goes to the view first and then to
        // the caller's callback.
        model?.queryUserBalance(digitalCurrencySymbol!!, {
            view?.showUserBalance(it)
            callback.invoke(it)
        })
    }

    private fun loadNotes() {
        model?.loadNotes { data ->
            view?.showNotes(data)
        }
    }

    private fun loadUserInfo() {
        model?.loadUserInfo { data ->
            view?.showBusinessType(data.type == "certified"
                || data.type == "diamond", data.type)
        }
    }

    override fun detachView() {
        // Uses the same "c2c_publish" tag that reload passes to fetchIndexTicker.
        IndexTickerManager.instance.reset("c2c_publish")
    }

    override fun destroy() {
    }

    override fun reload() {
        // The !! calls below throw when the event coin has no digital pair or base currency. The
        // catch prints the exception, so marketPrice keeps its previous value.
        try {
            IndexTickerManager.instance.fetchIndexTicker(
                C2CTradeConfig.instance.eventCoin.digital!!.baseCurrency!!.lowercase(),
                {
                    view?.showIndexTicker(it)
                    // Updated on each ticker callback, so later publishOrder calls compare against
                    // the most recent last price.
                    marketPrice = it.last
                },
                "c2c_publish"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
