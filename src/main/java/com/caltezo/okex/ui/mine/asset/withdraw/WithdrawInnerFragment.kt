package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.DataBindingUtil
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.ViewStub

import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.util.DrawableTouchListener
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.config.isWithdrawPagerEnabled
import com.caltezo.okex.databinding.WithdrawBinding2
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

abstract class WithdrawInnerFragment : BaseWithdrawFragment() {

    companion object {
        /**
         * The flag picks which subclass is built; data is passed on unchanged and may be null.
         */
        fun newInstance(data: SupportCurrency?): WithdrawInnerFragment {
            return if (isWithdrawPagerEnabled())
                WithdrawInnerIntFragment.newInstance(data)
            else
                WithdrawInnerIntFragment2.newInstance(data)
        }
    }

    internal class WithdrawInnerInflateListener(private val fragment: WithdrawInnerFragment) : ViewStub.OnInflateListener {
        override fun onInflate(stub: ViewStub?, inflated: View?) {
            // The binding must be set first, since every later step reads
            // fragment.viewStubBinding; if it is null, all the ?. steps below do nothing.
            fragment.viewStubBinding = DataBindingUtil.bind<WithdrawBinding2>(inflated)
            //订阅撤销事件
            val disposable = RxBus.register("cancel_withdraw").subscribe(RefreshConsumer(this))
            // The subscription is registered under fragment.lock so it is grouped with the
            // fragment's other subscriptions.
            SubHelper.addSubscription(fragment.lock, disposable)

            fragment.viewStubBinding?.textInclude?.inputEdit?.setSingleLine(false)
            fragment.viewStubBinding?.textInclude?.inputEdit?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            fragment.viewStubBinding?.amountInput?.inputEdit?.let {
                DrawableTouchListener(it, NetFeeTipListener(this))
            }
            fragment. viewStubBinding?.availableText?.let {
                DrawableTouchListener(it, AvailableTipListener(this))
            }
            fragment. viewStubBinding?.addressInclude?.addrShowText?.let {
                DrawableTouchListener(it, InnerTipListener(this))
            }
            fragment. viewStubBinding?.addressInclude?.layoutSwitchLeft?.setOnClickListener(AddressSelectClickListener(this))
            fragment.viewStubBinding?.addressInclude?.textSwitch?.setMListener(SwitchListener(this))
            fragment.viewStubBinding?.addressInclude?.includeAddress?.subtitleText?.setOnClickListener(NetAddressClickListener(this))
            fragment.initListeners()
            // Each inflation creates fresh view models for every row.
            fragment.viewStubBinding?.minItem = ViewStyleViewModel()
            fragment.viewStubBinding?.minItem?.titleText = fragment.resources.getString(R.string.net_choice)
            fragment.viewStubBinding?.minItem?.buttonText = fragment.resources.getString(R.string.net_choice_hint)
            fragment.viewStubBinding?.minItem?.promptDrawable = fragment.resources.getDrawable(R.drawable.icon_forward)
            fragment.viewStubBinding?.minItem?.background = fragment.resources.getDrawable(R.drawable.underline_padding_start_16dp_white_bg)
            fragment.viewStubBinding?.feeItem = ViewStyleViewModel()
            fragment.viewStubBinding?.feeItem?.titleText = fragment.resources.getString(R.string.inner_account)
            fragment.viewStubBinding?.feeItem?.buttonText = fragment.resources.getString(R.string.inner_account_hint)
            fragment.viewStubBinding?.feeItem?.background = fragment.resources.getDrawable(R.drawable.underline_padding_start_16dp_white_bg)
            fragment.viewStubBinding?.feeItem?.promptDrawable = null
            fragment.viewStubBinding?.availableItem = ViewStyleViewModel()
            fragment.viewStubBinding?.availableItem?.titleText = fragment.resources.getString(R.string.memo_need)
            fragment.viewStubBinding?.availableItem?.buttonText = fragment.resources.getString(R.string.memo_need_hint)
            fragment.viewStubBinding?.availableItem?.promptDrawable = null
            fragment.viewStubBinding?.maxItem = ViewStyleViewModel()
            fragment.viewStubBinding?.maxItem?.titleText = fragment.resources.getString(R.string.coin_amount)
            fragment.viewStubBinding?.maxItem?.subtitleText = fragment.resources.getString(R.string.amount_all)
            fragment.viewStubBinding?.withdrawItem = ViewStyleViewModel()
            fragment.viewStubBinding?.withdrawItem?.titleText = fragment.resources.getString(R.string.coin_net_fee)
            fragment.viewStubBinding?.withdrawItem?.subtitleText = fragment.resources.getString(R.string.net_fee_free)
            fragment.viewStubBinding?.withdrawItem?.promptDrawable = null
            // With both focus flags off, the amount field cannot take focus, so it cannot be typed
            // into directly.
            fragment.viewStubBinding?.amountInput?.inputEdit?.isFocusable = false
            fragment.viewStubBinding?.amountInput?.inputEdit?.isFocusableInTouchMode = false
            // The callbacks attach to the view model instances created above; assigning a new
            // model later would leave it without these callbacks.
            fragment.viewStubBinding?.maxItem?.addOnPropertyChangedCallback(AmountChangedCallback(this))
            fragment.viewStubBinding?.minItem?.addOnPropertyChangedCallback(PropertyRefreshCallbackAlt(this))
            fragment.viewStubBinding?.feeItem?.addOnPropertyChangedCallback(PropertyRefreshCallbackAltTwo(this))
            fragment.viewStubBinding?.availableItem?.addOnPropertyChangedCallback(PropertyRefreshCallback(this))
            fragment.viewStubBinding?.addressInclude?.memoInput?.let {
                // Assigning filters replaces the whole array, so any filter set on memoInput in
                // the layout is dropped.
                it.filters = arrayOf<InputFilter>(AmountInputFilter(this))
            }
            // The tip shows only while this preference is true; an unset key counts as true.
            if (SPUtils.getBoolean(prefKey, true)) {
                fragment.viewStubBinding?.addressInclude?.textSwitch?.let {
                    // Posting with a 50 ms delay runs the tip after this inflation callback has
                    // returned.
                    it.postDelayed(ShowInnerTipRunnable(it, this), 50)
                }
            }
        }
    }
}
