/*
 * Builds the form for publishing a C2C advert and collects its values for the host. The init block
 * inflates the layout, creates the buy/sell tab views and seeds the three limit selectors from one
 * C2CPlaceOrderLimitData. It also wires the trade input so that a confirm merges price and amount
 * with limitData, the remark and the business type into a single callBack call. setupTabs, setCoin
 * and setLoadCurrentPriceCallback each end in loadCurrentPrice, which asks the host for a price
 * only once both currency symbols are known; the host answers through updateNowPrice. The type
 * field, changed by setupTabs, decides which remark bindNotes shows and whether setNumberHint has
 * any effect.
 */
package com.caltezo.otc.c2c.ui.trade.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.app.BizModule
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.NotesResp
import com.caltezo.otc.c2c.bean.C2CPlaceOrderLimitData
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.common.bean.OtcCoin

/**
 * The publish-advert form: buy/sell tabs, price and amount inputs, the opponent limits (KYC level,
 * identity, payment time; shown to certified users), the remark and the publish button, which hands
 * every value to [callBack] in the order of PublishPresenter.publishOrder.
 */
class C2CPublishOrderHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    companion object {
        /**
         * Strings come from BizModule.context rather than a view's context, so the option maps can
         * be built from the companion without an instance.
         */
        private fun text(id: Int) = BizModule.context.getString(id)

        // key: level in C2CPlaceOrderLimitData, value: option text
        fun kycLevels() = linkedMapOf(1 to text(R.string.kyc_limit_1), 2 to text(R.string.kyc_limit_2), 3 to text(R.string.kyc_limit_3))

        /**
         * Levels use the same keys as userTypes below: 1 is all, 2 certified, 3 uncertified;
         * linkedMapOf keeps insertion order, so iterating yields levels 1, 2, 3.
         */
        fun opponentIdentityLevels() = linkedMapOf(1 to text(R.string.c2c_all),
            2 to text(R.string.c2c_opponent_identity_certified), 3 to text(R.string.c2c_opponent_identity_uncertified))

        /**
         * Levels 1 to 3 label 10, 15 and 20 minutes, matching the keys that paymentMinutes turns
         * into numbers.
         */
        fun paymentTimeLevels() = linkedMapOf(1 to text(R.string.c2c_payment_time_10),
            2 to text(R.string.c2c_payment_time_15), 3 to text(R.string.c2c_payment_time_20))

        /**
         * Turns limitData.opponentIdentityLevel into the string passed to callBack; level 2 sends
         * "certified". getValue throws NoSuchElementException for any level outside 1 to 3.
         */
        private val userTypes = mapOf(1 to "all", 2 to "certified", 3 to "common")
        /**
         * Turns limitData.payTimeLevel into minutes for callBack; level 3 sends 20. getValue
         * throws for a level outside 1 to 3.
         */
        private val paymentMinutes = mapOf(1 to 10, 2 to 15, 3 to 20)
    }

    var cpl_kyc_limit: C2CPublishUserLimitView? = null
    var cpl_opponent_identity: C2CPublishUserLimitView? = null
    var cpl_payment_time: C2CPublishUserLimitView? = null
    var c2c_trade_input_sell: C2CTradeInputView? = null
    /**
     * One TextView per DefaultOrderTabs entry, in tab order; setupTabs treats index 0 as buy and
     * every other index as sell.
     */
    private val tabViews = ArrayList<TextView>()
    private var remarkEdit: EditText? = null
    private var publishButton: Button? = null
    /**
     * Visible only after updateBusinessType reports a certified user.
     */
    private var limitsLayout: View? = null

    var digitalCurrencySymbol: String? = null
    private var legalCurrencySymbol: String? = null
    /**
     * Either "type_buy" or "type_sell". It starts as buy, is changed only by setupTabs, and is
     * read by loadCurrentPrice, bindNotes and setNumberHint.
     */
    private var type = "type_buy"
    private var certifiedUser = false
    private var businessType = "common"
    /**
     * The last notes given to bindNotes. setupTabs applies them again so the remark follows a tab
     * switch.
     */
    private var notes: NotesResp? = null
    /**
     * Null until updateNowPrice runs. It is copied into the confirm data's headPrice on every
     * confirm, so a confirm before any price sends null.
     */
    private var nowPrice: Double? = null
    /**
     * One instance for the view's whole life. Its fields are read at confirm time, so any change
     * made to it through getCurrentLimitData before then is what callBack sends.
     */
    private val limitData = C2CPlaceOrderLimitData()

    /**
     * Arguments in order: isBuy, orderType, priceType, floatRate, price, amount, min and max limit
     * money, remark, min KYC level, certified flag, business type, confirm data, payment minutes,
     * opponent user type, completed orders, completed rate, limit create date.
     */
    var callBack: ((Boolean, Int, Int, Double, Double, Double, Int, Int, String, Int, Boolean, String,
                    C2CPublishConfirmData, Int, String, Int, Int, Long) -> Unit)? = null
    var balanceQueryCallback: ((String, (C2CUserBalanceResp) -> Unit) -> Unit)? = null
    private var loadCurrentPriceCallback: ((String, String, String) -> Unit)? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.c2c_publish_order_header_view, this)
        // No tab is highlighted here; backgrounds are set only when setupTabs runs.
        val tabs = findView<LinearLayout>(R.id.ll_publish_tabs)
        DefaultOrderTabs().forEachIndexed { i, tab ->
            val tv = TextView(context)
            tv.setText(tab.txtId)
            tv.gravity = Gravity.CENTER
            // A click on index 0 selects buy; a click on any other index selects sell.
            tv.setOnClickListener { setupTabs(if (i == 0) "type_buy" else "type_sell") }
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabs.addView(tv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            tabViews.add(tv)
        }
        c2c_trade_input_sell = findView(R.id.c2c_trade_input_sell)
        cpl_kyc_limit = findView(R.id.cpl_kyc_limit)
        cpl_opponent_identity = findView(R.id.cpl_opponent_identity)
        cpl_payment_time = findView(R.id.cpl_payment_time)
        remarkEdit = findView(R.id.et_publish_remark)
        publishButton = findView(R.id.btn_publish)
        limitsLayout = findView(R.id.ll_publish_limits)

        // Initial labels come from the default levels of a fresh C2CPlaceOrderLimitData; a level
        // missing from its map leaves the text null.
        cpl_kyc_limit?.text = kycLevels()[limitData.minKycLevel]
        cpl_opponent_identity?.text = opponentIdentityLevels()[limitData.opponentIdentityLevel]
        cpl_payment_time?.text = paymentTimeLevels()[limitData.payTimeLevel]
        cpl_kyc_limit?.setOnClickListener(KycLimitClickListener(this))
        cpl_opponent_identity?.setOnClickListener(OpponentIdentityClickListener(this))
        cpl_payment_time?.setOnClickListener(PaymentTimeClickListener(this))

        c2c_trade_input_sell?.setNumberSubClick(SetListenerAction(this))
        // The trade input decides when the form is complete, and the publish button only mirrors
        // that state.
        c2c_trade_input_sell?.setSendOrderEnableCallback { publishButton?.isEnabled = it }
        // Reached through publish click, then notifyConfirm, then this callback. Limit money
        // strings are parsed and then truncated: "100.9" becomes 100.9 and then 100, while null or
        // non-numeric text sends 0.
        c2c_trade_input_sell?.setCallBack { isBuy, orderType, priceType, floatRate, price, amount, data ->
            data.headPrice = nowPrice
            callBack?.invoke(isBuy, orderType, priceType, floatRate, price, amount,
                limitData.minLimitMoney?.toDoubleOrNull()?.toInt() ?: 0,
                limitData.maxLimitMoney?.toDoubleOrNull()?.toInt() ?: 0,
                remarkEdit?.text?.toString() ?: "", limitData.minKycLevel, certifiedUser, businessType, data,
                paymentMinutes.getValue(limitData.payTimeLevel), userTypes.getValue(limitData.opponentIdentityLevel),
                limitData.completedOrder, limitData.completedRate, limitData.limitCreateDate)
        }
        // Starts disabled until the trade input reports the form as ready through the callback
        // above.
        publishButton?.isEnabled = false
        publishButton?.setOnClickListener { c2c_trade_input_sell?.notifyConfirm() }
    }

    /**
     * Returns the same mutable instance; despite the nullable return type, it is never null.
     */
    fun getCurrentLimitData(): C2CPlaceOrderLimitData? = limitData

    /** "type_buy" or "type_sell": marks the tab, switches the inputs and the remark. */
    fun setupTabs(type: String) {
        this.type = type
        val buy = type == "type_buy"
        val tabs = DefaultOrderTabs()
        // Only the selected tab gets its lineBgResId, and 0 clears the others. With buy false,
        // index 0 gives (true == false), which clears it, and index 1 gives (false == false),
        // which marks it.
        tabViews.forEachIndexed { i, tv -> tv.setBackgroundResource(if ((i == 0) == buy) tabs[i].lineBgResId else 0) }
        c2c_trade_input_sell?.setBuySellType(buy)
        notes?.let { bindNotes(it) }
        // A balance is requested only on the sell side and only once a digital symbol is known.
        if (!buy) digitalCurrencySymbol?.let { balanceQueryCallback?.invoke(it, EmptyBalanceCallback) }
        loadCurrentPrice()
    }

    fun setCoin(coin: OtcCoin) {
        // Together with the legal symbol below, this is what loadCurrentPrice needs before it will
        // ask for a price.
        digitalCurrencySymbol = coin.digital?.baseCurrency
        legalCurrencySymbol = coin.legal?.quoteCurrency
        c2c_trade_input_sell?.setCoin(coin)
        loadCurrentPrice()
    }

    fun setIndexTicker(price: Double) {
        c2c_trade_input_sell?.setIndexPrice(price)
    }

    /**
     * Registering loads at once, so setCoin may run before or after this.
     */
    fun setLoadCurrentPriceCallback(callback: (String, String, String) -> Unit) {
        loadCurrentPriceCallback = callback
        loadCurrentPrice()
    }

    private fun loadCurrentPrice() {
        // Until setCoin supplies both symbols, or while no callback is registered, the request is
        // skipped without any notice.
        val digital = digitalCurrencySymbol ?: return
        val legal = legalCurrencySymbol ?: return
        loadCurrentPriceCallback?.invoke(type, digital, legal)
    }

    fun setNumberSubCallback(callback: (String, (C2CUserBalanceResp) -> Unit) -> Unit) {
        balanceQueryCallback = callback
    }

    /** The best price on the other side, shown as the price hint and sent as the confirm page's head price. */
    fun updateNowPrice(price: Double) {
        nowPrice = price
        // Shown only as a hint to two decimals through formatTruncated; the price field's own text
        // is left untouched.
        c2c_trade_input_sell?.c2c_input_price?.setHint(formatTruncated(2, price))
    }

    fun updateBusinessType(certified: Boolean, businessType: String) {
        certifiedUser = certified
        this.businessType = businessType
        c2c_trade_input_sell?.setBusinessType(certified, businessType)
        // GONE removes the limits from the layout, but limitData still feeds callBack for
        // uncertified users.
        limitsLayout?.visibility = if (certified) VISIBLE else GONE
    }

    fun bindNotes(notes: NotesResp) {
        this.notes = notes
        // Overwrites whatever remark the user typed with the note for the current side.
        remarkEdit?.setText(if (type == "type_buy") notes.buyRemark else notes.sellRemark)
    }

    /** The available balance is the amount hint when selling. */
    fun setNumberHint(resp: C2CUserBalanceResp) {
        // Has no effect on the buy tab, so a balance that arrives after switching back to buy does
        // not become the amount hint.
        if (type == "type_sell") c2c_trade_input_sell?.setNumberHint(resp.available.toString())
    }
}
