/*
 * Runs a screen for withdrawing a digital currency. The user picks a coin, then uses either a
 * saved address or a typed address with an optional tag, enters an amount and a network fee, and
 * submits through a verify call followed by a confirm dialog. Picking a coin inflates a view stub
 * and calls loadWithdrawInfo, whose response is stored in withdrawInfo and drawn by
 * updateWithdrawView, fillWithdrawForm and updatePromptText. switchState.mode records the active
 * address source (1 saved, 0 typed), and updateSubmitButton and validateAndSubmit both branch on
 * it. The inner listener and callback classes react to text edits, bound property changes,
 * drawable taps and picker results by recomputing balance, trimming input to eight decimals and
 * rechecking the button.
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
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.BaseActivity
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
import com.caltezo.core.util.QRActivity
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.ToastUtils
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.core.widget.tipswindow.AnchorPopupWindow
import com.caltezo.core.widget.tipswindow.TipsPopupWindow
import com.caltezo.kyc.flow.KycFlow
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.databinding.CoinSelectHelpBinding
import com.caltezo.okex.databinding.WithdrawBinding
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.wiget.SingleTextSwitch
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class WithdrawDigitalFragment : LazyFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fg_withdraw_digital
    }

    /**
     * Loads only when a coin has already been chosen and ResultConsumer.refresh has set
     * pendingLoad; clearing the flag makes it one reload per refresh.
     */
    override fun onLazyLoad() {
        if (coinSelected && pendingLoad) {
            loadWithdrawInfo()
            pendingLoad = false
        }
    }

    /**
     * Runs when the fragment is lazily hidden: closes the keyboard and drops the subscriptions
     * registered against this fragment and those of the coin selector.
     */
    override fun onLazyUnload() {
        hideKeyboard()
        SubHelper.unsubscribe(this)
        binding?.coinSelectView?.unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // lock is the tag given to the currency-list request in loadAssetCurrencies, so that
        // request is released here on destroy rather than in onLazyUnload.
        SubHelper.unsubscribe(lock)
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // amountFormat always prints eight decimals and truncates, e.g. 1.5 gives "1.50000000" and
        // 0.123456789 gives "0.12345678"; feeFormat prints up to eight decimals and drops trailing
        // zeros, so 1.5 gives "1.5".
        amountFormat = USDecimalFormat("0.00000000")
        amountFormat!!.roundingMode = RoundingMode.DOWN
        feeFormat = USDecimalFormat("#.########")
        feeFormat!!.roundingMode = RoundingMode.DOWN

        binding = DataBindingUtil.bind<CoinSelectHelpBinding>(view)
        binding?.coinSelectView?.tv_select_title?.text = resources.getString(R.string.withdraw_coin_type)
        // The SupportCurrency that newInstance stored under CURRENCY_BEAN; it is null when
        // newInstance was given null.
        currency = arguments.getParcelable(SupportCurrency.CURRENCY_BEAN)

        // The help line is two strings joined; only the second part, from start to the end, is
        // coloured blue and made clickable to open TransferInnerDialog.
        val prompt = SpannableStringBuilder(resources.getString(R.string.text_prompt_prior))
        val start = prompt.length
        prompt.append(resources.getString(R.string.text_prompt_later))
        prompt.setSpan(ForegroundColorSpan(resources.getColor(R.color.primary_blue_color)), start, prompt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        prompt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                val transferDialog = TransferInnerDialog()
                transferDialog.show(fragmentManager, "")
            }

            override fun updateDrawState(ds: TextPaint?) {
                // Overriding without calling super drops the default link styling, so the text
                // keeps only the ForegroundColorSpan colour and has no underline.
                ds!!.isUnderlineText = false
            }
        }, start, prompt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding?.helpText?.text = prompt
        binding?.helpText?.movementMethod = LinkMovementMethod.getInstance()

        binding?.viewStubProxy?.setOnInflateListener(WithdrawDigitalInflateListener(this))
        // The first lambda runs once a currency is chosen; the second fetches the currency list
        // through loadAssetCurrencies, whose result goes back to the selector via
        // setFavoriteCurrencies.
        binding?.coinSelectView?.bindSelectedCurrency(this, currency, { currencies ->
            coinSelected = true
            // Inflation comes before resetInputs and loadWithdrawInfo, which reach the stub's
            // views through viewStubBinding; ViewStubProxy clears viewStub after the first
            // inflate, so later selections skip this call.
            binding?.viewStubProxy?.viewStub?.inflate()
            binding?.coinSelectView?.let {
                currencyId = binding?.coinSelectView!!.currencyId
                currencyName = binding?.coinSelectView!!.currencyName
                fullName = binding?.coinSelectView!!.fullName
            }
            // Each new coin starts on the saved-address side; updateWithdrawView shows that side
            // only if the response also carries a saved address.
            switchState.mode = 1
            resetInputs()
            loadWithdrawInfo()
        }, {
            loadAssetCurrencies()
        })
        // Same steps as the first bindSelectedCurrency lambda, for a tap on a coin in the
        // selector's list.
        binding?.coinSelectView?.setOnItemClickListener { currencyBean ->
            coinSelected = true
            binding?.viewStubProxy?.viewStub?.inflate()
            binding?.coinSelectView?.let {
                currencyId = binding?.coinSelectView!!.currencyId
                currencyName = binding?.coinSelectView!!.currencyName
                fullName = binding?.coinSelectView!!.fullName
            }
            switchState.mode = 1
            resetInputs()
            loadWithdrawInfo()
        }
        binding?.coinSelectView?.setOnCoinSelectClickListener { requestCode ->
            switchState.mode = 1
            // Opens the coin picker with request code 123, which onActivityResult handles.
            CoinSelectActivity.start(this, 2, requestCode, 123)
        }
    }

    public override fun initListeners() {
        super.initListeners()
        // The watchers are attached only after a coin is chosen, because the address and memo
        // inputs exist only in the inflated stub; every edit then reruns updateSubmitButton.
        if (coinSelected) {
            viewStubBinding?.addressBinding?.addressInput?.addTextChangedListener(textWatcher)
            viewStubBinding?.addressBinding?.memoInput?.addTextChangedListener(textWatcher)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * 加载提币信息
     */
    fun loadWithdrawInfo(currency: Int = -1, currencyName: String = "", addressId: Long = 0L,
                         isJumpSuccessView: Boolean = false, targetType: Int = -1) {
        // currency == -1 means the current currencyId field. addressId 0 and targetType -1 are the
        // same values the typed-address path sends in validateAndSubmit.
        WsSessionManager.createService(ApiService::class.java).getWithdrawInfo(
                if (currency == -1) currencyId else currency, addressId, true, targetType)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawInfoResp>>(this, "1", true) {

                    // Any failure moves the screen to the typed-address side: the switch is
                    // hidden, and flags and mode both go to 0.
                    override fun onFail(e: HttpException): Boolean {
                        viewStubBinding?.addressBinding?.textSwitch?.visibility = View.INVISIBLE
                        switchState.flags = 0
                        switchState.mode = 0
                        viewStubBinding?.addressBinding?.textSwitch?.setInitStatue(false)
                        return false
                    }

                    // A bad code or missing data resets the switch exactly as onFail does, then
                    // falls through to the toast below.
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawInfoResp>): Boolean {
                        if (resp.code != 0 || resp.data == null) {
                            viewStubBinding?.addressBinding?.textSwitch?.visibility = View.INVISIBLE
                            switchState.flags = 0
                            switchState.mode = 0
                            viewStubBinding?.addressBinding?.textSwitch?.setInitStatue(false)
                        }

                        // Only a successful response replaces withdrawInfo, so a failed reload
                        // leaves the earlier data in place. It also sets the KYC level that
                        // updatePromptText reads.
                        if (resp.code == 0 && resp.data != null) {
                            withdrawInfo = resp.data
                            KycFlow.currentLevel.level = resp.data.level
                            updateWithdrawView()
                            if (isJumpSuccessView) {//如果提币成功跳到成功状态页面
                                // currency and currencyName here are this method's parameters, not
                                // the fields of the same names, so a call with the defaults
                                // forwards -1 and an empty name.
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
                })
    }


    /**
     * 页面数据填充
     */
    fun updateWithdrawView() {
        // With nothing loaded, it starts a request whose success calls back into this method, so
        // the form is filled only once data exists.
        if (withdrawInfo == null) {
            loadWithdrawInfo()
        } else {
            // needTag also decides whether updateSubmitButton requires the tag input and whether
            // validateAndSubmit sends a tag.
            if (withdrawInfo?.needTag!!) {
                viewStubBinding?.addressBinding?.layoutMemo?.visibility = View.VISIBLE
            } else {
                viewStubBinding?.addressBinding?.layoutMemo?.visibility = View.GONE
            }

            withdrawAddress = withdrawInfo?.lastAddress
            // A saved address counts only when it exists and its id is non-zero.
            if (withdrawInfo!!.lastAddress != null && withdrawInfo!!.lastAddress!!.id != 0L) {
                viewStubBinding?.addressBinding?.textSwitch?.visibility = View.VISIBLE
                // flags and mode are each 0 or 1, so the bitwise and is 1 only when a saved
                // address exists and the saved side is selected. For example, flags 1 and mode 0
                // give 0, and the switch opens on the typed side.
                switchState.flags = 1
                //调用lastAddress标志位 保证有数据时才出现
                if ((switchState.flags and switchState.mode) == 1) {
                    viewStubBinding?.addressBinding?.textSwitch?.setInitStatue(true)
                } else {
                    viewStubBinding?.addressBinding?.textSwitch?.setInitStatue(false)
                }
                fillWithdrawForm()
            } else {
                viewStubBinding?.addressBinding?.textSwitch?.visibility = View.INVISIBLE
                switchState.flags = 0
                // setInitStatue fires no callback when the typed-address side is already selected
                switchState.mode = 0
                viewStubBinding?.addressBinding?.textSwitch?.setInitStatue(false)
                fillWithdrawForm()
            }
        }
    }

    private fun fillWithdrawForm() {
        // Fills the saved-address row from withdrawAddress, which may be null, then sets the
        // amount hint, the fee default and the available balance.
        imgTvAddrForward.setImageDrawable(resources.getDrawable(R.drawable.icon_forward))
        imgAddrLogo.loadImage(withdrawAddress?.img)
        tvAddrName.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.title_color))
        tvAddrName.text = withdrawAddress?.title
        tvAddrInfo.text = withdrawAddress?.address

        //singleMin:单笔最小提币量
        viewStubBinding?.amountViewModel?.warningText =
                resources.getString(R.string.min_amount, withdrawInfo?.singleMin)
        viewStubBinding?.inputBinding?.inputEdit?.inputType = 139266
        //feeDefault:提币矿工费默认值
        viewStubBinding?.feeViewModel?.subtitleText = withdrawInfo!!.feeDefault
        //feeMin:提币矿工费最小值
        viewStubBinding?.feeViewModel?.buttonText = resources.getString(R.string.coin_net_fee_hint, withdrawInfo!!.feeMin)
        //可用数量 = 余额 - 默认矿工费
        if (withdrawInfo != null) {
            // BigDecimal works on the strings before converting, e.g. balance "1.5" and feeDefault
            // "0.001" give 1.499; a negative result is clamped to 0 just below.
            balance = BigDecimal(withdrawInfo!!.balance).subtract(BigDecimal(withdrawInfo!!.feeDefault)).toDouble()
        }
        if (balance < 0) {
            balance = 0.0
        }

        //币的可用余额
        viewStubBinding?.availableText?.text = Html.fromHtml(resources.getString(R.string.available_amount,
                feeFormat!!.format(balance), currencyName))
        // The all button fills the amount with the whole available balance through feeFormat, e.g.
        // 1.499 becomes "1.499", and puts the cursor at the end.
        viewStubBinding?.inputBinding?.valueText?.setOnClickListener {
            Analytics.onEvent("user_out_all")
            viewStubBinding?.inputBinding?.inputEdit?.setText(feeFormat?.format(balance))
            viewStubBinding?.inputBinding?.inputEdit?.text?.length?.let {
                viewStubBinding?.inputBinding?.inputEdit?.setSelection(it)
            }
        }
        updatePromptText()
        // validateAndSubmit dereferences withdrawInfo with !!, which holds here because
        // fillWithdrawForm runs only after withdrawInfo is set.
        btnWithdraw.setOnClickListener {
            validateAndSubmit()
        }
    }

    /**
     * 币币账户提币对应不同级别的提示文字
     */
    private fun updatePromptText() {
        //格式化数字 避免科学计数法
        val df = DecimalFormat(",###.########")
        // df groups thousands and keeps up to eight decimals, e.g. 12345.5 becomes "12,345.5".
        // tvPrompt2 gets three lines: single minimum, daily maximum and fee range, each with its
        // number highlighted.
        if (withdrawInfo != null) {
            tvPrompt1.visibility = View.VISIBLE
            tvPrompt2.visibility = View.VISIBLE
            val resId = resources.getString(R.string.withdrawal_prompt_1)
            //SpannableStringBuilder改变样式 是通过修改Span的属性进行实现的
            val builder = SpannableStringBuilder(resId)
            // Each span starts at the length taken before the value is appended, so only the
            // number is coloured and not the currency name that follows.
            val index = builder.length
            builder.append(withdrawInfo!!.singleMin.formatWith(df))
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity.applicationContext, R.color.primary_red_color)), index, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(currencyName)
            builder.append(resources.getString(R.string.withdrawal_prompt_end))
            builder.append("\n")
            builder.append(resources.getString(R.string.withdrawal_prompt_2))
            val dailyMaxIndex = builder.length
            builder.append(withdrawInfo!!.dailyMax.formatWith(df))
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity.applicationContext, R.color.primary_red_color)), dailyMaxIndex, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(currencyName)

            // At level 2 or above the daily line just ends; below level 2 it gets an extra
            // sentence and a blue clickable part instead.
            if (KycFlow.currentLevel.level >= 2) {
                builder.append(resources.getString(R.string.withdrawal_prompt_end))
            }

            //未达到认证级别可以点击 跳转到认证页面
            if (KycFlow.currentLevel.level < 2) {
                builder.append(resources.getString(R.string.withdrawal_prompt_4))
                val startIndex = builder.length
                builder.append(resources.getString(R.string.withdrawal_prompt_click))
                builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.base_blue)), startIndex, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View?) {
                        // Opens the kyc route.
                        ORouter.create(activity).nav("kyc")
                    }

                    //去除超链接的下划线
                    override fun updateDrawState(ds: TextPaint?) {
                        ds!!.isUnderlineText = false
                    }
                }, startIndex, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            builder.append("\n")
            builder.append(resources.getString(R.string.withdrawal_prompt_3))
            val feeIndex = builder.length
            // The fee range is written as feeMin-feeMax, e.g. "0.0005-0.01", and the whole range
            // takes one colour span.
            builder.append(withdrawInfo!!.feeMin.formatWith(df))
            builder.append("-")

            builder.append(withdrawInfo!!.feeMax.formatWith(df))
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity.applicationContext, R.color.title_color)), feeIndex, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(currencyName)
            builder.append(resources.getString(R.string.withdrawal_prompt_end))
            tvPrompt2.text = builder
            // LinkMovementMethod is needed for the KYC ClickableSpan to receive taps.
            tvPrompt2.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * 把绑定好的地址的是否为空值纳入考量范围 只有所有值都不是空值时才可点击按钮
     * 提币按钮是否可点击的判断依据
     */
    fun updateSubmitButton() {
        // Does nothing before the stub binding exists. Typed mode needs address, memo title,
        // amount and fee, plus the tag input when needTag is set; saved mode needs only amount and
        // fee.
        viewStubBinding?.let { _viewStubBinding ->
            if (withdrawInfo == null) {
                btnWithdraw.isEnabled = false
            } else {
                //没有绑定好地址 所有值不是空值时才可点击按钮
                if (switchState.mode == 0) {
                    withdrawInfo?.let {
                        if (it.needTag) {
                            btnWithdraw.isEnabled = !(_viewStubBinding.addressBinding!!.addressInput.text.isNullOrEmpty() ||
                                    _viewStubBinding.addressBinding!!.memoInput.text.isNullOrEmpty() ||
                                    _viewStubBinding.memoViewModel!!.subtitleText.isNullOrEmpty() ||
                                    _viewStubBinding.amountViewModel!!.actionText.isNullOrEmpty() ||
                                    _viewStubBinding.feeViewModel!!.subtitleText.isNullOrEmpty())
                        } else {
                            btnWithdraw.isEnabled = !(_viewStubBinding.addressBinding!!.addressInput.text.isNullOrEmpty() ||
                                    _viewStubBinding.memoViewModel!!.subtitleText.isNullOrEmpty() ||
                                    _viewStubBinding.amountViewModel!!.actionText.isNullOrEmpty() ||
                                    _viewStubBinding.feeViewModel!!.subtitleText.isNullOrEmpty())
                        }
                    }
                } else {
                    //已经绑定好地址 只需要判断矿工费和提币数量
                    btnWithdraw.isEnabled = !(_viewStubBinding.amountViewModel!!.actionText.isNullOrEmpty() ||
                            _viewStubBinding.feeViewModel!!.subtitleText.isNullOrEmpty())
                }
            }
        }
    }

    /**
     * Checks run in this order and stop at the first failure with a toast: amount below singleMin,
     * above the available balance, above singleMax, fee below feeMin, fee above feeMax. It relies
     * on amount and fee being non-empty numbers, which updateSubmitButton enforces by disabling
     * the button while they are empty.
     */
    private fun validateAndSubmit() {
        Analytics.onEvent("user_out")
        val amount = viewStubBinding?.amountViewModel?.actionText?.toString()!!.toDouble()
        if (!TextUtils.isEmpty(withdrawInfo!!.singleMin) && amount < withdrawInfo!!.singleMin.parseNumber()) {//提币要大于最小提币处
            val string = resources.getString(R.string.withdrawal_btc_warn_min, withdrawInfo!!.singleMin)
            string.showToastText()
            return
        }

        // balance is the figure last shown as available: balance minus the default fee, or minus
        // the typed fee once AvailableAmountCallback has run.
        if (amount > this.balance) {//提币要小于当前账户可用余额
            R.string.spot_balance_shortage.showToastRes()
            return
        }
        // An empty singleMax skips the upper-limit check; the same holds for singleMin above.
        if (!TextUtils.isEmpty(withdrawInfo!!.singleMax) && amount > withdrawInfo!!.singleMax.parseNumber()) {
            (resources.getString(R.string.withdraw_cny_max_amount) +
                    withdrawInfo!!.singleMax).showToastText()
            return
        }

        // Fee limits come from withdrawInfo, e.g. with feeMin "0.0005" a typed fee of "0.0001"
        // stops here with a toast.
        if (withdrawInfo != null && viewStubBinding!!.feeViewModel!!.subtitleText.toString().toDouble() < withdrawInfo!!.feeMin.parseNumber()) {
            val string = resources.getString(R.string.withdrawal_fee_min, withdrawInfo!!.feeMin)
            string.showToastText()
            return
        }

        if (withdrawInfo != null && viewStubBinding!!.feeViewModel!!.subtitleText.toString().toDouble() > withdrawInfo!!.feeMax.parseNumber()) {
            val string = resources.getString(R.string.withdrawal_fee_max, withdrawInfo!!.feeMax)
            string.showToastText()
            return
        }

        val req = AssetBean.WithdrawAddressSubmitReq()
        val verifyReq = AssetBean.WithdrawVerifyReq()
        // verifyReq mirrors the address fields of req so the server verifies the same destination
        // that is later submitted.
        verifyReq.currencyId = currencyId

        //提币地址来源为手动输入
        if (switchState.mode == 0) {
            // Typed address: no saved id (0), targetType -1 and authFlag 0; the memo view model's
            // text becomes the title.
            req.address = viewStubBinding?.addressBinding?.addressInput?.text?.toString()
            req.authFlag = 0
            req.targetType = -1
            req.addressId = 0L
            req.title = viewStubBinding?.memoViewModel?.subtitleText?.toString()
            verifyReq.address = viewStubBinding?.addressBinding?.addressInput?.text?.toString()
            verifyReq.addressId = 0L
            verifyReq.targetType = -1
        } else {//地址来源为绑定地址
            // Saved address: all fields come from withdrawAddress; when it is null these fields
            // stay unset on both requests.
            withdrawAddress?.apply {
                req.targetType = targetType
                req.addressId = id
                req.address = address
                req.authFlag = status
                req.title = title
                verifyReq.addressId = id
                verifyReq.address = address
                verifyReq.targetType = targetType
            }
        }

        //tag是否需要传递
        if (withdrawInfo?.needTag == true) {
            // The tag is taken from the memo input only when needTag is true, so a tag typed for
            // another coin is not sent.
            req.tag = viewStubBinding?.addressBinding?.memoInput?.text?.toString()
            verifyReq.tag = viewStubBinding?.addressBinding?.memoInput?.text?.toString()
        }

        // amount and fee are sent as the exact text shown, not re-formatted numbers.
        req.amount = viewStubBinding?.amountViewModel?.actionText?.toString()
        req.fee = viewStubBinding?.feeViewModel?.subtitleText?.toString()
        req.currencyId = currencyId

        // The button stays disabled during the verify call and is re-enabled on both failure and
        // response.
        btnWithdraw.isEnabled = false
        WsSessionManager.createService(ApiService::class.java).withdrawVerify(verifyReq)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawVerifyRes>>(this, true) {
                    override fun onFail(e: HttpException): Boolean {
                        R.string.err_common.showToastRes()
                        btnWithdraw.isEnabled = true
                        return true
                    }

                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawVerifyRes>): Boolean {
                        // The verify response overrides authFlag and addressId before req goes to
                        // the confirm dialog.
                        if (resp.isSucceedAndDataValid) {
                            req.authFlag = resp.data.status
                            req.addressId = resp.data.addressId
                            val confirmDialog = WithDrawConfirmDialog.newInstance(req, resp.data.googleVerification, currencyName)
                            confirmDialog.setCallback(object : WithDrawConfirmDialog.WithdrawCallback {
                                override fun onSubmitted(res: AssetBean.WithdrawAddressSubmitReq) {
                                    // After a submission the form clears and reloads on the saved
                                    // side for the address just used.
                                    switchState.mode = 1
                                    resetInputs()
                                    loadWithdrawInfo(res.currencyId, addressId = res.addressId, targetType = res.targetType)
                                }
                            })
                            confirmDialog.show(fragmentManager, "")
                        } else {
                            resp.msg.showToastText()
                        }
                        btnWithdraw.isEnabled = true
                        return true
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches require RESULT_OK and non-null data.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            // Result of the coin picker opened with 123: the selector applies it, then the same
            // inflate, copy, reset and load steps run as for a direct selection.
            123 -> {
                binding?.coinSelectView?.handleActivityResult(requestCode, resultCode, data)
                coinSelected = true
                binding?.viewStubProxy?.viewStub?.inflate()
                binding?.coinSelectView?.let {
                    currencyId = binding?.coinSelectView!!.currencyId
                    currencyName = binding?.coinSelectView!!.currencyName
                    fullName = binding?.coinSelectView!!.fullName
                }
                resetInputs()
                loadWithdrawInfo()
            }
            512 -> {
                data.getStringExtra("result")?.let {
                    // Puts the returned "result" string, if present, into the address input, which
                    // the text watcher observes once attached.
                    viewStubBinding?.addressBinding?.addressInput?.setText(it)
                }
            }
        }
    }

    /**
     * Does nothing before the stub binding exists; clears amount, fee and memo title in the view
     * models and empties both text inputs.
     */
    private fun resetInputs() {
        viewStubBinding?.let {
            it.amountViewModel?.actionText = ""
            it.feeViewModel?.subtitleText = ""
            it.memoViewModel?.subtitleText = ""
            it.addressBinding?.addressInput?.setText("")
            it.addressBinding?.memoInput?.setText("")
        }
    }

    fun hideKeyboard() {
        // peekDecorView returns null when the window has no decor yet, and in that case there is
        // no keyboard to hide.
        val decorView = activity.getWindow().peekDecorView()
        if (decorView != null) {
            val inputmanger = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(decorView.windowToken, 0)
        }
    }

    private fun loadAssetCurrencies() {
        // Registered under lock instead of this, so onLazyUnload does not cancel it. A null or
        // non-zero response toasts its msg when present; success hands the list to the coin
        // selector.
        WsSessionManager.createService(ApiService::class.java).loadAssetCurrency(true, true, true)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SupportCurrency>>>(lock, true) {
                    override fun onFail(e: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<ArrayList<SupportCurrency>>?): Boolean {
                        val result: Boolean = if (resp == null || resp.code != 0) {
                            if (resp?.msg != null) {
                                resp.msg.showToastText()
                            }
                            false
                        } else {
                            binding?.coinSelectView?.setFavoriteCurrencies(resp)
                            true
                        }
                        return result
                    }
                })
    }

    companion object {
        /**
         * Key under which HintRunnable stores false after showing the tip; other code reads it
         * through getFirstTipKey.
         */
        private var FIRST_TIP_KEY = "is_first_tip_digital"

        /**
         * The currency is stored under SupportCurrency.CURRENCY_BEAN and read back in initViews.
         */
        fun newInstance(currency: SupportCurrency?): WithdrawDigitalFragment {
            val fragment = WithdrawDigitalFragment()
            val bundle = Bundle()
            bundle.putParcelable(SupportCurrency.CURRENCY_BEAN, currency)
            fragment.arguments = bundle
            return fragment
        }

        fun getFirstTipKey(): String {
            return FIRST_TIP_KEY
        }
    }

    /**
     * mode: 1 for the saved-address side, 0 for the typed-address side. flags: 1 when the loaded
     * data carries a saved address with a non-zero id, otherwise 0.
     */
    class SwitchState(var mode: Int, var flags: Int)

    /**
     * Starts on the saved side, with no saved address known yet.
     */
    val switchState = SwitchState(1, 0)

    val lock = Any()

    private val tvPrompt by bindView<TextView>(R.id.tv_prompt)
    val imgAddrLogo by bindView<ImageView>(R.id.img_addr_logo)
    val tvAddrName by bindView<TextView>(R.id.tv_addr_name)
    val tvAddrInfo by bindView<TextView>(R.id.tv_addr_info)
    private val tvAddrState by bindView<TextView>(R.id.tv_addr_state)
    val imgTvAddrForward by bindView<ImageView>(R.id.img_tv_addr_forward)
    private val etSms by bindView<EditText>(R.id.et_sms)
    private val tvSms by bindView<TextView>(R.id.tv_sms)
    val btnWithdraw by bindView<Button>(R.id.btn_withdraw)
    val tvPrompt1 by bindView<TextView>(R.id.tv_prompt_1)
    val tvPrompt2 by bindView<TextView>(R.id.tv_prompt_2)
    private val lytAddrInfo by bindView<LinearLayout>(R.id.lyt_addr_info)

    private var currency: SupportCurrency? = null
    var amountFormat: DecimalFormat? = null
        private set
    var feeFormat: DecimalFormat? = null
        private set
    var binding: CoinSelectHelpBinding? = null
        private set
    var viewStubBinding: WithdrawBinding? = null//viewstub绑定的地址页面数据
    /**
     * Set by every coin-selection path; it gates onLazyLoad and the watcher attachment in
     * initListeners.
     */
    var coinSelected = false
    var pendingLoad = false

    var currencyId: Int = 0
    var currencyName: String = ""
    var fullName: String = ""
    /**
     * Available amount shown to the user and used as the upper bound in validateAndSubmit; every
     * assignment clamps it at 0.
     */
    var balance: Double = 0.toDouble()
    var withdrawInfo: AssetBean.WithdrawInfoResp? = null//获取提币地址页面数据请求返回的数据
    var withdrawAddress: AssetBean.WithdrawAddress? = null

    /**
     * Only onTextChanged acts: every change in the address or memo input rechecks the button.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSubmitButton()
        }
    }


    /**
     * Left shows the saved-address row and sets mode 1; right shows the typed inputs and sets mode
     * 0. Both recheck the button, since its rule depends on mode.
     */
    inner class SwitchListener : SingleTextSwitch.SwitchListener {
        override fun onLeftSelected() {
            viewStubBinding?.addressBinding?.layoutSwitchLeft?.visibility = View.VISIBLE
            viewStubBinding?.addressBinding?.layoutSwitchRoot?.visibility = View.GONE
            switchState.mode = 1
            updateSubmitButton()
        }

        override fun onRightSelected() {
            viewStubBinding?.addressBinding?.layoutSwitchRoot?.visibility = View.VISIBLE
            viewStubBinding?.addressBinding?.layoutSwitchLeft?.visibility = View.GONE
            switchState.mode = 0
            updateSubmitButton()
        }
    }

    inner class AmountTextCallback : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Acts only for property id 40. A lone "." is cleared. Otherwise, more than eight
            // decimals are cut with amountFormat, e.g. "1.123456789" gives len 11-1=10, which is
            // over 9, so the text becomes "1.12345678".
            if (propertyId == 40) {
                if (".".equals(viewStubBinding?.amountViewModel?.actionText)) {
                    viewStubBinding?.amountViewModel?.actionText = ""
                    updateSubmitButton()
                } else {
                    if (viewStubBinding?.amountViewModel?.actionText.isNullOrEmpty()) {
                        updateSubmitButton()
                    } else {
                        val amountText = viewStubBinding?.amountViewModel?.actionText
                        //parseDouble("0000")->0.0
                        amountText?.let {
                            var amount = amountText.toString().toDouble()
                            var amountStr = amountText.toString()
                            if (amountStr.contains(".")) {
                                var len = amountText.length - amountStr.indexOf(".");
                                // keep at most eight decimal places
                                if (len > 9) {
                                    viewStubBinding?.amountViewModel?.actionText =
                                        amountFormat!!.format(amount)
                                    // executePendingBindings pushes the new text into the edit
                                    // field immediately, so setSelection sees the shortened
                                    // length.
                                    viewStubBinding?.executePendingBindings()
                                    viewStubBinding?.amountViewModel?.actionText?.length?.let { length ->
                                        viewStubBinding?.inputBinding?.inputEdit?.setSelection(length)
                                    }
                                }
                            }
                        }
                        updateSubmitButton()
                    }
                }
            }
        }
    }

    inner class AvailableAmountCallback : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Acts only for property id 52, and nothing changes until withdrawInfo is loaded.
            if (propertyId == 52) {
                // Nothing is updated until withdrawInfo has been loaded, because the balance
                // calculation below depends on it.
                if (withdrawInfo != null) {
                    // A lone "." or an empty fee leaves balance as it was last computed and only
                    // redisplays it.
                    if (".".equals(viewStubBinding?.feeViewModel?.subtitleText)) {
                        viewStubBinding?.feeViewModel?.subtitleText = ""
                        viewStubBinding?.availableText?.text = Html.fromHtml(
                            resources.getString(
                                R.string.available_amount, feeFormat!!.format(balance),
                                currencyName
                            )
                        )
                        updateSubmitButton()
                    } else {
                        if (viewStubBinding?.feeViewModel?.subtitleText.isNullOrEmpty()) {
                            viewStubBinding?.availableText?.text = Html.fromHtml(
                                resources.getString(
                                    R.string.available_amount, feeFormat!!.format(balance),
                                    currencyName
                                )
                            )
                            updateSubmitButton()
                        } else {
                            val amountText = viewStubBinding?.feeViewModel?.subtitleText
                            if (amountText != null) {
                                //parseDouble("0000")->0.0
                                var amount = amountText.toString().toDouble()
                                // Same eight-decimal trim as AmountTextCallback, applied to the
                                // fee.
                                if (amountText.contains(".")) {
                                    var len = amountText.length - amountText.indexOf(".");
                                    // keep at most eight decimal places
                                    if (len > 9) {
                                        viewStubBinding?.feeViewModel?.subtitleText =
                                            amountFormat!!.format(amount)
                                        viewStubBinding?.coinBinding?.executePendingBindings()
                                        viewStubBinding?.feeViewModel?.subtitleText?.length?.let { length ->
                                            viewStubBinding?.coinBinding?.inputEdit?.setSelection(length)
                                        }
                                        // amount is re-read from the truncated text so the
                                        // available balance matches the fee on screen.
                                        amount = amountFormat!!.format(amount).toDouble()
                                    }
                                }

                                // Available = balance minus typed fee, clamped at 0. For example,
                                // balance "2" and fee "0.0005" give 1.9995, shown as "1.9995"; a
                                // fee larger than the balance shows 0.
                                balance = if (withdrawInfo!!.balance.toDouble() - amount >= 0) {
                                    //可用-输入
                                    (BigDecimal(withdrawInfo!!.balance)
                                        .subtract(BigDecimal(amount))).toDouble()
                                } else {
                                    0.00
                                }
                                viewStubBinding?.availableText?.text = Html.fromHtml(
                                    resources.getString(
                                        R.string.available_amount, feeFormat!!.format(balance),
                                        currencyName
                                    )
                                )
                            }

                            updateSubmitButton()
                        }
                    }
                }
            }
        }
    }

    inner class RefreshCallback : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Also listens to id 52, but only rechecks the button.
            if (propertyId == 52) {
                updateSubmitButton()
            }
        }
    }

    inner class AddressClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Without a current saved address the dialog is not created and the tap does nothing.
            val id = withdrawAddress?.id

            val dialog = id?.let {
                WithdrawAddrSelectFragment.newInstanceWithType(
                    currencyId,
                    currencyName,
                    it,
                    1,
                    fullName,
                    0
                )
            }

            dialog?.setListener(object :
                WithdrawAddrSelectFragment.OnAddressSelectListener {
                override fun onAddressSelect(address: AssetBean.WithdrawAddress) {
                    // The chosen address drives a reload, and updateWithdrawView then replaces
                    // withdrawAddress with the response's lastAddress.
                    withdrawAddress = address

                    withdrawAddress?.let { selected ->
                        loadWithdrawInfo(
                            addressId = selected.id,
                            targetType = selected.targetType
                        )
                    }
                }
            })

            dialog?.show(fragmentManager, "WithdrawAddrSelectFragment")
        }
    }

    inner class AmountInputFilter : InputFilter {
        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            return validateInput(source, start, end, dest, dstart, dend)
        }

        /**
         * 验证输入的金额
         */
        fun validateInput(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): String? {
            // An inserted chunk that DensityUtil2.isValidAmount refuses is dropped by returning
            // "", with a toast; null keeps the edit as typed. Deletions have an empty source and
            // always pass.
            if (!DensityUtil2.isValidAmount(source.toString()) && source.isNotEmpty()) {
                ToastUtils.show(activity, getString(R.string.note_error))
                return ""
            }
            return null
        }
    }

    inner class QrScanClickListener : DrawableTouchListener.DrawableClickListener {
        override fun onLeftDrawableClick(v: View, leftDrawable: Drawable) {

        }

        /**
         * The scanner starts only after the permission request is granted; a denial does nothing.
         */
        override fun onRightDrawableClick(v: View, rightDrawable: Drawable) {
            // request the permission, then open the QR scanner
            (activity as BaseActivity).permissionHelper.requestPermission(
                activity,
                3,
                object : PermissionRequester.PermissionCallback {
                    override fun onGranted() {
                        QRActivity.start(this@WithdrawDigitalFragment)
                    }

                    override fun onDenied(deniedPermissions: MutableList<String>?) {

                    }
                })
        }
    }

    inner class FeeTipClickListener : DrawableTouchListener.DrawableClickListener {
        override fun onLeftDrawableClick(v: View, leftDrawable: Drawable) {

        }

        override fun onRightDrawableClick(v: View, rightDrawable: Drawable) {
            val dialog = TextDialog()
            dialog.adapter.title = resources.getString(R.string.net_fee_title)
            // The fee message is only set once withdrawInfo is loaded; before that the dialog
            // shows only its title.
            withdrawInfo?.let { info ->
                dialog.adapter.content =
                    Html.fromHtml(resources.getString(R.string.net_fee, info.feeMin, info.feeMax))
            }
            dialog.show(fragmentManager, "")
        }
    }

    inner class CoinHintClickListener : DrawableTouchListener.DrawableClickListener {
        override fun onLeftDrawableClick(v: View, leftDrawable: Drawable) {

        }

        override fun onRightDrawableClick(v: View, rightDrawable: Drawable) {
            val dialog = TextDialog()
            dialog.adapter.title =
                resources.getString(R.string.coin_hint_title)
            // Static title and text, so this dialog works before any data is loaded.
            dialog.adapter.content = resources.getString(R.string.tip)
            dialog.show(fragmentManager, "")
        }
    }

    inner class AvailableTipClickListener : DrawableTouchListener.DrawableClickListener {
        override fun onLeftDrawableClick(v: View, leftDrawable: Drawable) {

        }

        override fun onRightDrawableClick(v: View, rightDrawable: Drawable) {
            val dialog = TextDialog()
            dialog.adapter.title =
                resources.getString(R.string.coin_available_title)
            dialog.adapter.content =
                resources.getString(R.string.coin_available)
            dialog.show(fragmentManager, "")
        }
    }

    inner class ResultConsumer<T>() : Consumer<T> {

        /**
         * Expects String items. refresh ignores the value and sets pendingLoad, so the next
         * onLazyLoad reloads withdraw info when a coin is selected.
         */
        override fun accept(t: T) {
            refresh(t as String)
        }

        fun refresh(addr: String) {
            pendingLoad = true
        }

    }

    inner class HintRunnable(
        private val switchView: SingleTextSwitch
    ) : Runnable {
        override fun run() {
            // Anchors the tip below the given switch view.
            TipsPopupWindow.showAt(
                activity,
                switchView,
                getString(R.string.coin_hint),
                AnchorPopupWindow.VerticalPosition.BELOW
            )
            // After the tip is shown, false is stored under getFirstTipKey().
            SPUtils.put(getFirstTipKey(), false)
        }
    }
}
