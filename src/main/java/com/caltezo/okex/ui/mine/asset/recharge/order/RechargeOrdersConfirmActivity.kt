/*
 * Shows one fiat deposit or withdrawal order, either as a read-only detail or as a confirm step
 * before submitting, with the mode chosen by orderType. initData builds a presenter for that mode,
 * inflates the deposit or withdrawal bank section into ll_root, and hides rows for the mode. It
 * then asks the presenter to show history data or to load the asset detail. The presenter answers
 * through showAssetInfo, which fills the rows, enables confirm in confirm modes and may show
 * cancel for a withdrawal detail. Success callbacks close the screen, and the withdrawal callback
 * also posts a bus event and opens a result page.
 */
package com.caltezo.okex.ui.mine.asset.recharge.order

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.AssetLegalRechargeReq
import com.caltezo.biz.bean.AssetLegalWithdrawReq
import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.formatTimestamp
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.CommonDialog
import com.caltezo.okex.R
import com.caltezo.okex.config.isRechargeOrderConfirmEnabled
import com.caltezo.okex.ui.mine.asset.detail.AssetDetail
import com.caltezo.okex.ui.mine.asset.recharge.history.RechargeHistoryAdapter
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus

/**
 * 充提订单详情/确认页
 */
class RechargeOrdersConfirmActivity : BaseActivity(), RechargeOrdersContract.RechargeOrdersView {

    /**
     * The four screen modes. orderType picks the inflated bank layout, the title, the hidden rows,
     * what initData loads and what the confirm button submits.
     */
    companion object {
        // 充提记录进去
        const val RECHARGE_ORDER_DETAIL = 1

        // 充值确认
        const val RECHARGE_ORDER_CONFIRM = 2

        // 提现记录进去
        const val WITHDRAW_ORDER_DETAIL = 3

        // 提现确认
        const val WITHDRAW_ORDER_CONFIRM = 4
    }

    override fun getLayoutId(): Int = R.layout.activity_recharge_order_confirm

    /**
     * Views bound through bindView delegates. The fixed rows below are used by all four modes and
     * hidden per mode in initBankItems.
     */
    private val mAppBar: AppBarView by bindView(R.id.recharge_order_confirm_app_bar)
    private val ll_root: LinearLayout by bindView(R.id.ll_root)
    private val tvOrderNumber: RechargeOrdersConfirmItem by bindView(R.id.order_number)
    private val tvAmount: RechargeOrdersConfirmItem by bindView(R.id.amount)
    private val tvFees: RechargeOrdersConfirmItem by bindView(R.id.fees)
    private val tvStatus: RechargeOrdersConfirmItem by bindView(R.id.status)
    private val tvCreateTime: RechargeOrdersConfirmItem by bindView(R.id.create_time)
    private val tvUpdateTime: RechargeOrdersConfirmItem by bindView(R.id.update_time)
    /**
     * Wrap the confirm and cancel-withdraw buttons. Their visibility is set per mode, and
     * showAssetInfo can later reveal the cancel one.
     */
    val confirmContainer: LinearLayout by bindView(R.id.ll_confirm_container)
    val cancelContainer: LinearLayout by bindView(R.id.ll_cancel_container)
    private val mConfirmButton: TextView by bindView(R.id.confirm)
    private val mCancelWithdraw: TextView by bindView(R.id.cancel_withdraw)

    /**
     * Created in initData and null before that, so the safe calls elsewhere do nothing if they run
     * earlier.
     */
    private var presenter: RechargeOrdersContract.RechargeOrdersPresenter? = null

    /**
     * Must hold one of the companion modes before initData runs. The default 0 matches none, so no
     * title is set, nothing is loaded and the withdrawal layout is inflated.
     */
    @JvmField var orderType: Int = 0
    /** 历史记录 */
    @JvmField var historyData: BaseLegalHistoryData? = null
    /** 充值请求 */
    @JvmField var rechargeRequest: AssetLegalRechargeReq? = null
    /** 提现请求 */
    @JvmField var withdrawRequest: AssetLegalWithdrawReq? = null
    /** 订单详情 */
    @JvmField var orderData: AssetDetail? = null

    /**
     * Rows of the inflated bank section, looked up in initBankItems. Any of them stays null when
     * the inflated layout lacks that id, which is why every use goes through a safe call.
     */
    private var remitBankContainer: LinearLayout? = null
    private var remitBankName: RechargeOrdersConfirmItem? = null
    private var remitBankAccount: RechargeOrdersConfirmItem? = null
    private var remitSwiftCode: RechargeOrdersConfirmItem? = null
    private var remitBankCountry: RechargeOrdersConfirmItem? = null
    private var remitBankAddress: RechargeOrdersConfirmItem? = null
    private var remitAbaCode: RechargeOrdersConfirmItem? = null
    private var receiveBankContainer: LinearLayout? = null
    private var receiverName: RechargeOrdersConfirmItem? = null
    private var receiverCountry: RechargeOrdersConfirmItem? = null
    private var receiverAddress: RechargeOrdersConfirmItem? = null
    private var bankName: RechargeOrdersConfirmItem? = null
    private var bankAccount: RechargeOrdersConfirmItem? = null
    private var swiftCode: RechargeOrdersConfirmItem? = null
    private var bankCountry: RechargeOrdersConfirmItem? = null
    private var bankAddress: RechargeOrdersConfirmItem? = null
    private var proxyBankContainer: LinearLayout? = null
    private var middleSwiftCode: RechargeOrdersConfirmItem? = null
    private var middleCountry: RechargeOrdersConfirmItem? = null
    private var middleAbaNumber: RechargeOrdersConfirmItem? = null
    private var middleBankName: RechargeOrdersConfirmItem? = null
    private var middleBankAddress: RechargeOrdersConfirmItem? = null

    override fun initData() {
        // The presenter gets the mode when it is built, and it is attached before showHistory or
        // loadAssetInfo so it can call back into this view.
        presenter = OrderConfirmPresenter(orderType)
        presenter?.attachView(this)
        // The bank rows have to exist before any presenter callback fills them, so this runs
        // before the load calls.
        initBankItems()
        when (orderType) {
            RECHARGE_ORDER_DETAIL, WITHDRAW_ORDER_DETAIL -> {
                // Detail modes display the history record passed in. When historyData is null, the
                // rows stay empty.
                historyData?.let { presenter?.showHistory(it) }
            }
            RECHARGE_ORDER_CONFIRM, WITHDRAW_ORDER_CONFIRM -> {
                // Confirm modes load from orderData. When it is null, showAssetInfo is never
                // reached from here, so this class never enables the confirm button.
                orderData?.let { presenter?.loadAssetInfo(it) }
            }
        }
        setClickListeners()
    }

    fun setClickListeners() {
        // Only the two confirm modes submit, each with its own request. In detail modes, or when
        // the request is null, the click does nothing.
        mConfirmButton.setOnClickListener {
            when (orderType) {
                RECHARGE_ORDER_CONFIRM -> rechargeRequest?.let { presenter?.submitRecharge(it) }
                WITHDRAW_ORDER_CONFIRM -> withdrawRequest?.let { presenter?.submitWithdraw(it) }
            }
        }
        mCancelWithdraw.setOnClickListener {
            // Opens a confirmation dialog with an empty second text. The negative button only
            // dismisses it.
            val dialog = CommonDialog(this@RechargeOrdersConfirmActivity)
            dialog.showDialog(
                    getString(R.string.confirm_cancel_withdraw), "",
                    getString(R.string.cancel), View.OnClickListener { dialog.dismiss() },
                    getString(R.string.confirm), View.OnClickListener {
                // The positive button calls the presenter's refresh and then closes the dialog.
                presenter?.refresh()
                dialog.dismiss()
            })
        }
    }

    /**
     * Inflates the deposit or withdrawal bank section, caches its rows, and applies the per-mode
     * title and hidden rows. A feature flag then decides the extra bank rows and the fees row.
     */
    private fun initBankItems() {
        // 充值和提现显示的布局不同
        val itemView: View? = if (orderType == RECHARGE_ORDER_CONFIRM || orderType == RECHARGE_ORDER_DETAIL) {
            // With attachToRoot set to true, inflate returns ll_root itself. itemView is therefore
            // the root, and the lookups below search everything under it.
            LayoutInflater.from(this).inflate(R.layout.item_recharge, ll_root, true)
        } else {
            LayoutInflater.from(this).inflate(R.layout.item_withdraw, ll_root, true)
        }
        remitBankContainer = itemView?.findViewById(R.id.ll_remit_bank)
        remitBankName = itemView?.findViewById(R.id.payment_bank_name)
        remitBankAccount = itemView?.findViewById(R.id.payment_bank_account)
        remitSwiftCode = itemView?.findViewById(R.id.payment_bank_swift_code)
        remitBankCountry = itemView?.findViewById(R.id.payment_bank_country)
        remitBankAddress = itemView?.findViewById(R.id.payment_bank_address)
        remitAbaCode = itemView?.findViewById(R.id.payment_bank_aba_code)
        receiveBankContainer = itemView?.findViewById(R.id.ll_receive_bank)
        receiverName = itemView?.findViewById(R.id.people_name)
        receiverCountry = itemView?.findViewById(R.id.people_country)
        receiverAddress = itemView?.findViewById(R.id.people_address)
        bankName = itemView?.findViewById(R.id.bank_name)
        bankAccount = itemView?.findViewById(R.id.bank_account)
        swiftCode = itemView?.findViewById(R.id.swift_code)
        bankCountry = itemView?.findViewById(R.id.bank_country)
        bankAddress = itemView?.findViewById(R.id.bank_address)
        proxyBankContainer = itemView?.findViewById(R.id.ll_proxy_bank)
        middleSwiftCode = itemView?.findViewById(R.id.middle_bank_swift_code)
        middleCountry = itemView?.findViewById(R.id.country)
        middleAbaNumber = itemView?.findViewById(R.id.middle_bank_aba_number)
        middleBankName = itemView?.findViewById(R.id.middle_bank_name)
        middleBankAddress = itemView?.findViewById(R.id.middle_bank_address)

        // Each mode hides its own rows. For example, WITHDRAW_ORDER_CONFIRM keeps the amount and
        // fees rows and hides the order number, status, both times and the cancel container.
        when (orderType) {
            RECHARGE_ORDER_DETAIL -> {
                mAppBar.setTitle(getString(R.string.recharge_order_detail))
                tvFees.visibility = View.GONE
                confirmContainer.visibility = View.GONE
                cancelContainer.visibility = View.GONE
            }
            RECHARGE_ORDER_CONFIRM -> {
                mAppBar.setTitle(getString(R.string.recharge_order_confirm))
                tvOrderNumber.visibility = View.GONE
                tvFees.visibility = View.GONE
                tvStatus.visibility = View.GONE
                tvCreateTime.visibility = View.GONE
                tvUpdateTime.visibility = View.GONE
                cancelContainer.visibility= View.GONE
            }
            WITHDRAW_ORDER_DETAIL -> {
                mAppBar.setTitle(getString(R.string.withdraw_order_detail))
                confirmContainer.visibility = View.GONE
                cancelContainer.visibility = View.GONE
            }
            WITHDRAW_ORDER_CONFIRM -> {
                mAppBar.setTitle(getString(R.string.withdraw_order_confirm))
                tvOrderNumber.visibility = View.GONE
                tvStatus.visibility = View.GONE
                tvCreateTime.visibility = View.GONE
                tvUpdateTime.visibility = View.GONE
                cancelContainer.visibility = View.GONE
            }
        }
        // When the flag is on, the ABA and middle-bank rows are shown. When it is off, they are
        // hidden.
        remitAbaCode?.visibility = if (isRechargeOrderConfirmEnabled(this)) View.VISIBLE else View.GONE
        middleAbaNumber?.visibility = if (isRechargeOrderConfirmEnabled(this)) View.VISIBLE else View.GONE
        middleBankName?.visibility = if (isRechargeOrderConfirmEnabled(this)) View.VISIBLE else View.GONE
        middleBankAddress?.visibility = if (isRechargeOrderConfirmEnabled(this)) View.VISIBLE else View.GONE
        // This assignment runs after the per-mode branches, so the flag alone sets the final
        // visibility of the fees row in every mode.
        tvFees.visibility = if (!isRechargeOrderConfirmEnabled(this)) View.VISIBLE else View.GONE
    }

    /**
     * Presenter callback with the loaded order. It fills every row, chooses the fees text and the
     * status color, sets the bank sections' visibility and updates the buttons.
     */
    override fun showAssetInfo(data: AssetDetail) {
        middleAbaNumber?.setValueText(data.bankName)
        middleBankName?.setValueText(data.address)
        middleBankAddress?.setValueText(data.country)

        tvOrderNumber.setValueText(data.remark) // 订单号
        tvAmount.setValueText(getString(R.string.dollar, data.limit.formatGroupedWithMode(2))) // 数量
        // type 1 and type 2 each use a fixed description. Any other type formats balance and fee
        // with formatFixedZeros(2) into the withdraw_fee_des2 template.
        val feesStr: String = when (data.type) {
            1 -> {
                getString(R.string.withdraw_fee_noble_bank_des)
            }
            2 -> {
                getString(R.string.withdraw_fee_okcoin_des)
            }
            else -> {
                getString(R.string.withdraw_fee_des2, data.balance.formatFixedZeros(2), data.fee.formatFixedZeros(2))
            }
        }
        tvFees.setValueText(feesStr) // 手续费

        // The status text color depends on the mode. See updateStatusColor.
        updateStatusColor(data)
        tvCreateTime.setValueText(formatTimestamp(data.startTime, "yyyy-MM-dd HH:mm:ss")) // 创建时间
        tvUpdateTime.setValueText(formatTimestamp(data.endTime, "yyyy-MM-dd HH:mm:ss")) // 更新时间

        // type 1 hides all three bank sections. The card rows below are still written, just not
        // shown.
        if (data.type == 1) {
            remitBankContainer?.visibility = View.GONE
            receiveBankContainer?.visibility = View.GONE
            proxyBankContainer?.visibility = View.GONE
        }
        data.fromCard?.let { // 汇入银行
            remitBankName?.setValueText(it.cardName)
            remitBankAccount?.setValueText(it.cardNumber)
            remitSwiftCode?.setValueText(it.swiftCode)
            remitBankCountry?.setValueText(it.country)
            remitBankAddress?.setValueText(it.address)
            remitAbaCode?.setValueText(it.abaCode)
        }
        // 汇入人信息
        data.toCard?.let {
            receiverName?.setValueText(it.userName)
            receiverCountry?.setValueText(it.userCountry)
            receiverAddress?.setValueText(it.userAddress)
            bankName?.setValueText(it.cardName)
            bankAccount?.setValueText(it.cardNumber)
            swiftCode?.setValueText(it.swiftCode)
            bankCountry?.setValueText(it.country)
            bankAddress?.setValueText(it.address)
        }
        // 中转银行
        middleSwiftCode?.setValueText(data.cardNumber)
        middleCountry?.setValueText(data.swiftCode)
        // This runs after the type 1 hide, so it sets the proxy container's final state. For
        // example, with type 1 and a non-empty cardNumber, the container is shown again. It stays
        // hidden only when both values are empty.
        proxyBankContainer?.visibility = if (TextUtils.isEmpty(data.cardNumber) && TextUtils.isEmpty(data.swiftCode)) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // 充值确认，提现确认页面，订单数据回调后才可点击提交；提现详情页面中，可取消的提现，将取消提现按钮显示
        when (orderType) {
            // In confirm modes, the button is enabled only once order data has arrived.
            RECHARGE_ORDER_CONFIRM, WITHDRAW_ORDER_CONFIRM -> {
                mConfirmButton.isEnabled = true
            }
            WITHDRAW_ORDER_DETAIL -> {
                when (data.cardType) {
                    // In a withdrawal detail, cardType 0 shows the cancel container and any other
                    // value hides it.
                    0 -> cancelContainer.visibility = View.VISIBLE
                    else -> cancelContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Recharge details take their color from getStatusColor and withdrawal details from
     * getStatusTextColor, both keyed on cardType. The confirm modes use the subtitle color,
     * although their status row was hidden in initBankItems.
     */
    private fun updateStatusColor(data: AssetDetail) {
        val color = when (orderType) {
            RECHARGE_ORDER_DETAIL -> RechargeHistoryAdapter.getStatusColor(data.cardType)
            WITHDRAW_ORDER_DETAIL -> RechargeHistoryAdapter.getStatusTextColor(data.cardType)
            else -> ContextCompat.getColor(this, R.color.subtitle_color)
        }
        tvStatus.setValueTextAndColor(data.statusText, color)
    }

    /**
     * Presenter callback that changes only the enabled state of the cancel-withdraw button.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        mCancelWithdraw.isEnabled = enabled
    }

    override fun onRechargeSuccess() {
        // Recharge success only closes the screen, with no event and no result page.
        finish()
    }

    override fun onWithdrawSuccess() {
        // finish() only schedules the close, so the event and the navigation below still run with
        // this activity as the context.
        finish()
        // Only RECHARGE_ORDER_CONFIRM counts as a recharge here. Every other mode takes the
        // withdrawal event and strings.
        val isRecharge = (orderType == RECHARGE_ORDER_CONFIRM)
        if (isRecharge) {
            RxBus.post("event_legal_recharge_success")
        } else {
            RxBus.post("event_legal_withdraw_success")
        }
        // Opens the "fiat_result" route with title, content and subContent strings picked by
        // isRecharge.
        ORouter.create(this)
                .put("title", getString(if (isRecharge) {
                    R.string.recharge_legal_success_title
                } else {
                    R.string.withdraw_legal_success_title
                }))
                .put("content", getString(if (isRecharge) {
                    R.string.recharge_legal_success_content
                } else {
                    R.string.withdraw_legal_success_content
                }))
                .put("subContent", getString(if (isRecharge) {
                    R.string.recharge_legal_success_subcontent
                } else {
                    R.string.withdraw_legal_success_subcontent
                }))
                .nav("fiat_result")
    }

    /**
     * Presenter callback that changes only the enabled state of the confirm button, the same
     * button showAssetInfo enables in confirm modes.
     */
    override fun setCancelEnabled(enabled: Boolean) {
        mConfirmButton.isEnabled = enabled
    }
}
