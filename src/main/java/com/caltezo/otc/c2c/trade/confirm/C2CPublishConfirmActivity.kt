/*
 * Shows a confirmation screen for publishing a C2C order and submits it. It reads the request in
 * `req` and the display data in `confirmData`. `initData` builds a presenter for the request's
 * side, attaches this activity as its view and wires the password field and the confirm button.
 * `initViews` fills the summary rows from the two objects, and fills the opponent-restriction rows
 * only when `blockTrade` is set. The overridden `PublishView` methods are how results come back:
 * they toggle the password row, raise single-action alerts through the shared `dialog`, or hand
 * off to the result screen.
 */
package com.caltezo.otc.c2c.trade.confirm

import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatCompact
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.formatTruncated
import com.caltezo.core.ktx.ActivityNavigator
import com.caltezo.core.widget.dialog.CommonDialog
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.c2c.trade.confirm.view.C2CTradeConfirmItem
import java.util.concurrent.TimeUnit

class C2CPublishConfirmActivity : BaseActivity(), PublishContract.PublishView {

    /**
     * 交易数据
     */
    @JvmField
    var req: C2CPublishOrderReq? = null

    /**
     * Decides whether the restriction rows are filled and shown in initViews; when false they are
     * all hidden.
     */
    @JvmField
    var blockTrade: Boolean = false

    /**
     * 确认页面所需数据
     */
    @JvmField
    var confirmData: C2CPublishConfirmData? = null

    /**
     * 抽象控制器，由具体子类实例化
     */
    private lateinit var mPresenter: PublishContract.PublishPresenter

    /**
     * Stays false until showHasTradePasswd sets it, so until then the confirm button does not
     * depend on the password field.
     */
    private var tradePwdRequired: Boolean = false

    /**
     * Keeps at most one alert on screen, because each show* method dismisses the previous dialog
     * before creating a new one.
     */
    private var dialog: CommonDialog? = null

    /**
     * 价格(带header)
     */
    private val tvLimitWithHeader: C2CTradeConfirmItem by bindView(R.id.limit_order_with_header)

    /**
     * 数量
     */
    private val tvAmount: C2CTradeConfirmItem by bindView(R.id.amount)

    /**
     * 单笔限额
     */
    private val tvSingleLimit: C2CTradeConfirmItem by bindView(R.id.single_limit)

    /**
     * 付款时间
     */
    private val tvTimeLimit: C2CTradeConfirmItem by bindView(R.id.payment_time_limit)

    /**
     * 对手要求
     */
    private val tvOpponentLimit: C2CTradeConfirmItem by bindView(R.id.opponent_limit)

    /**
     * 对手身份
     */
    private val tvOpponentIdentity: C2CTradeConfirmItem by bindView(R.id.opponent_identity)

    /**
     * 注册时间
     */
    private val tvRegisterTime: C2CTradeConfirmItem by bindView(R.id.register_time)

    /**
     * 历史订单
     */
    private val tvCompletedOrder: C2CTradeConfirmItem by bindView(R.id.completed_order)

    /**
     * 历史完成率
     */
    private val tvCompletedRate: C2CTradeConfirmItem by bindView(R.id.completed_rate)

    /**
     * The password field's text is copied into req on confirm, and its emptiness gates the confirm
     * button.
     */
    private val mLlTradePwd: LinearLayout by bindView(R.id.ll_trade_pwd)
    private val mTvTip: TextView by bindView(R.id.tv_tip)
    private val mEtTradePwd: TextView by bindView(R.id.et_trade_pwd)
    private val mTvConfirm: TextView by bindView(R.id.tv_confirm)

    /**
     * Both req and its side must be non-null here, or the !! throws; the side chooses how the
     * presenter is built.
     */
    override fun initData() {
        mPresenter = PublishPresenterImpl(req!!.side!!)
        mPresenter.attachView(this)
        bindListeners()
    }

    /**
     * Reloads on every resume, including the return from the kyc, security, transfer or bank-card
     * screens opened by the alerts.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.reload()
    }

    override fun onStop() {
        super.onStop()
        mPresenter.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destroy()
    }

    fun bindListeners() {
        // Re-evaluates the confirm button after every edit of the password.
        mEtTradePwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                showBuyForm()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // throttleFirst lets the first tap through and drops further taps for 2 seconds, so a
        // quick double tap publishes only once.
        RxView.clicks(mTvConfirm).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // The field's text is copied even when no password is required, and is then whatever
            // the hidden field holds.
            req?.tradePassword = mEtTradePwd.text.toString()
            mPresenter.publishOrder(req!!)
        }
    }

    override fun showBuyForm() {
        // Enabled when no password is required or the field has text; with tradePwdRequired true
        // and an empty field it is disabled.
        mTvConfirm.isEnabled = (!tradePwdRequired || mEtTradePwd.text.isNotEmpty())
    }

    override fun initViews() {
        // If either object is missing, the views keep their layout defaults.
        if (req == null || confirmData == null) {
            return
        }

        val config = C2CTradeConfig.instance.loadConfig()
        checkPriceHint()

        // Any side other than "buy" gets the sell header.
        tvLimitWithHeader.setTopText(getString(
                if ("buy" == req!!.side) R.string.c2c_publish_confirm_buy else R.string.c2c_publish_confirm_sell,
                req?.baseCurrency?.uppercase()))
        tvLimitWithHeader.setKeyText(getString(
                if ("limit" == req!!.type) R.string.c2c_publish_fixed else R.string.c2c_publish_floatling))
        tvLimitWithHeader.setValueText(
                "${formatTruncated(confirmData!!.priceDigit, req!!.price!!)}${req?.quoteCurrency?.uppercase()}")

        // This is an estimated quote value, for example baseAmount 2 at price 7.1 gives 14.2,
        // formatted with the price precision.
        val amount = req!!.baseAmount * req!!.price!!
        tvAmount.setValueText(
                "${req!!.baseAmount.formatGroupedWithMode(confirmData!!.amountDigit)}${req?.baseCurrency?.uppercase()}" +
                        "(≈${amount.formatGroupedWithMode(confirmData!!.priceDigit)}${req?.quoteCurrency?.uppercase()})")

        if (blockTrade) {
            // 单笔限额
            val floor = if (req!!.isBlockTrade!!) config.blockMinLimit else config.commonBottomMinLimit
            // A minimum below the floor is replaced by the floor; with a floor of 100, a minimum
            // of 50 shows 100 and a minimum of 200 shows 200.
            val min = if (req!!.quoteMinAmountPerOrder!! < floor) floor.formatCompact() else req!!.quoteMinAmountPerOrder!!.formatGroupedWithMode(confirmData!!.priceDigit)
            // A maximum at or below the floor shows the max_money text instead of a number.
            val max = if (req!!.quoteMaxAmountPerOrder!! > floor) req!!.quoteMaxAmountPerOrder!!.formatGroupedWithMode(confirmData!!.priceDigit) else getString(R.string.max_money)
            tvSingleLimit.setValueText("$min-$max")
            tvSingleLimit.visibility = View.VISIBLE

            // 付款时间限制
            if ("sell" == req!!.side) {
                // Only 10, 15 and 20 set a text; any other value still makes the row visible with
                // its previous text.
                when (req!!.unpaidOrderTimeoutMinutes) {
                    10 -> tvTimeLimit.setValueText(getString(R.string.c2c_payment_time_10))
                    15 -> tvTimeLimit.setValueText(getString(R.string.c2c_payment_time_15))
                    20 -> tvTimeLimit.setValueText(getString(R.string.c2c_payment_time_20))
                }
                tvTimeLimit.visibility = View.VISIBLE
            }

            // 对手KYC等级
            when (req!!.minKycLevel) {
                1 -> tvOpponentLimit.setValueText(getString(R.string.kyc_limit_1))
                2 -> tvOpponentLimit.setValueText(getString(R.string.kyc_limit_2))
                3 -> tvOpponentLimit.setValueText(getString(R.string.kyc_limit_3))
            }
            tvOpponentLimit.visibility = View.VISIBLE

            // 对手身份
            when (req!!.userType) {
                "certified" -> tvOpponentIdentity.setValueText(getString(R.string.c2c_opponent_identity_certified))
                "common" -> tvOpponentIdentity.setValueText(getString(R.string.c2c_opponent_identity_uncertified))
                "all" -> tvOpponentIdentity.setValueText(getString(R.string.c2c_all))
            }
            tvOpponentIdentity.visibility = View.VISIBLE

            // 注册时间限制
            if (req!!.maxUserCreatedDate != 0L) {
                tvRegisterTime.setValueText(getString(R.string.c2c_publish_regist_time_hint, req!!.maxUserCreatedDate!!.formatDate()))
                tvRegisterTime.visibility = View.VISIBLE
            }

            // 历史完成订单
            if (req!!.minCompletedOrderQuantity!! >= 0) {
                tvCompletedOrder.setValueText(req!!.minCompletedOrderQuantity.toString())
                tvCompletedOrder.visibility = View.VISIBLE
            }

            // 历史完成率
            if (req!!.minCompletionRate!! > 0 || req?.minCompletionRate == 0.0) {
                tvCompletedRate.setValueText("${(req!!.minCompletionRate!! * 100).toInt()}%")
                tvCompletedRate.visibility = View.VISIBLE
            }
        } else {
            // Without a block trade every restriction row is removed from the layout.
            tvSingleLimit.visibility = View.GONE
            tvTimeLimit.visibility = View.GONE
            tvOpponentLimit.visibility = View.GONE
            tvOpponentIdentity.visibility = View.GONE
            tvRegisterTime.visibility = View.GONE
            tvCompletedOrder.visibility = View.GONE
            tvCompletedRate.visibility = View.GONE
        }
    }

    /**
     * 价格提示
     */
    private fun checkPriceHint() {
        // Without a head price no tip is shown.
        val headPrice = confirmData!!.headPrice ?: return
        // A buy priced above the head price, or a sell priced below it, gets a warning that quotes
        // the head price.
        if (req?.side == "buy" && req!!.price!! > headPrice) showPriceTip(true)
        if (req?.side == "sell" && req!!.price!! < headPrice) showPriceTip(false)
    }

    fun showPriceTip(more: Boolean) {
        val res = if (more) R.string.c2c_publish_confirm_more_tip else R.string.c2c_publish_confirm_less_tip
        // The string resource is filled with the formatted head price and parsed as HTML, so it
        // can carry markup.
        mTvTip.text = Html.fromHtml(getString(res, formatTruncated(confirmData!!.priceDigit, confirmData!!.headPrice!!)))
        mTvTip.visibility = View.VISIBLE
    }

    override fun showHasTradePasswd(required: Boolean) {
        // Also re-runs showBuyForm, because the button's enabled state depends on this flag.
        tradePwdRequired = required
        mLlTradePwd.visibility = if (required) View.VISIBLE else View.GONE
        showBuyForm()
    }

    /**
     * Alert whose action button leads to the kyc route.
     */
    override fun showMessage(msg: String) {
        dialog?.dismiss()
        dialog = CommonDialog(this).showDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                getString(R.string.please_complete_kyc), View.OnClickListener {
            dialog?.dismiss()
            ORouter.create(this).nav("kyc")
        })
    }

    /**
     * Alert whose action button leads to the security route.
     */
    override fun showNotice(msg: String) {
        dialog?.dismiss()
        dialog = CommonDialog(this).showDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                getString(R.string.otc_bind), View.OnClickListener {
            dialog?.dismiss()
            ORouter.create(this).nav("security")
        })
    }

    /**
     * Alert whose action button opens the assets_transfer route with asset_transfer_type 4.
     */
    override fun showLimitError(msg: String) {
        dialog?.dismiss()
        dialog = CommonDialog(this).showDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                getString(R.string.otc_transfer), View.OnClickListener {
            dialog?.dismiss()
            ORouter.create(this).put("asset_transfer_type", 4).nav("assets_transfer")
        })
    }

    /**
     * Alert whose action button opens AddBankCardActivity.
     */
    override fun showBalanceError(msg: String) {
        dialog?.dismiss()
        dialog = CommonDialog(this).showDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                getString(R.string.otc_bind), View.OnClickListener {
            dialog?.dismiss()
            ActivityNavigator.startActivity(this, AddBankCardActivity::class.java)
        })
    }

    override fun showResult(success: Boolean, msg: String) {
        // Finishing first removes this screen, so going back from the result screen does not
        // return here.
        finish()
        ORouter.create(this).put("isSuccess", success).put("msg", msg).nav("c2c_publish_result")
    }

    override fun getLayoutId(): Int = R.layout.legal_trade_confirm

    companion object
}
