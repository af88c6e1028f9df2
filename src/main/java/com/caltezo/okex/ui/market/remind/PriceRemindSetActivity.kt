/*
 * Lets the user turn a price reminder on or off for one spot pair or futures contract and set its
 * upper and lower trigger prices. The target comes from a PriceRemindBean.ItemLocationBean in the
 * launching Intent, and its type selects spot or futures handling in initData, onResume and
 * savePriceRemind. Each onResume fetches the current ticker and keeps it in spotTicker or
 * futuresTicker. It then shows the last price and fills the inputs and switch from any matching
 * PriceRemindCache entry. The switch and OK button write through savePriceRemind into
 * PriceRemindCache and then call uploadAll, so saving depends on a ticker having loaded first.
 */
package com.caltezo.okex.ui.market.remind

import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.ktx.formatPlain
import com.caltezo.core.ktx.toUpperSlashPath
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.o.OEdit
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * 设置行情提醒页面
 */
class PriceRemindSetActivity : BaseActivity() {
    val mAppBar by bindView<AppBarView>(R.id.v_app_bar)

    val mBtnOk by bindView<Button>(R.id.btn_ok)


    /**
     * Its selected state means the reminder is enabled; savePriceRemind reads it, and it decides
     * whether llInput and mBtnOk are visible.
     */
    var btnSwitch: Button? = null
    private var tvSymbol: TextView? = null

    private var tvTicker: TextView? = null

    private var tvPriceUpUnit: TextView? = null

    private var tvPriceDownUnit: TextView? = null

    var editPriceUp: OEdit? = null

    var editPriceDown: OEdit? = null

    /**
     * Set only by a successful spot ticker response; savePriceRemind reads its marketFrom and
     * name, so it must be loaded before the spot path saves.
     */
    var spotTicker: TickerBean.Resp.DataBean? = null

    var llInput: LinearLayout? = null
    /**
     * Holds the ticker of the matching contract type from the last futures response;
     * savePriceRemind takes its symbol, contractType and contractId.
     */
    var futuresTicker: FutureTickerBean.Ticker? = null
    /**
     * Read from the Intent under locationKey; if it is null, no when on its type matches, so
     * nothing loads or saves.
     */
    var itemLocation: PriceRemindBean.ItemLocationBean? = null

    companion object {
        val locationKey = "item_location"
        val futureType = 1
        val spotType = 2
    }

    override fun getLayoutId(): Int = R.layout.activity_price_remind_set

    override fun initData() {
        tvSymbol = findViewById(R.id.tv_symbol)
        tvTicker = findViewById(R.id.tv_ticker)
        editPriceUp = findViewById(R.id.edit_price_up)
        editPriceDown = findViewById(R.id.edit_price_down)

        tvPriceUpUnit = findViewById(R.id.tv_price_up_unit)
        tvPriceDownUnit = findViewById(R.id.tv_price_down_unit)

        btnSwitch = findViewById(R.id.btn_switch)
        llInput = findViewById(R.id.ll_input)

        itemLocation = intent.getSerializableExtra(locationKey) as PriceRemindBean.ItemLocationBean?
        when (itemLocation?.type) {
            spotType -> {
                // The text after the last underscore becomes the price unit, so a symbol such as
                // "btc_usdt" shows "USDT".
                tvPriceUpUnit?.text = itemLocation?.symbol.toString().substringAfterLast("_").uppercase()
                tvPriceDownUnit?.text = itemLocation?.symbol.toString().substringAfterLast("_").uppercase()
                tvSymbol?.text = toUpperSlashPath(itemLocation?.symbol.toString())
            }
            futureType -> {
                tvPriceUpUnit?.text = getString(R.string.usd)
                tvPriceDownUnit?.text = getString(R.string.usd)
                // Futures targets need both contractId and contractType; if either is null, this
                // line throws.
                tvSymbol?.text = ContractSelector.getContractName(itemLocation?.contractId!!, itemLocation?.contractType!!)
            }
        }
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in initData refreshes the price and cached values every time
        // the page returns to the foreground.
        when (itemLocation?.type) {
            spotType -> {
                loadSpotTicker()
            }
            futureType -> {
                loadFuturesData()
            }
        }
    }

    private fun loadFuturesData() {
        val req = FutureTickerBean.FutureTickerReq()
        // If no coin matches the contract id, req.symbol keeps its default and the request is
        // still sent.
        val coin = FuturesCoinManager.getCoinByContractId(itemLocation?.contractId!!)
        if (null != coin) {
            req.symbol = coin.symbol
        }
        ServiceManager.getService(ApiService::class.java).getFuturesTicker(req).subscribe(object : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(this, req.symbol, true) {
            override fun onFail(e: HttpException?): Boolean {
                return true
            }

            override fun onResponse(resp: BaseResp<FutureTickerBean.FutureTickerResp>?): Boolean {
                // A missing response or a non-zero code shows the server message, if there is one,
                // and leaves the previous ticker state unchanged.
                if (resp == null || resp.code != 0) {
                    resp?.msg?.showToastText()
                    return true
                }
                if (resp.data.size <= 0) {
                    return true
                }
                // Pick the ticker of the contract type this reminder belongs to
                val targetTicker = resp.data.firstOrNull {
                    it.contractType == itemLocation?.contractType
                }
                if (null != targetTicker) {
                    futuresTicker = targetTicker
                    applyFuturesTicker(targetTicker)
                }
                return true
            }
        })
    }

    private fun loadSpotTicker() {
        ServiceManager.getService(ApiService::class.java).loadTicker(itemLocation?.symbol).subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this, "coin_pair_price_remind", true) {
            override fun onFail(e: HttpException?): Boolean {
                return true
            }

            override fun onResponse(resp: BaseResp<TickerBean.Resp>?): Boolean {

                // Only the first element of data is used, so a successful response is expected to
                // carry at least one ticker.
                if (resp != null && resp.code == 0) {
                    spotTicker = resp.data[0]
                    applySpotTicker(resp.data[0])
                } else {
                    resp?.msg?.showToastText()
                }
                return true
            }
        })
    }

    private fun applySpotTicker(bean: TickerBean.Resp.DataBean) {
        tvTicker?.text = bean.last
        // Spot entries in PriceRemindCache are keyed by marketFrom, the same key savePriceRemind
        // writes; with no entry, the inputs and switch keep their current state.
        val item = PriceRemindCache.getItem(bean.marketFrom.toString())
        item?.let {
            editPriceUp?.setText(it.hight.formatPlain(8))
            editPriceDown?.setText(it.low.formatPlain(8))
            // Enabled shows the inputs and OK button; disabled hides them with INVISIBLE, so the
            // layout keeps their space, matching the switch click handler.
            btnSwitch?.isSelected = it.effect
            if (btnSwitch?.isSelected!!) {
                llInput?.visibility = View.VISIBLE
                mBtnOk?.visibility = View.VISIBLE
            } else {
                llInput?.visibility = View.INVISIBLE
                mBtnOk?.visibility = View.INVISIBLE
            }
        }
    }

    private fun applyFuturesTicker(ticker: FutureTickerBean.Ticker) {
        // The futures last price is turned into a string and formatted to 8 digits, while the spot
        // path shows bean.last as received.
        tvTicker?.text = "${ticker.last}".formatPlain(8)
        val item = PriceRemindCache.getItem(ticker.symbol + ticker.contractType)
        item?.let {
            editPriceUp?.setText(it.hight.formatPlain(8))
            editPriceDown?.setText(it.low.formatPlain(8))

            btnSwitch?.isSelected = it.effect
            if (btnSwitch?.isSelected!!) {
                llInput?.visibility = View.VISIBLE
                mBtnOk?.visibility = View.VISIBLE
            } else {
                llInput?.visibility = View.INVISIBLE
                mBtnOk?.visibility = View.INVISIBLE
            }
        }
    }

    private fun setupListeners() {
        // The app bar's secondary action opens PriceRemindV2Activity and finishes this page, so it
        // is not left on the back stack.
        mAppBar.setSubDoListener {
            startActivity(Intent(this, PriceRemindV2Activity::class.java))
            finish()
        }

        btnSwitch?.setOnClickListener {
            if (btnSwitch!!.isSelected) {
                btnSwitch!!.isSelected = false
                llInput?.visibility = View.INVISIBLE
                mBtnOk?.visibility = View.INVISIBLE
                // Turning off saves at once with empty prices and uploads; turning on only clears
                // the inputs and waits for OK.
                savePriceRemind("", "")
                PriceRemindCache.uploadAll()
            } else {
                btnSwitch!!.isSelected = true
                llInput?.visibility = View.VISIBLE
                mBtnOk?.visibility = View.VISIBLE
                editPriceDown?.setText("")
                editPriceUp?.setText("")
            }
        }

        mBtnOk.setOnClickListener {
            var upPrice: Double = parsePrice(editPriceUp?.text)
            val downPrice: Double = parsePrice(editPriceDown?.text)
            // Accepts when at least one bound is set and the two are ordered: up 100/down 50 saves
            // both; up 0/down 50 saves only the lower; up 100/down 0 saves only the upper; up
            // 50/down 100 fails because upPrice <= downPrice.
            if (upPrice > 0 && upPrice > downPrice || downPrice > 0 && (downPrice < upPrice || upPrice == 0.0)) {
                // The raw input text is passed on, not the parsed doubles; savePriceRemind formats
                // and converts it.
                savePriceRemind(editPriceDown?.text.toString(), editPriceUp?.text.toString())
            } else {
                // Empty or unparseable prices in both fields give the input prompt; an upper bound
                // not above the lower gives the ordering error.
                if (upPrice == 0.0 && downPrice == 0.0) {
                    R.string.input_remind_price.showToastRes()
                    return@setOnClickListener
                } else if (upPrice <= downPrice) {
                    R.string.error_low_high_than_up.showToastRes()
                    return@setOnClickListener
                }
            }
            // Runs only when no check above returned, pushing the updated cache.
            PriceRemindCache.uploadAll()

        }
    }

    /**
     * Callers pass the lower price first. Spot entries use marketFrom as both key and id with 8
     * digits. Futures entries use buildKey(symbol, contractType) as key and contractId as id, with
     * the digit count from getCoinIdBySymbol. The matching ticker field must already be set, since
     * its members are dereferenced with !!.
     */
    fun savePriceRemind(down: String, up: String) {
        when (itemLocation?.type) {
            spotType -> {
                PriceRemindCache.updateEffect(spotTicker?.marketFrom.toString(), btnSwitch!!.isSelected, spotTicker?.marketFrom.toString(), spotTicker?.name!!, PriceRemindCache.coinPairType)
                PriceRemindCache.updateHighPrice(spotTicker?.marketFrom.toString(), up.formatPlain(8).toDouble(), spotTicker?.marketFrom.toString(), spotTicker?.name!!, PriceRemindCache.coinPairType)
                PriceRemindCache.updateLowPrice(spotTicker?.marketFrom.toString(), down.formatPlain(8).toDouble(), spotTicker?.marketFrom.toString(), spotTicker?.name!!, PriceRemindCache.coinPairType)
            }
            futureType -> {
                val item = PriceRemindCache.buildKey(futuresTicker?.symbol!!, futuresTicker?.contractType!!)
                val coinId = getCoinIdBySymbol(futuresTicker?.symbol!!)
                PriceRemindCache.updateEffect(item, btnSwitch!!.isSelected, futuresTicker?.contractId?.toString()!!, type = PriceRemindCache.futureType)
                PriceRemindCache.updateHighPrice(item, up.formatPlain(coinId).toDouble(), futuresTicker?.contractId?.toString()!!, type = PriceRemindCache.futureType)
                PriceRemindCache.updateLowPrice(item, down.formatPlain(coinId).toDouble(), futuresTicker?.contractId?.toString()!!, type = PriceRemindCache.futureType)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Disposes the subscriptions held for this activity; onResume requests the ticker again
        // when the page returns.
        SubHelper.dispose(this)
    }

    /**
     * Empty or non-numeric text gives 0.0, which the OK handler treats as an unset bound.
     */
    private fun parsePrice(text: String?): Double {
        return if (text?.isEmpty()!!) {
            0.0
        } else {
            text!!.toDoubleOrNull() ?: 0.0
        }
    }

    /**
     * Returns ContractSelector's price digit count for the symbol; savePriceRemind passes it to
     * formatPlain where the spot path uses 8.
     */
    private fun getCoinIdBySymbol(symbol: String): Int {
        return ContractSelector.getInstance().getPriceDigitFor(symbol)
    }

}
