/*
 * Drives an in-app withdrawal form for one coin. Picking a coin inflates the form stub, then
 * loadWithdrawInfo fetches limits, balance and the last-used address, and updateWithdrawInfo and
 * bindAddress put them on screen. Form state lives in the data-bound view models on
 * viewStubBinding and in addressState, whose mode chooses between a typed-in target (0) and a
 * saved address (1). Property-change callbacks and a memo text watcher call updateSubmitState
 * after each edit. Submitting runs local amount checks, a verify request and a confirm dialog,
 * whose success clears the form and reloads the info.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.USDecimalFormat
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatWith
import com.caltezo.core.ktx.loadImage
import com.caltezo.core.ktx.parseNumber
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.DensityUtil2
import com.caltezo.core.util.DrawableTouchListener
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.ToastUtils
import com.caltezo.core.widget.tipswindow.AnchorPopupWindow
import com.caltezo.core.widget.tipswindow.TipsPopupWindow
import com.caltezo.kyc.flow.KycFlow
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.databinding.CoinSelectPromptBinding
import com.caltezo.okex.databinding.WithdrawBinding2
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.address.NetAddressSelectActivity
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel
import com.caltezo.okex.wiget.SingleTextSwitch
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList

class WithdrawInnerFragment : LazyFragment() {
    companion object {
        /**
         * The currency may be null; it is stored under CURRENCY_BEAN and read back in initViews as
         * the coin to preselect.
         */
        fun newInstance(currency: SupportCurrency?): WithdrawInnerFragment {
            val fragment = WithdrawInnerFragment()
            val args = Bundle()
            args.putParcelable(SupportCurrency.CURRENCY_BEAN, currency)
            fragment.arguments = args
            return fragment
        }

        /**
         * Preference keys whose stored boolean defaults to true, meaning "not shown yet"; each is
         * set to false once its dialog or tip has appeared, so each shows only once per install.
         */
        private var firstInitKey = "is_first_init_inner"
        private var firstTipKey = "is_first_tip_inner"

        val initKey: String
            get() = firstInitKey

        val tipKey: String
            get() = firstTipKey
    }

    override fun getLayoutId(): Int = R.layout.fg_withdraw_inner

    /**
     * Set in initViews with DOWN rounding. coinFormat always prints eight decimals (1.123456789
     * gives "1.12345678"), and shortFormat drops trailing zeros (2.50 gives "2.5").
     */
    var coinFormat: DecimalFormat? = null
        private set
    var shortFormat: DecimalFormat? = null
        private set

    /**
     * Binding of the fragment root, which holds the coin selector, the prompt text and the
     * ViewStub proxy for the form.
     */
    var binding: CoinSelectPromptBinding? = null
        private set
    /**
     * Null until the form stub is inflated, and every form access goes through ?., so calls made
     * before a coin is chosen do nothing.
     */
    var viewStubBinding: WithdrawBinding2? = null

    /**
     * mode 1 means a saved address is used and 0 means manual input. addressFlag is 1 only while
     * the server returned a usable last address.
     */
    class InputState(var mode: Int = 1, var addressFlag: Int = 0)

    /**
     * Set to true just before each inflate call; it gates the memo watcher in initListeners and
     * the reload in onLazyLoad.
     */
    var currencyReady = false
    /**
     * On the first visible pass ever, the transfer explanation dialog is shown. Data is reloaded
     * only if a coin is set and a cancel-withdraw event arrived while the page was away.
     */
    override fun onLazyLoad() {
        if (SPUtils.getBoolean(initKey, true)) {
            TransferInnerDialog().show(fragmentManager, "")
            SPUtils.put(initKey, false)
        }
        if (this.currencyReady && this.needsRefresh) {
            this.loadWithdrawInfo()
            this.needsRefresh = false
        }
    }

    /**
     * Only subscriptions keyed by this fragment are dropped here; those keyed by lock (the cancel
     * event and the currency list) live until onDestroy, so a cancel made while the page is hidden
     * is still recorded.
     */
    override fun onLazyUnload() {
        hideKeyboard()
        SubHelper.unsubscribe(this)
        binding?.coinSelectView?.unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        SubHelper.unsubscribe(lock)
    }

    /**
     * Set by RefreshConsumer and cleared by onLazyLoad after it reloads.
     */
    var needsRefresh = false
    var currencyId: Int = 0
    /**
     * Balance minus the default fee, floored at 0; it backs the "all" button and the balance check
     * in verifyWithdrawal.
     */
    var availableBalance: Double = 0.0
        private set
    /**
     * The last successful server response; null until the first load succeeds, and bindAddress and
     * buildPromptText read it with !!.
     */
    var withdrawInfo: AssetBean.WithdrawInfoResp? = null
    /**
     * The saved address used in mode 1; it comes from lastAddress or from the address picker.
     */
    var selectedAddress: AssetBean.WithdrawAddress? = null
    /**
     * The network target picked in NetAddressSelectActivity; in manual mode its targetType goes
     * into both requests.
     */
    private var targetInfo : AssetBean.WithdrawTarget? = null
    private var currency : SupportCurrency? = null

    /**
     * The formats are built first because bindAddress and AmountChangedCallback later use them
     * with !!.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        this.coinFormat = USDecimalFormat("0.00000000")
        this.coinFormat!!.roundingMode = RoundingMode.DOWN
        this.shortFormat = USDecimalFormat("#.########")
        this.shortFormat!!.roundingMode = RoundingMode.DOWN

        binding = DataBindingUtil.bind<CoinSelectPromptBinding>(view)
        binding?.coinSelectView?.tv_select_title?.text = resources.getString(R.string.withdraw_coin_type)

        currency = arguments.getParcelable(SupportCurrency.CURRENCY_BEAN)
        val tipText = SpannableStringBuilder(resources.getString(R.string.text_prompt_prior))
        val length = tipText.length
        tipText.append(resources.getString(R.string.text_prompt_later))
        binding?.promptText?.text = tipText
        // Tapping the prompt reopens the same dialog that onLazyLoad shows on the first visit.
        binding?.promptText?.setOnClickListener { TransferInnerDialog().show(fragmentManager, "") }

        // The listener must be in place before any inflate call, since onInflate is what fills
        // viewStubBinding.
        binding?.viewStubProxy?.setOnInflateListener(WithdrawInnerInflateListener())
        // The first callback inflates the form and loads info for the coin the selector settles
        // on; the second fetches the list of supported currencies.
        binding?.coinSelectView?.bindSelectedCurrency(this, currency, { //inflate viewstub
            currencyReady = true
            // After the first inflation the data-binding proxy returns a null viewStub, so later
            // calls skip the inflate and the form is reused.
            binding?.viewStubProxy?.viewStub?.inflate()
            binding?.coinSelectView?.let {
                currencyId = it.currencyId
                currencyName = it.currencyName
                fullName = it.fullName
            }
            // Resetting mode to 1 lets updateWithdrawInfo open on the saved-address side when the
            // new coin has a last address.
            addressState.mode = 1
            clearInputs()
            loadWithdrawInfo()
        }, { fetchSupportCurrencies() })

        // Request code 123 is matched again in onActivityResult, which applies the chosen coin.
        binding?.coinSelectView?.setOnCoinSelectClickListener { currencyId ->
            addressState.mode = 1
            CoinSelectActivity.start(this, 3, currencyId, 123)
        }

        // Repeats the setup from the bindSelectedCurrency callback for a coin tapped directly in
        // the selector.
        binding?.coinSelectView?.setOnItemClickListener {
            currencyReady = true
            binding?.viewStubProxy?.viewStub?.inflate()
            binding?.coinSelectView?.let {
                currencyId = it.currencyId
                currencyName = it.currencyName
                fullName = it.fullName
            }
            addressState.mode = 1
            clearInputs()
            loadWithdrawInfo()
        }
    }

    /**
     * fetch support currencies
     */
    private fun fetchSupportCurrencies() {
        // The request is keyed by lock, so it is not cancelled by onLazyUnload. A response with
        // code 0 feeds the list to the selector; any other code shows the server message, if there
        // is one.
        WsSessionManager
                .createService(ApiService::class.java)
                .loadAssetCurrency(true, true, false)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SupportCurrency>>>(lock, true) {
                    override fun onResponse(resp: BaseResp<ArrayList<SupportCurrency>>?): Boolean {
                        return if (resp != null && resp.code == 0) {
                            binding?.coinSelectView?.setFavoriteCurrencies(resp)
                            true
                        } else {
                            resp?.msg?.let { it.showToastText() }
                            false
                        }
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    /**
     * onInflate calls this after currencyReady has been set, so the memo watcher is attached once
     * the form exists.
     */
    override fun initListeners() {
        super.initListeners()
        if (this.currencyReady) {
            viewStubBinding?.addressInclude?.memoInput?.addTextChangedListener(textWatcher)
        }
    }

    var currencyName: String = ""
    var fullName = ""

    /**
     * A tag object that groups the longer-lived subscriptions, which are released together in
     * onDestroy.
     */
    val lock = Any()

    override fun onStart() {
        super.onStart()
    }

    /**
     * currency -1 means "use currencyId". currencyName is used only for the result screen, and
     * addressId and targetType go to the request unchanged. Any failed response or network error
     * hides the address switch and falls back to manual mode.
     */
    fun loadWithdrawInfo(currency: Int = -1, currencyName: String = "", addressId : Long = 0L, isJumpSuccessView : Boolean = false, targetType : Int = -1) {
        WsSessionManager
                .createService(ApiService::class.java)
                .getWithdrawInfo(if (currency == -1) currencyId else currency, addressId, false, targetType)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawInfoResp>>(this, "1", true) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawInfoResp>): Boolean {
                        // A code-0 response with null data takes this reset and also the toast
                        // branch below.
                        if (resp.code != 0 || resp.data == null) {
                            viewStubBinding?.addressInclude?.textSwitch?.visibility = View.INVISIBLE
                            addressState.addressFlag = 0
                            addressState.mode = 0
                            viewStubBinding?.addressInclude?.textSwitch?.setInitStatue(false)
                        }
                        if (resp.code == 0 && resp.data != null) {
                            withdrawInfo = resp.data
                            // The KYC level is stored before updateWithdrawInfo runs, because
                            // buildPromptText reads it to decide on the verification link.
                            KycFlow.currentLevel.level = resp.data.level
                            updateWithdrawInfo()
                            if (isJumpSuccessView){
                                val state = ResultActivity.successStatus
                                ORouter.create(activity).put("state", state)
                                        .put("currency", currency)
                                        .put("currencyName", currencyName)
                                        .nav("withdrawal_result")
                            }
                        } else {
                            resp.msg.showToastText()
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        R.string.err_common.showToastRes()
                        viewStubBinding?.addressInclude?.textSwitch?.visibility = View.INVISIBLE
                        addressState.addressFlag = 0
                        addressState.mode = 0
                        viewStubBinding?.addressInclude?.textSwitch?.setInitStatue(false)
                        return false
                    }
                })
    }

    /**
     * If nothing is loaded yet, this starts a load, and that load calls back here once data
     * arrives.
     */
    fun updateWithdrawInfo() {
        if (withdrawInfo == null) {
            loadWithdrawInfo()
        } else {
            withdrawInfo?.let {
                // The memo row appears only when the coin needs a tag; verifyWithdrawal and
                // updateSubmitState apply the same rule.
                if (it.needTag) viewStubBinding?.addressInclude?.layoutMemo?.visibility = View.VISIBLE
                else viewStubBinding?.addressInclude?.layoutMemo?.visibility = View.GONE
            }
            selectedAddress = withdrawInfo?.lastAddress
            // An id of 0 is treated like a missing address.
            if (withdrawInfo!!.lastAddress == null || withdrawInfo!!.lastAddress?.id == 0L) {
                viewStubBinding?.addressInclude?.textSwitch?.visibility = View.INVISIBLE
                addressState.addressFlag = 0
                // setInitStatue fires no callback when the manual side is already selected
                addressState.mode = 0
                viewStubBinding?.addressInclude?.textSwitch?.setInitStatue(false)
            } else {
                viewStubBinding?.addressInclude?.textSwitch?.visibility = View.VISIBLE
                addressState.addressFlag = 1
                // The bitwise and is 1 only if both are 1; for example, flag 1 with mode 0 keeps
                // the manual side, so a user's switch to manual survives a reload until something
                // resets mode to 1.
                if ((addressState.addressFlag and addressState.mode) == 1) viewStubBinding?.addressInclude?.textSwitch?.setInitStatue(true)
                else viewStubBinding?.addressInclude?.textSwitch?.setInitStatue(false)
            }
            bindAddress()
        }
    }

    /**
     * Fills the saved-address row, the minimum-amount warning and the available balance, then
     * wires the "all" and submit buttons; it is called only when withdrawInfo is non-null.
     */
    private fun bindAddress() {
        imgAddrForward.setImageDrawable(resources.getDrawable(R.drawable.icon_forward))
        imgAddrLogo.loadImage(selectedAddress?.img)
        tvAddrName.setTextColor(ContextCompat.getColor(this.activity.applicationContext, R.color.title_color))
        tvAddrName.text = selectedAddress?.title
        tvAddrInfo.text = selectedAddress?.address
        var balance = 0.0
        viewStubBinding?.maxItem?.warningText = resources.getString(R.string.min_amount, withdrawInfo?.singleMin)
        balance = java.lang.Double.parseDouble(withdrawInfo!!.balance)
        // BigDecimal subtracts the decimal strings exactly: balance "1.5" and fee "0.0005" give
        // 1.4995, while "0.0001" and "0.0005" give -0.0004, which the next line floors to 0.
        withdrawInfo?.let { availableBalance = BigDecimal(it.balance).subtract(BigDecimal(it.feeDefault)).toDouble() }
        if (availableBalance < 0) availableBalance = 0.0
        viewStubBinding?.availableText?.text = Html.fromHtml(resources.getString(R.string.available_amount, shortFormat!!.format(availableBalance), currencyName))
        // Tapping "all" fills the input with the truncated available amount and puts the cursor at
        // its end.
        viewStubBinding?.textInclude?.valueText?.setOnClickListener {
            Analytics.onEvent("user_out_all")
            viewStubBinding?.textInclude?.inputEdit?.setText(shortFormat?.format(availableBalance))
            viewStubBinding?.textInclude?.inputEdit?.text?.length?.let { len ->
                viewStubBinding?.textInclude?.inputEdit?.setSelection(len)
            }
        }

        viewStubBinding?.amountInput?.inputEdit?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        buildPromptText()
        // Each bind replaces the previous click listener, so the button never holds more than one.
        btnWithdraw.setOnClickListener { verifyWithdrawal() }
    }

    /**
     * Builds the limits text: the minimum, the daily maximum and the fee range are each coloured
     * red by taking start before appending the number and end after it. For example, a prefix of
     * length 10 and a formatted minimum "0.01" give the span [10, 14).
     */
    private fun buildPromptText() {
        // Adds grouping and up to eight decimals: 1234.5 becomes "1,234.5". Unlike coinFormat, no
        // DOWN rounding is set here.
        val decimalFormat = DecimalFormat(",###.########")
        if (withdrawInfo != null) {
            tvPrompt2.visibility = View.VISIBLE
            tvPrompt1.visibility = View.VISIBLE
            val promoString1 = resources.getString(R.string.withdrawal_prompt_1)
            val stringBuilder = SpannableStringBuilder(promoString1)
            stringBuilder.append(withdrawInfo!!.singleMin.formatWith(decimalFormat))
            var start = promoString1.length
            var end = stringBuilder.length
            var colorSpan = ForegroundColorSpan(ContextCompat.getColor(this.activity.applicationContext, R.color.primary_red_color))
            stringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(currencyName).append(resources.getString(R.string.withdrawal_prompt_end)).append("\n")
            stringBuilder.append(resources.getString(R.string.withdrawal_prompt_2))
            start = stringBuilder.length
            stringBuilder.append(withdrawInfo!!.dailyMax.formatWith(decimalFormat))
            end = stringBuilder.length
            colorSpan = ForegroundColorSpan(ContextCompat.getColor(this.activity.applicationContext, R.color.primary_red_color))
            stringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(currencyName)
            if(KycFlow.currentLevel.level >= 2) {
                stringBuilder.append(resources.getString(R.string.withdrawal_prompt_end))
            }
            // Below level 2, the sentence ending is replaced by a blue, tappable link that opens
            // the KYC route.
            if (KycFlow.currentLevel.level < 2) {
                stringBuilder.append(resources.getString(R.string.withdrawal_prompt_4))
                start = stringBuilder.length
                stringBuilder.append(resources.getString(R.string.withdrawal_prompt_click))
                val blueColor = resources.getColor(R.color.base_blue)
                val foregroundColorSpan = ForegroundColorSpan(blueColor)
                stringBuilder.setSpan(foregroundColorSpan, start, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                stringBuilder.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        ORouter.create(activity).nav("kyc")
                    }

                    // super is not called, so the span adds no link colour or underline; the blue
                    // comes from the ForegroundColorSpan over the same range.
                    override fun updateDrawState(ds: TextPaint?) {
                        ds!!.isUnderlineText = false
                    }
                }, start, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            stringBuilder.append("\n").append(resources.getString(R.string.withdrawal_prompt_3))
            start = stringBuilder.length
            stringBuilder.append(withdrawInfo!!.feeMin.formatWith(decimalFormat)).append("-").append(withdrawInfo!!.feeMax.formatWith(decimalFormat))
            end = stringBuilder.length
            colorSpan = ForegroundColorSpan(ContextCompat.getColor(this.activity.applicationContext, R.color.primary_red_color))
            stringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(currencyName)
            stringBuilder.append(resources.getString(R.string.withdrawal_prompt_end))
            tvPrompt2.text = stringBuilder
            // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
            tvPrompt2.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private inner class WithdrawInnerInflateListener : ViewStub.OnInflateListener {
        override fun onInflate(stub: ViewStub?, inflated: View?) {
            // The binding must be set first, since every later step reads
            // viewStubBinding; if it is null, all the ?. steps below do nothing.
            viewStubBinding = DataBindingUtil.getBinding<WithdrawBinding2>(inflated!!) ?: WithdrawBinding2.bind(inflated)
            //订阅撤销事件
            val disposable = RxBus.register("cancel_withdraw").subscribe(RefreshConsumer())
            // The subscription is registered under lock so it is grouped with the
            // fragment's other subscriptions.
            SubHelper.addSubscription(lock, disposable)

            // The amount and available rows get tip listeners; a tap on the right-hand drawable
            // opens an explanation dialog.
            viewStubBinding?.textInclude?.inputEdit?.setSingleLine(false)
            viewStubBinding?.textInclude?.inputEdit?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            viewStubBinding?.amountInput?.inputEdit?.let {
                DrawableTouchListener(it, NetFeeTipListener())
            }
            viewStubBinding?.availableText?.let {
                DrawableTouchListener(it, AvailableTipListener())
            }
            viewStubBinding?.addressInclude?.addrShowText?.let {
                DrawableTouchListener(it, InnerTipListener())
            }
            // Left layout opens the saved-address picker, the switch toggles mode, and the
            // subtitle opens the network picker.
            viewStubBinding?.addressInclude?.layoutSwitchLeft?.setOnClickListener(AddressSelectClickListener())
            viewStubBinding?.addressInclude?.textSwitch?.mListener = SwitchListener()
            viewStubBinding?.addressInclude?.includeAddress?.subtitleText?.setOnClickListener(NetAddressClickListener())
            // currencyReady is set before every inflate call, so this attaches the memo watcher.
            initListeners()
            // The row each model backs follows its titleText, not its field name. verifyWithdrawal
            // reads feeItem's subtitle as the address, availableItem's as the title, minItem's as
            // the network and maxItem's actionText as the amount.
            viewStubBinding?.minItem = ViewStyleViewModel()
            viewStubBinding?.minItem?.titleText = resources.getString(R.string.net_choice)
            viewStubBinding?.minItem?.buttonText = resources.getString(R.string.net_choice_hint)
            viewStubBinding?.minItem?.promptDrawable = resources.getDrawable(R.drawable.icon_forward)
            viewStubBinding?.minItem?.background = resources.getDrawable(R.drawable.underline_padding_start_16dp_white_bg)
            viewStubBinding?.feeItem = ViewStyleViewModel()
            viewStubBinding?.feeItem?.titleText = resources.getString(R.string.inner_account)
            viewStubBinding?.feeItem?.buttonText = resources.getString(R.string.inner_account_hint)
            viewStubBinding?.feeItem?.background = resources.getDrawable(R.drawable.underline_padding_start_16dp_white_bg)
            viewStubBinding?.feeItem?.promptDrawable = null
            viewStubBinding?.availableItem = ViewStyleViewModel()
            viewStubBinding?.availableItem?.titleText = resources.getString(R.string.memo_need)
            viewStubBinding?.availableItem?.buttonText = resources.getString(R.string.memo_need_hint)
            viewStubBinding?.availableItem?.promptDrawable = null
            viewStubBinding?.maxItem = ViewStyleViewModel()
            viewStubBinding?.maxItem?.titleText = resources.getString(R.string.coin_amount)
            viewStubBinding?.maxItem?.subtitleText = resources.getString(R.string.amount_all)
            viewStubBinding?.withdrawItem = ViewStyleViewModel()
            viewStubBinding?.withdrawItem?.titleText = resources.getString(R.string.coin_net_fee)
            viewStubBinding?.withdrawItem?.subtitleText = resources.getString(R.string.net_fee_free)
            viewStubBinding?.withdrawItem?.promptDrawable = null
            viewStubBinding?.amountInput?.inputEdit?.isFocusable = false
            viewStubBinding?.amountInput?.inputEdit?.isFocusableInTouchMode = false
            // maxItem reacts to property 40 and the other three to property 52; all of them end in
            // updateSubmitState.
            viewStubBinding?.maxItem?.addOnPropertyChangedCallback(AmountChangedCallback())
            viewStubBinding?.minItem?.addOnPropertyChangedCallback(PropertyRefreshCallbackAlt())
            viewStubBinding?.feeItem?.addOnPropertyChangedCallback(PropertyRefreshCallbackAltTwo())
            viewStubBinding?.availableItem?.addOnPropertyChangedCallback(PropertyRefreshCallback())
            // The memo input gets this filter, so invalid chunks are rejected with a toast.
            viewStubBinding?.addressInclude?.memoInput?.let {
                it.filters = arrayOf<InputFilter>(AmountInputFilter())
            }
            // The tip is posted 50 ms later instead of shown during inflation, and its flag is
            // cleared only when the runnable runs.
            if (SPUtils.getBoolean(tipKey, true)) {
                viewStubBinding?.addressInclude?.textSwitch?.let {
                    it.postDelayed(ShowInnerTipRunnable(it), 50)
                }
            }
        }
    }

    /**
     * Does nothing before the form exists and keeps the button off until info is loaded. In manual
     * mode, network, address, title and amount must be non-empty, plus the memo when needTag. A
     * saved address needs only an amount.
     */
    fun updateSubmitState() {
        val stubBinding = viewStubBinding
        if (stubBinding != null) {
            if (withdrawInfo == null) {
                btnWithdraw.isEnabled = false
            } else if (addressState.mode == 0) {
                // manual input
                if (withdrawInfo != null) {
                    btnWithdraw.isEnabled = if (withdrawInfo!!.needTag) (!stubBinding.minItem!!.subtitleText.isNullOrEmpty()
                            && !stubBinding.feeItem!!.subtitleText.isNullOrEmpty()
                            && !stubBinding.addressInclude!!.memoInput.text.isNullOrEmpty()
                            && !stubBinding.availableItem!!.subtitleText.isNullOrEmpty()
                            && !(stubBinding.maxItem!!.actionText.isNullOrEmpty())) else (!stubBinding.minItem!!.subtitleText.isNullOrEmpty()
                            && !stubBinding.feeItem!!.subtitleText.isNullOrEmpty()
                            && !stubBinding.availableItem!!.subtitleText.isNullOrEmpty()
                            && !(stubBinding.maxItem!!.actionText.isNullOrEmpty()))
                }
            } else {
                // select address from address list
                btnWithdraw.isEnabled = !stubBinding.maxItem!!.actionText.isNullOrEmpty()
            }
        }
    }

    /**
     * The amount checks apply in order: below singleMin, above availableBalance, then above
     * singleMax. For example, a minimum of "0.01" and an amount of 0.005 show the minimum toast
     * and stop.
     */
    private fun verifyWithdrawal() {
        Analytics.onEvent("user_out")
        val quantity = viewStubBinding?.maxItem?.actionText?.toString()?.toDouble()
        if (quantity != null) {
            // app端对最小提币金额进行校验
            if (null != withdrawInfo && null != withdrawInfo!!.singleMin && !withdrawInfo!!.singleMin.isBlank()) {
                if (quantity < (withdrawInfo?.singleMin?.let { it.parseNumber() } ?: 0.0)) {
                    val msg = resources.getString(R.string.withdrawal_btc_warn_min, withdrawInfo?.singleMin)
                    msg.showToastText()
                    return
                }
            }
            if (quantity > availableBalance) {
                R.string.spot_balance_shortage.showToastRes()
                return
            }

            // An empty singleMax skips the upper-limit check.
            if (!TextUtils.isEmpty(withdrawInfo?.singleMax) && quantity > (withdrawInfo?.singleMax?.let { it.parseNumber() } ?: 0.0)) {
                (resources.getString(R.string.withdraw_cny_max_amount) + withdrawInfo?.singleMax).showToastText()
                return
            }
        }

        // Both requests are filled from the same source: the typed fields in mode 0 or
        // selectedAddress in mode 1.
        val transferData = AssetBean.WithdrawAddressSubmitReq()
        val verifyReq = AssetBean.WithdrawVerifyReq()
        verifyReq.currencyId = currencyId

        // Manual mode sends addressId 0 and authFlag 0; targetType is set only if a network was
        // picked.
        if (addressState.mode == 0) {
            transferData.address = viewStubBinding?.feeItem?.subtitleText?.toString()
            transferData.addressId = 0
            transferData.authFlag = 0
            transferData.title = viewStubBinding?.availableItem?.subtitleText?.toString()
            targetInfo?.let {
                transferData.targetType = it.targetType
            }
            verifyReq.address = viewStubBinding?.feeItem?.subtitleText?.toString()
            verifyReq.addressId = 0
            targetInfo?.let {
                verifyReq.targetType = it.targetType
            }
        } else {
            selectedAddress?.let {
                transferData.addressId = it.id
                transferData.targetType = it.targetType
                transferData.address = it.address
                transferData.authFlag = it.status
                transferData.title = it.title
                verifyReq.addressId = it.id
                verifyReq.address = it.address
                verifyReq.targetType = it.targetType
            }
        }

        if (withdrawInfo?.needTag == true) {
            transferData.tag = viewStubBinding?.addressInclude?.memoInput?.text?.toString()
        }
        // The amount is sent as the typed text, not the parsed double, with the default fee.
        transferData.amount = viewStubBinding?.maxItem?.actionText?.toString()
        transferData.fee = withdrawInfo?.feeDefault
        transferData.currencyId = currencyId
        // 锁定按钮
        btnWithdraw.isEnabled = false
        // On success, the status and address id returned by the verify call replace the values in
        // transferData before the confirm dialog opens. The button is enabled again on every
        // outcome.
        WsSessionManager
                .createService(ApiService::class.java)
                .withdrawVerify(verifyReq)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawVerifyRes>>(this, true) {
                    override fun onFail(e: HttpException?): Boolean {
                        R.string.err_common.showToastRes()
                        // activate button
                        btnWithdraw.isEnabled = true
                        return true
                    }

                    override fun onResponse(t: BaseResp<AssetBean.WithdrawVerifyRes>): Boolean {
                        if(t.isSucceedAndDataValid()) {
                            transferData.authFlag = t.data.status
                            transferData.addressId = t.data.addressId
                            val dialog = WithDrawConfirmDialog.newInstance(
                                    transferData,
                                    t.data.googleVerification,
                                    this@WithdrawInnerFragment.currencyName)
                            dialog.setCallback(object : WithDrawConfirmDialog.WithdrawCallback {
                                // After a submit, the form returns to saved-address mode, is
                                // cleared and is reloaded for the submitted currency, address id
                                // and target type.
                                override fun onSubmitted(res: AssetBean.WithdrawAddressSubmitReq) {
                                    addressState.mode = 1
                                    clearInputs()
                                    loadWithdrawInfo(res.currencyId , addressId = res.addressId, targetType = res.targetType)
                                }
                            })
                            dialog.show(fragmentManager, "")
                        } else {
                            t.msg.showToastText()
                        }
                        // activate button
                        btnWithdraw.isEnabled = true
                        return true
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data is handled; a cancelled picker leaves the form as it was.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when(requestCode){
                // This matches the code passed to CoinSelectActivity.start, so the selector takes
                // the new coin before the fields are copied from it.
                123 -> {
                    binding?.coinSelectView?.handleActivityResult(requestCode, resultCode, data)
                    currencyReady = true
                    binding?.viewStubProxy?.viewStub?.inflate()
                    binding?.coinSelectView?.let {
                        currencyId = it.currencyId
                        currencyName = it.currencyName
                        fullName = it.fullName
                    }
                    viewStubBinding?.minItem?.subtitleText = ""
                    clearInputs()
                    loadWithdrawInfo()
                }
                // NetAddressSelectActivity.resultCode is also used as the request code in
                // NetAddressClickListener.
                NetAddressSelectActivity.resultCode -> {
                    val target = data.getParcelableExtra<AssetBean.WithdrawTarget>(NetAddressSelectActivity.resultExtraKey)
                    if (target != null) {
                        //switch address
                        clearInputs()
                        viewStubBinding?.minItem?.subtitleText = target.name
                        targetInfo = target
                        loadWithdrawInfo(targetType = target.targetType)
                    }
                }
            }
        }
    }

    /**
     * Each assignment fires the property callbacks, so the submit state is rechecked; before
     * inflation this does nothing.
     */
    private fun clearInputs() {
        val stubBinding = viewStubBinding
        if (stubBinding != null) {
            stubBinding.maxItem?.actionText = ""
            stubBinding.availableItem?.subtitleText = ""
            stubBinding.minItem?.subtitleText = ""
            stubBinding.feeItem?.subtitleText = ""
            stubBinding.addressInclude?.memoInput?.setText("")
        }
    }

    /**
     * Only onTextChanged acts, so every memo edit rechecks the submit button.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            updateSubmitState()
        }

        override fun afterTextChanged(editable: Editable?) {

        }
    }

    /**
     * Starts on the saved-address side with no saved address known.
     */
    val addressState: InputState = InputState(1, 0)
    val btnWithdraw: Button by bindView(R.id.btn_withdraw)
    val tvPrompt1: TextView by bindView(R.id.tv_prompt_1)
    val tvPrompt2: TextView by bindView(R.id.tv_prompt_2)
    val lytAddrInfo: LinearLayout by bindView(R.id.lyt_addr_info)
    val tvPrompt: TextView by bindView(R.id.tv_prompt)
    val imgAddrLogo: ImageView by bindView(R.id.img_addr_logo)
    val tvAddrName: TextView by bindView(R.id.tv_addr_name)
    val tvAddrInfo: TextView by bindView(R.id.tv_addr_info)
    val tvAddrState: TextView by bindView(R.id.tv_addr_state)
    val imgAddrForward: ImageView by bindView(R.id.img_tv_addr_forward)

    /**
     * peekDecorView returns null when the window has no decor yet, and then nothing is hidden.
     */
    fun hideKeyboard() {
        val view = getActivity().window.peekDecorView()
        if (view != null) {
            val inputmanger = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * The left side means a saved address (mode 1) and the right side manual input (mode 0); each
     * shows its own layout and rechecks submit.
     */
    inner class SwitchListener : SingleTextSwitch.SwitchListener {
        override fun onLeftSelected() {
            viewStubBinding?.addressInclude?.layoutSwitchLeft?.visibility = View.VISIBLE
            viewStubBinding?.addressInclude?.layoutSwitchRoot?.visibility = View.GONE
            addressState.mode = 1
            updateSubmitState()
        }

        override fun onRightSelected() {
            viewStubBinding?.addressInclude?.layoutSwitchRoot?.visibility = View.VISIBLE
            viewStubBinding?.addressInclude?.layoutSwitchLeft?.visibility = View.GONE
            addressState.mode = 0
            updateSubmitState()
        }
    }

    /** Keeps at most eight decimals in the amount (property 40, actionText). */
    inner class AmountChangedCallback : Observable.OnPropertyChangedCallback() {
        /**
         * For example, "0.123456789" has length 11 and its dot at index 1, and 10 > 9, so it is
         * cut to "0.12345678". An eight-decimal value gives exactly 9 and is kept.
         * executePendingBindings writes the new text to the EditText before setSelection, so the
         * cursor index fits it.
         */
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (propertyId != 40) return
            val amountText = viewStubBinding?.maxItem?.actionText?.toString()
            if (amountText == ".") {
                viewStubBinding?.maxItem?.actionText = ""
            } else if (!amountText.isNullOrEmpty() && amountText.contains(".") && amountText.length - amountText.indexOf(".") > 9) {
                viewStubBinding?.maxItem?.actionText = coinFormat!!.format(amountText.toDouble())
                viewStubBinding?.executePendingBindings()
                viewStubBinding?.maxItem?.actionText?.length?.let { viewStubBinding?.textInclude?.inputEdit?.setSelection(it) }
            }
            updateSubmitState()
        }
    }

    /** Re-checks the submit button when the row's text (property 52, subtitleText) changes. */
    inner class PropertyRefreshCallback : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (propertyId == 52) {
                updateSubmitState()
            }
        }
    }

    /**
     * Same rule as PropertyRefreshCallback, registered on minItem.
     */
    inner class PropertyRefreshCallbackAlt : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (propertyId == 52) {
                updateSubmitState()
            }
        }
    }

    /**
     * Same rule as PropertyRefreshCallback, registered on feeItem.
     */
    inner class PropertyRefreshCallbackAltTwo : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (propertyId == 52) {
                updateSubmitState()
            }
        }
    }

    inner class AddressSelectClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Without a saved address, the picker does not open.
            val id = selectedAddress?.id ?: return
            val dialog = WithdrawAddrSelectFragment.newInstanceWithType(currencyId, currencyName, id, 2, fullName, 1)
            dialog.setListener(object : WithdrawAddrSelectFragment.OnAddressSelectListener {
                override fun onAddressSelect(address: AssetBean.WithdrawAddress) {
                    // The pick takes effect at once and is reloaded so the server info follows its
                    // id and target type.
                    selectedAddress = address
                    loadWithdrawInfo(addressId = address.id, targetType = address.targetType)
                }
            })
            dialog.show(fragmentManager, "WithdrawAddrSelectFragment")
        }
    }

    /** Opens the network list; the choice comes back in onActivityResult. */
    inner class NetAddressClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The coin id is sent under "id"; the chosen target comes back through
            // onActivityResult.
            val intent = Intent(activity, NetAddressSelectActivity::class.java)
            intent.putExtra("id", currencyId)
            startActivityForResult(intent, NetAddressSelectActivity.resultCode)
        }
    }

    inner class AmountInputFilter : InputFilter {
        /**
         * Returning "" drops the inserted text and returning null keeps it; an empty source, as in
         * a deletion, always passes.
         */
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            if (!DensityUtil2.isValidAmount(source.toString()) && source.isNotEmpty()) {
                ToastUtils.show(activity, getString(R.string.note_error))
                return ""
            }
            return null
        }
    }

    inner class NetFeeTipListener : DrawableTouchListener.DrawableClickListener {
        override fun onLeftDrawableClick(v: View, leftDrawable: Drawable) {
        }

        override fun onRightDrawableClick(v: View, rightDrawable: Drawable) {
            val dialog = TextDialog()
            dialog.adapter.title = resources.getString(R.string.net_fee_title)
            // If info is not loaded yet, the dialog opens with only its title.
            withdrawInfo?.let { info ->
                dialog.adapter.content = Html.fromHtml(resources.getString(R.string.net_fee, info.feeMin, info.feeMax))
            }
            dialog.show(fragmentManager, "")
        }
    }

    inner class AvailableTipListener : DrawableTouchListener.DrawableClickListener {
        override fun onLeftDrawableClick(v: View, leftDrawable: Drawable) {
        }

        override fun onRightDrawableClick(v: View, rightDrawable: Drawable) {
            val dialog = TextDialog()
            dialog.adapter.title = resources.getString(R.string.coin_available_title)
            dialog.adapter.content = resources.getString(R.string.coin_available)
            dialog.show(fragmentManager, "")
        }
    }

    inner class InnerTipListener : DrawableTouchListener.DrawableClickListener {
        override fun onLeftDrawableClick(v: View, leftDrawable: Drawable) {
        }

        override fun onRightDrawableClick(v: View, rightDrawable: Drawable) {
            val dialog = TextDialog()
            dialog.adapter.title = resources.getString(R.string.coin_hint_title)
            dialog.adapter.content = resources.getString(R.string.tip)
            dialog.show(fragmentManager, "")
        }
    }

    /** A cancelled withdrawal marks the data for a reload on the next visible pass. */
    inner class RefreshConsumer : Consumer<String> {
        override fun accept(t: String) {
            needsRefresh = true
        }
    }

    inner class ShowInnerTipRunnable(private val switchView: SingleTextSwitch) : Runnable {
        override fun run() {
            TipsPopupWindow.showAt(activity, switchView, getString(R.string.coin_hint), AnchorPopupWindow.VerticalPosition.BELOW)
            // The flag is cleared only after the popup is shown, so a view destroyed within 50 ms
            // leaves the tip pending for the next inflation.
            SPUtils.put(tipKey, false)
        }
    }
}
