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

    private var view: PublishContract.PublishView? = null
    private var model: PublishContract.PublishModel? = null
    private var marketPrice = 0.0
    private var minQuantity = 0
    private var maxQuantity = 0
    private var hasAgreement = false
    private var paymentTimeout = 0
    private var cancelLimit = 0
    private var expireTime = 0L
    private var type = type
    /**
     * Replays the last stored publishOrder arguments. Before any publishOrder call, this uses the
     * field defaults (orderType 1, amount and price -1.0).
     */
    override fun detach() {
        checkAndPublish(isMarketPrice, orderType, tradeMode, premiumRate, amount, price,
            minQuantity, maxQuantity, tradeNotes, quantityUnit, hasAgreement, businessType,
            publishData, timeLimit, userType, paymentTimeout, cancelLimit, expireTime)
    }


    override fun publishOrder(
        isMarketPrice: Boolean,
        orderType: Int,
        tradeMode: Int,
        premiumRate: Double,
        amount: Double,
        price: Double,
        minQuantity: Int,
        maxQuantity: Int,
        tradeNotes: String,
        quantityUnit: Int,
        hasAgreement: Boolean,
        businessType: String,
        data: C2CPublishConfirmData,
        timeLimit: Int,
        userType: String,
        paymentTimeout: Int,
        cancelLimit: Int,
        expireTime: Long
    ) {

        // Keep every argument so detach() can replay checkAndPublish with the same values,
        // skipping the price band check.
        this.isMarketPrice = isMarketPrice
        this.orderType = orderType
        this.tradeMode = tradeMode
        this.premiumRate = premiumRate
        this.amount = amount
        this.price = price
        this.minQuantity = minQuantity
        this.maxQuantity = maxQuantity
        this.tradeNotes = tradeNotes
        this.quantityUnit = quantityUnit
        this.hasAgreement = hasAgreement
        this.businessType = businessType
        this.publishData = data
        this.timeLimit = timeLimit
        this.userType = userType
        this.paymentTimeout = paymentTimeout
        this.cancelLimit = cancelLimit
        this.expireTime = expireTime
        // Price band check: the reference is marketPrice × legalRate, and only amounts strictly
        // inside 80%–120% of it publish directly. Example: marketPrice 100, legalRate 7 gives 700,
        // so 560 < amount < 840 passes; 560 or 840 goes to setPriceRange. marketPrice stays 0
        // until reload()'s ticker callback runs, so until then any non-negative amount takes the
        // warning branch.
        if (amount >= marketPrice * C2CTradeConfig.instance.legalRate * 1.2
            || amount <= marketPrice * C2CTradeConfig.instance.legalRate * 0.8) {
            view?.setPriceRange(marketPrice * C2CTradeConfig.instance.legalRate,
                amount)
        } else {
            checkAndPublish(isMarketPrice, orderType, tradeMode, premiumRate, amount, price,
                minQuantity, maxQuantity, tradeNotes, quantityUnit, hasAgreement, businessType,
                data, timeLimit, userType, paymentTimeout, cancelLimit, expireTime)
        }
    }

    private fun checkAndPublish(
        isMarketPrice: Boolean,
        orderType: Int,
        tradeMode: Int,
        premiumRate: Double,
        amount: Double,
        price: Double,
        minQuantity: Int,
        maxQuantity: Int,
        tradeNotes: String,
        quantityUnit: Int,
        hasAgreement: Boolean,
        businessType: String,
        data: C2CPublishConfirmData,
        timeLimit: Int,
        userType: String,
        paymentTimeout: Int,
        cancelLimit: Int,
        expireTime: Long
    ) {
        // cancelLimit is divided by 100 when sent, so 50 becomes 0.5.
        val req = C2CPublishOrderReq(isMarketPrice,
            orderType,
            tradeMode,
            premiumRate,
            amount,
            price,
            C2CTradeConfig.instance.legalQuoteCurrency,
            C2CTradeConfig.instance.digitalBaseCurrency,
            minQuantity.toDouble(),
            maxQuantity.toDouble(),
            quantityUnit,
            tradeNotes,
            timeLimit,
            userType,
            paymentTimeout,
            cancelLimit.toDouble() / 100,
            expireTime)
        val resp = C2CTradeConfig.instance.loadConfig2()
        // orderType 2 uses the block minimum; every other type uses the common minimum.
        val minAmount = when (orderType) {
            2 -> resp.blockMinLimit
            else -> resp.commonBottomMinLimit
        }
        // A per-order minimum of 0 skips this check. Otherwise it must reach the config minimum
        // for the order type.
        if (req.quoteMinAmountPerOrder != 0.0 && req.quoteMinAmountPerOrder < minAmount) {
            view?.showCurrency(minAmount.formatCompact())
        } else if (req.type == "floating_market" && (req.floatRate < 0.7 || req.floatRate > 1.3)) {
            R.string.publish_order_floating_rate_limit.showToastRes()
        } else {
            // Totals are in legal currency. Example: amount 10 at price 500 gives 5000.
            val totalAmount = amount * price
            //校验该类型发布限制(法币单位)
            if (orderType == 1) {
                when {
                    // Common orders accept the minimum itself but reject a total equal to the
                    // maximum.
                    totalAmount < resp.commonMinTotal -> {
                        (BizModule.application
                            .getString(R.string.c2c_common_order_money_must_bigger_2000,
                                resp.commonMinTotal.formatCompact(),
                                C2CTradeConfig.instance.legalQuoteCurrency.uppercase())).showToastText()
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
                if (businessType == "certified") {
                    // Certified block orders accept both bounds inclusive.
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
                    // Diamond block orders have only a lower bound. Any other businessType on a
                    // block order skips the total check.
                    if (totalAmount < resp.blockDiamondMinTotal) {
                        (BizModule.application
                            .getString(R.string.c2c_diamond_order_must_bigger_1000k,
                                resp.blockDiamondMinTotal.formatCompact(),
                                C2CTradeConfig.instance.legalQuoteCurrency.uppercase())).showToastText()
                        return
                    }
                }
            }
            // Reached only when every limit check passed. Each failure shows its message and
            // returns first.
            view?.showPublishConfirm(req, hasAgreement, data)
        }
    }

    override fun submitOrder(
        buysellType: String,
        digitalCurrencySymbol: String,
        legalCurrencySymbol: String
    ) {
        val req = HeadPriceReq()
        req.baseCurrency = digitalCurrencySymbol
        req.quoteCurrency = legalCurrencySymbol
        model?.loadHeadPrice2(req) { data ->
            when (buysellType) {
                "type_buy" -> {
                    view?.setPrice(data?.buy!!)
                }
                "type_sell" -> {
                    view?.setPrice(data?.sell!!)
                }
            }
        }
    }

    private var orderType = 1
    private var tradeMode: Int = -1
    private var premiumRate: Double = -1.0
    private var amount: Double = -1.0
    private var price: Double = -1.0
    private var tradeNotes: String = ""
    private var quantityUnit: Int = 1
    private var userType: String = ""
    private var timeLimit: Int = 15
    private var isMarketPrice: Boolean = true
    private var businessType: String = "common"
    private var publishData = C2CPublishConfirmData()

    override fun attachView(baseView: PublishContract.PublishView) {
        this.view = baseView
        this.model = PublishRepository()
        loadUserInfo()
        loadNotes()
        // Only show the coin and query its balance once all pairs are loaded.
        if (C2CTradeConfig.instance.hasAllPairs()) {
            view?.showCoin(C2CTradeConfig.instance.eventCoin)
            queryUserBalance(C2CTradeConfig.instance.eventCoin.digital?.baseCurrency)
        }
    }

    override fun queryUserBalance(digitalCurrencySymbol: String?, callback: ((balance: C2CUserBalanceResp) -> Unit)) {
        model?.queryUserBalance2(digitalCurrencySymbol!!, {
            view?.showUserBalance(it)
            callback.invoke(it)
        })
    }

    private fun loadNotes() {
        model?.loadNotes2 { data ->
            view?.showNotes(data)
        }
    }

    private fun loadUserInfo() {
        model?.loadUserInfo6 { data ->
            view?.showPublishResult(data.type == "certified"
                || data.type == "diamond", data.type)
        }
    }

    override fun detachView() {
        // The tag must match the one passed to fetchIndexTicker in reload().
        IndexTickerManager.instance.reset("c2c_publish")
    }

    override fun destroy() {
    }

    override fun reload() {
        // The catch also covers the !! on eventCoin's digital or baseCurrency. In that case no
        // ticker is fetched and marketPrice keeps its previous value.
        try {
            IndexTickerManager.instance.fetchIndexTicker(
                C2CTradeConfig.instance.eventCoin.digital!!.baseCurrency!!.lowercase(),
                {
                    view?.showIndexTicker(it)
                    // This value feeds the price band check in publishOrder.
                    marketPrice = it.last
                },
                "c2c_publish"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
