package com.caltezo.okex.ui.mine.asset.withdraw

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.Spanned
import android.text.SpannableStringBuilder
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
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.flow.KycFlow
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.databinding.CoinSelectPromptBinding
import com.caltezo.okex.databinding.WithdrawBinding2
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.address.NetAddressSelectActivity
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList

class WithdrawInnerFragment : LazyFragment() {
    companion object {
        /**
         * The currency travels as a Parcelable argument so it survives fragment recreation.
         */
        fun newInstance(currency: SupportCurrency): WithdrawInnerFragment {
            val fragment = WithdrawInnerFragment()
            val args = Bundle()
            args.putParcelable(SupportCurrency.CURRENCY_BEAN, currency)
            fragment.arguments = args
            return fragment
        }

        private var firstInitKey = "is_first_init_inner"
        private var firstTipKey = "is_first_tip_inner"

        val initKey: String
            get() = firstInitKey

        val tipKey: String
            get() = firstTipKey
    }

    override val layoutId: Int
        get() = R.layout.fg_withdraw_inner

    var coinFormat: DecimalFormat? = null
        private set
    var shortFormat: DecimalFormat? = null
        private set

    var binding: CoinSelectPromptBinding? = null
        private set
    var viewStubBinding: WithdrawBinding2? = null

    /**
     * mode 1 means the address is chosen from the list and 0 means manual input. addressFlag is 1
     * when a saved last address exists.
     */
    class InputState(var mode: Int = 1, var addressFlag: Int = 0)

    var currencyReady = false
    override fun onLazyLoad() {
        // The intro dialog shows on the first load only. The stored flag defaults to true and is
        // written false right after showing.
        if (SPUtils.getBoolean(initKey, true)) {
            TransferInnerDialog().show(fragmentManager, "")
            SPUtils.put(initKey, false)
        }
        // Reloads on a later visible pass only when a currency has been chosen and a refresh was
        // requested. The flag is then cleared so the reload runs once.
        if (this.currencyReady && this.needsRefresh) {
            this.loadWithdrawInfo()
            this.needsRefresh = false
        }
    }

    override fun onLazyUnload() {
        hideKeyboard()
        // Cancels every request tagged with this fragment. Requests tagged with lock stay alive
        // until onDestroy().
        SubHelper.unsubscribe(this)
        binding?.coinSelectView?.unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        SubHelper.unsubscribe(lock)
    }

    var needsRefresh = false
    var currencyId: Int = 0
    var availableBalance: Double = 0.0
        private set
    var withdrawInfo: AssetBean.WithdrawInfoResp? = null
    var selectedAddress: AssetBean.WithdrawAddress? = null
    private var targetInfo : AssetBean.WithdrawTarget? = null
    private var currency : SupportCurrency? = null

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // The fixed eight-place pattern keeps trailing zeros, e.g. 1.5 becomes "1.50000000". It
        // also rounds down.
        this.coinFormat = USDecimalFormat("0.00000000")
        this.coinFormat!!.roundingMode = RoundingMode.DOWN
        // Rounding down means a formatted amount never exceeds the real value. With "#.########",
        // 1.123456789 becomes "1.12345678" and 2.5 stays "2.5", so the "all" shortcut never fills
        // in more than is available.
        this.shortFormat = USDecimalFormat("#.########")
        this.shortFormat!!.roundingMode = RoundingMode.DOWN

        binding = DataBindingUtil.bind<CoinSelectPromptBinding>(view)
        binding?.coinSelectView?.tv_select_title?.text = resources.getString(R.string.withdraw_coin_type)

        currency = arguments.getParcelable(SupportCurrency.CURRENCY_BEAN)
        val tipText = SpannableStringBuilder(resources.getString(R.string.text_prompt_prior))
        val length = tipText.length
        tipText.append(resources.getString(R.string.text_prompt_later))
        binding?.promptText?.setOnClickListener { TransferInnerDialog().show(fragmentManager, "") }

        // The listener must be set before any inflate() call, or viewStubBinding would stay null
        // and every view-stub access would silently do nothing.
        binding?.viewStubProxy?.setOnInflateListener(WithdrawInnerInflateListener())
        // The first callback runs once a currency is known. It inflates the form, copies the
        // currency fields, switches to address-list mode and reloads. The second callback fetches
        // the currency list.
        binding?.coinSelectView?.bindSelectedCurrency(this, currency, { //inflate viewstub
            currencyReady = true
            // After the first inflation the proxy no longer holds the stub, so repeat calls
            // through the safe call are skipped rather than inflating twice.
            binding?.viewStubProxy?.viewStub?.inflate()
            binding?.coinSelectView?.let {
                currencyId = it.currencyId
                currencyName = it.currencyName
                fullName = it.fullName
            }
            addressState.mode = 1
            clearInputs()
            loadWithdrawInfo()
        }, { fetchSupportCurrencies() })

        binding?.coinSelectView?.setOnCoinSelectClickListener { currencyId ->
            addressState.mode = 1
            CoinSelectActivity.startForResult(this, 3, currencyId, 123)
        }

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
        WsSessionManager
                .createService(ApiService::class.java)
                .loadAssetCurrency(true, true, false)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SupportCurrency>>>(lock, true) {
                    override fun onResponse(resp: BaseResp<ArrayList<SupportCurrency>>?): Boolean {
                        return if (resp != null && resp.code == 0) {
                            binding?.coinSelectView?.setFavoriteCurrencies(resp)
                            true
                        } else {
                            resp?.msg?.let { showToastText(it) }
                            false
                        }
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    override fun initListeners() {
        super.initListeners()
        // The memo field lives inside the inflated stub, so the watcher can only be attached once
        // a currency is ready.
        if (this.currencyReady) {
            viewStubBinding?.areaAddress?.etMemo?.addTextChangedListener(textWatcher)
        }
    }

    var currencyName: String = ""
    var fullName = ""

    val lock = Any()

    override fun onStart() {
        super.onStart()
    }

    /**
     * A currency of -1 means "use the current currencyId". addressId and targetType are passed
     * through to the request unchanged. isJumpSuccessView opens the result screen after a
     * successful refresh.
     */
    fun loadWithdrawInfo(currency: Int = -1, currencyName: String = "", addressId : Long = 0L, isJumpSuccessView : Boolean = false, targetType : Int = -1) {
        WsSessionManager
                .createService(ApiService::class.java)
                .getWithdrawInfo(if (currency == -1) currencyId else currency, addressId, false, targetType)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawInfoResp>>(this, "1", true) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawInfoResp>): Boolean {
                        // A failed or empty response hides the address switch and resets
                        // addressFlag before the error toast below. A later updateWithdrawInfo()
                        // would otherwise still see the old flag.
                        if (resp.code != 0 || resp.data == null) {
                            viewStubBinding?.areaAddress?.textSwitch?.visibility = View.INVISIBLE
                            addressState.addressFlag = 0
                            viewStubBinding?.areaAddress?.textSwitch?.setInitStatue(false)
                        }
                        if (resp.code == 0 && resp.data != null) {
                            withdrawInfo = resp.data
                            // The KYC level is updated before updateWithdrawInfo() because
                            // buildPromptText() reads it to choose between the level-2 ending and
                            // the verification link.
                            KycFlow.getCurrentLevel().level = resp.data.level
                            updateWithdrawInfo()
                            if (isJumpSuccessView){
                                val state = ResultActivity.successState
                                ORouter.create(activity).put("state", state)
                                        .put("currency", currency)
                                        .put("currencyName", currencyName)
                                        .nav("withdrawal_result")
                            }
                        } else {
                            showToastText(resp.msg)
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        showToastRes(R.string.err_common)
                        viewStubBinding?.areaAddress?.textSwitch?.visibility = View.INVISIBLE
                        addressState.addressFlag = 0
                        viewStubBinding?.areaAddress?.textSwitch?.setInitStatue(false)
                        return false
                    }
                })
    }

    fun updateWithdrawInfo() {
        if (withdrawInfo == null) {
            loadWithdrawInfo()
        } else {
            withdrawInfo?.let {
                if (it.needTag) viewStubBinding?.areaAddress?.layoutMemo?.visibility = View.VISIBLE
                else viewStubBinding?.areaAddress?.layoutMemo?.visibility = View.GONE
            }
            selectedAddress = withdrawInfo?.lastAddress
            // A missing last address or one with id 0 counts as "no saved address".
            if (withdrawInfo!!.lastAddress == null || withdrawInfo!!.lastAddress.id == 0L) {
                viewStubBinding?.areaAddress?.textSwitch?.visibility = View.INVISIBLE
                addressState.addressFlag = 0
                viewStubBinding?.areaAddress?.textSwitch?.setInitStatue(false)
            } else {
                viewStubBinding?.areaAddress?.textSwitch?.visibility = View.VISIBLE
                addressState.addressFlag = 1
                // The switch starts on only when both values are 1: a saved address exists
                // (addressFlag 1) and the form is in address-list mode (mode 1). In manual mode
                // (mode 0) the AND is 0, so the switch starts off even when a saved address
                // exists.
                if ((addressState.addressFlag and addressState.mode) == 1) viewStubBinding?.areaAddress?.textSwitch?.setInitStatue(true)
                else viewStubBinding?.areaAddress?.textSwitch?.setInitStatue(false)
            }
            bindAddress()
        }
    }

    private fun bindAddress() {
        imgAddrForward.setImageDrawable(resources.getDrawable(R.drawable.icon_forward))
        imgAddrLogo.loadImage(selectedAddress?.img)
        tvAddrName.setTextColor(ContextCompat.getColor(this.activity.applicationContext, R.color.title_color))
        tvAddrName.text = selectedAddress?.title
        tvAddrInfo.text = selectedAddress?.address
        var balance = 0.0
        viewStubBinding?.dataCoinAmount?.warningText = resources.getString(R.string.min_amount, withdrawInfo?.singleMin)
        balance = java.lang.Double.parseDouble(withdrawInfo!!.balance)
        // The spendable amount is the balance minus the default fee. It is computed with
        // BigDecimal so that decimal strings subtract exactly, e.g. balance "1.5" and feeDefault
        // "0.0005" give 1.4995. Both fields must be numeric strings, or BigDecimal throws
        // NumberFormatException.
        withdrawInfo?.let { availableBalance = BigDecimal(it.balance).subtract(BigDecimal(it.feeDefault)).toDouble() }
        // A fee larger than the balance, e.g. 0.0003 - 0.0005, would go negative, so it is clamped
        // to 0.
        if (availableBalance < 0) availableBalance = 0.0
        viewStubBinding?.availableText?.text = Html.fromHtml(resources.getString(R.string.available_amount, shortFormat!!.format(availableBalance), currencyName))
        viewStubBinding?.textInclude?.valueText?.setOnClickListener {
            Analytics.onEvent("user_out_all")
            viewStubBinding?.textInclude?.inputEdit?.setText(shortFormat?.format(availableBalance))
            viewStubBinding?.textInclude?.inputEdit?.text?.length?.let { len ->
                viewStubBinding?.textInclude?.inputEdit?.setSelection(len)
            }
        }

        // Restricts the amount field to a decimal numeric keyboard.
        viewStubBinding?.amountInput?.inputEdit?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        buildPromptText()
        btnWithdraw.setOnClickListener { verifyWithdrawal() }
    }

    private fun buildPromptText() {
        val decimalFormat = DecimalFormat(",###.########")
        if (withdrawInfo != null) {
            tvPrompt2.visibility = View.VISIBLE
            tvPrompt1.visibility = View.VISIBLE
            val promoString1 = resources.getString(R.string.withdrawal_prompt_1)
            val stringBuilder = SpannableStringBuilder(promoString1)
            stringBuilder.append(formatWith(withdrawInfo!!.singleMin, decimalFormat))
            var start = promoString1.length
            var end = stringBuilder.length
            var colorSpan = ForegroundColorSpan(ContextCompat.getColor(this.activity.applicationContext, R.color.primary_red_color))
            // The red span covers only the appended number, from the prefix length to the current
            // end.
            stringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(currencyName).append(resources.getString(R.string.withdrawal_prompt_end)).append("\n")
            stringBuilder.append(resources.getString(R.string.withdrawal_prompt_2))
            start = stringBuilder.length
            stringBuilder.append(formatWith(withdrawInfo!!.dailyMax, decimalFormat))
            end = stringBuilder.length
            colorSpan = ForegroundColorSpan(ContextCompat.getColor(this.activity.applicationContext, R.color.primary_red_color))
            stringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(currencyName)
            // Level 2 and above only closes the sentence. Below level 2, a blue tappable link to
            // the KYC flow is appended instead.
            if(KycFlow.getCurrentLevel().level >= 2) {
                stringBuilder.append(resources.getString(R.string.withdrawal_prompt_end))
            }
            if (KycFlow.getCurrentLevel().level < 2) {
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

                    override fun updateDrawState(ds: TextPaint?) {
                        // Removes the default link underline while keeping the colour span set
                        // above.
                        ds!!.isUnderlineText = false
                    }
                }, start, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            stringBuilder.append("\n").append(resources.getString(R.string.withdrawal_prompt_3))
            start = stringBuilder.length
            stringBuilder.append(formatWith(withdrawInfo!!.feeMin, decimalFormat)).append("-").append(formatWith(withdrawInfo!!.feeMax, decimalFormat))
            end = stringBuilder.length
            colorSpan = ForegroundColorSpan(ContextCompat.getColor(this.activity.applicationContext, R.color.primary_red_color))
            stringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            stringBuilder.append(currencyName)
            stringBuilder.append(resources.getString(R.string.withdrawal_prompt_end))
            tvPrompt2.text = stringBuilder
            // Without a link movement method, the ClickableSpan would not receive taps.
            tvPrompt2.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private inner class WithdrawInnerInflateListener : ViewStub.OnInflateListener {
        override fun onInflate(stub: ViewStub?, inflated: View?) {
            viewStubBinding = DataBindingUtil.bind<WithdrawBinding2>(inflated)
        }
    }

    /**
     * Manual mode (0) needs network, address, label and amount, plus the memo when needTag is set.
     * List mode needs only the amount.
     */
    fun updateSubmitState() {
        val d = viewStubBinding
        if (d != null) {
            if (withdrawInfo == null) {
                btnWithdraw.isEnabled = false
            } else if (addressState.mode == 0) {
                // manual input
                if (withdrawInfo != null) {
                    btnWithdraw.isEnabled = if (withdrawInfo!!.needTag) (!d.dataNetChoice!!.subtitleText.isNullOrEmpty()
                            && !d.dataAccountName!!.subtitleText.isNullOrEmpty()
                            && !d.areaAddress!!.etMemo.text.isNullOrEmpty()
                            && !d.dataAreaMemo!!.subtitleText.isNullOrEmpty()
                            && !(d.dataCoinAmount!!.actionText.isNullOrEmpty())) else (!d.dataNetChoice!!.subtitleText.isNullOrEmpty()
                            && !d.dataAccountName!!.subtitleText.isNullOrEmpty()
                            && !d.dataAreaMemo!!.subtitleText.isNullOrEmpty()
                            && !(d.dataCoinAmount!!.actionText.isNullOrEmpty()))
                }
            } else {
                // select address from address list
                btnWithdraw.isEnabled = !d.dataCoinAmount!!.actionText.isNullOrEmpty()
            }
        }
    }

    private fun verifyWithdrawal() {
        Analytics.onEvent("user_out")
        // A null amount skips all local limit checks below.
        val quantity = viewStubBinding?.dataCoinAmount?.actionText?.toString()?.toDouble()
        if (quantity != null) {
            // app端对最小提币金额进行校验
            if (null != withdrawInfo && null != withdrawInfo!!.singleMin && !withdrawInfo!!.singleMin.isBlank()) {
                // The minimum check applies only when singleMin is non-blank. An amount below it
                // is rejected before any request is sent.
                if (quantity < (withdrawInfo?.singleMin?.let { parseNumber(it) } ?: 0.0)) {
                    val msg = resources.getString(R.string.withdrawal_btc_warn_min, withdrawInfo?.singleMin)
                    showToastText(msg)
                    return
                }
            }
            // The amount is compared with availableBalance, which already has the default fee
            // subtracted, not with the raw balance.
            if (quantity > availableBalance) {
                showToastRes(R.string.spot_balance_shortage)
                return
            }

            // An empty singleMax disables the upper-limit check.
            if (!TextUtils.isEmpty(withdrawInfo?.singleMax) && quantity > (withdrawInfo?.singleMax?.let { parseNumber(it) } ?: 0.0)) {
                showToastText(resources.getString(R.string.withdraw_cny_max_amount) + withdrawInfo?.singleMax)
                return
            }
        }

        val transferData = AssetBean.WithdrawAddressSubmitReq()
        val verifyReq = AssetBean.WithdrawVerifyReq()
        verifyReq.currencyId = currencyId

        // Manual mode sends the typed address with addressId 0. List mode copies every address
        // field from selectedAddress, and if none is selected those fields stay unset.
        if (addressState.mode == 0) {
            transferData.address = viewStubBinding?.dataAccountName?.subtitleText?.toString()
            transferData.addressId = 0
            transferData.authFlag = 0
            transferData.title = viewStubBinding?.dataAreaMemo?.subtitleText?.toString()
            targetInfo?.let {
                transferData.targetType = it.targetType
            }
            verifyReq.address = viewStubBinding?.dataAccountName?.subtitleText?.toString()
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
            transferData.tag = viewStubBinding?.areaAddress?.etMemo?.text?.toString()
        }
        transferData.amount = viewStubBinding?.dataCoinAmount?.actionText?.toString()
        transferData.fee = withdrawInfo?.feeDefault
        transferData.currencyId = currencyId
        // 锁定按钮
        btnWithdraw.isEnabled = false
        WsSessionManager
                .createService(ApiService::class.java)
                .withdrawVerify(verifyReq)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawVerifyRes>>(this, true) {
                    override fun onFail(e: HttpException?): Boolean {
                        showToastRes(R.string.err_common)
                        // activate button
                        btnWithdraw.isEnabled = true
                        return true
                    }

                    override fun onResponse(t: BaseResp<AssetBean.WithdrawVerifyRes>): Boolean {
                        if(t.isSucceedAndDataValid()) {
                            // The server's status and addressId replace the locally chosen ones
                            // before the confirm dialog is built.
                            transferData.authFlag = t.data.status
                            transferData.addressId = t.data.addressId
                            val dialog = WithDrawConfirmDialog.FACTORY.newInstance(
                                    transferData,
                                    t.data.googleVerification,
                                    this@WithdrawInnerFragment.currencyName)
                            dialog.setCallback(object : WithDrawConfirmDialog.WithdrawCallback {
                                override fun onSubmitted(res: AssetBean.WithdrawAddressSubmitReq) {
                                    addressState.mode = 1
                                    clearInputs()
                                    // After submission the form returns to list mode and reloads
                                    // with the submitted address and target type.
                                    loadWithdrawInfo(res.currencyId , addressId = res.addressId, targetType = res.targetType)
                                }
                            })
                            dialog.show(fragmentManager, "")
                        } else {
                            showToastText(t.msg)
                        }
                        // activate button
                        btnWithdraw.isEnabled = true
                        return true
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when(requestCode){
                // 123 matches the request code passed to CoinSelectActivity. A new currency
                // invalidates the chosen network, so it is cleared too.
                123 -> {
                    binding?.coinSelectView?.handleActivityResult(requestCode, resultCode, data)
                    currencyReady = true
                    binding?.viewStubProxy?.viewStub?.inflate()
                    binding?.coinSelectView?.let {
                        currencyId = it.currencyId
                        currencyName = it.currencyName
                        fullName = it.fullName
                    }
                    viewStubBinding?.dataNetChoice?.subtitleText = ""
                    clearInputs()
                    loadWithdrawInfo()
                }
                NetAddressSelectActivity.requestCode -> {
                    val target = data.getParcelableExtra<AssetBean.WithdrawTarget>(NetAddressSelectActivity.targetKey)
                    if (target != null) {
                        //switch address
                        clearInputs()
                        viewStubBinding?.dataNetChoice?.subtitleText = target.name
                        targetInfo = target
                        loadWithdrawInfo(targetType = target.targetType)
                    }
                }
            }
        }
    }

    /**
     * Does nothing before the stub is inflated, since all of these fields live inside it.
     */
    private fun clearInputs() {
        val d = viewStubBinding
        if (d != null) {
            d.dataCoinAmount?.actionText = ""
            d.dataAreaMemo?.subtitleText = ""
            d.dataNetChoice?.subtitleText = ""
            d.dataAccountName?.subtitleText = ""
            d.areaAddress?.etMemo?.setText("")
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            // Re-evaluates the submit button on every memo edit.
            updateSubmitState()
        }

        override fun afterTextChanged(editable: Editable?) {

        }
    }

    /**
     * Starts in list mode with no saved address.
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

    fun hideKeyboard() {
        // peekDecorView() returns null when no decor view exists yet, and in that case there is no
        // window token to hide the keyboard from.
        val view = getActivity().window.peekDecorView()
        if (view != null) {
            val inputmanger = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
