/*
 * Sets up the withdraw form once its ViewStub has been inflated. It hides the fragment's help
 * text, gets or creates the WithdrawBinding for the inflated view, and stores it on the fragment.
 * It then attaches the fragment's inner listeners, input filter and view models to the form's
 * controls. It also subscribes the fragment to "cancel_withdraw" bus events, with the subscription
 * registered under the fragment's lock through SubHelper. Every later step reads
 * fragment.viewStubBinding, so that assignment has to happen first.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.DataBindingUtil
import android.text.InputFilter
import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
import android.view.View
import android.view.ViewStub
import com.caltezo.core.util.DrawableTouchListener
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.databinding.WithdrawBinding
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class WithdrawDigitalInflateListener(val fragment: WithdrawDigitalFragment) : ViewStub.OnInflateListener {

    override fun onInflate(stub: ViewStub, inflated: View) {
        fragment.binding?.helpText?.visibility = View.GONE
        // getBinding returns the binding already attached to the inflated view, or null if there
        // is none; only in that case is a new one created with bind.
        var binding = DataBindingUtil.getBinding<WithdrawBinding>(inflated) ?: WithdrawBinding.bind(inflated)
        fragment.viewStubBinding = binding

        // WithdrawHisActivity posts this event after a successful cancel, so the fragment's
        // ResultConsumer hears about cancellations made on the history screen.
        var cancel = RxBus.toObservable(arrayOf("cancel_withdraw"))
                .subscribe(fragment.ResultConsumer<String>())
        SubHelper.add(fragment.lock, cancel)

        // The amount field takes digits with a decimal point.
        fragment.viewStubBinding?.inputBinding?.inputEdit?.inputType = TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL
        fragment.viewStubBinding?.addressBinding?.addressInput?.also {
            DrawableTouchListener(it, fragment.QrScanClickListener())
        }
        fragment.viewStubBinding?.coinBinding?.inputEdit?.also {
            DrawableTouchListener(it, fragment.FeeTipClickListener())
        }

        fragment.viewStubBinding?.addressBinding?.addrShowText?.also {
            DrawableTouchListener(it, fragment.CoinHintClickListener())
        }
        fragment.viewStubBinding?.availableText?.also {
            DrawableTouchListener(it, fragment.AvailableTipClickListener())
        }
        fragment.viewStubBinding?.addressBinding?.layoutSwitchLeft?.also {
            it.setOnClickListener(fragment.AddressClickListener())
        }
        fragment.viewStubBinding?.addressBinding?.textSwitch?.mListener = fragment.SwitchListener()
        fragment.initListeners()
        fragment.viewStubBinding?.memoViewModel = ViewStyleViewModel()
        fragment.viewStubBinding?.memoViewModel?.titleText = fragment.resources.getString(R.string.memo_need)
        fragment.viewStubBinding?.memoViewModel?.buttonText = fragment.resources.getString(R.string.memo_need_hint)
        fragment.viewStubBinding?.memoViewModel?.promptDrawable = null

        // Each view model is created and assigned before its fields are set, because the ?. chains
        // on the following lines would silently skip a view model that is still null.
        fragment.viewStubBinding?.amountViewModel = ViewStyleViewModel()
        fragment.viewStubBinding?.amountViewModel?.titleText = fragment.resources.getString(R.string.coin_amount)
        fragment.viewStubBinding?.amountViewModel?.subtitleText = fragment.resources.getString(R.string.amount_all)

        fragment.viewStubBinding?.feeViewModel = ViewStyleViewModel()
        fragment.viewStubBinding?.feeViewModel?.titleText = fragment.resources.getString(R.string.coin_net_fee)

        // These callbacks attach to the instances created just above; registering them earlier
        // would skip them or bind them to an older instance.
        fragment.viewStubBinding?.amountViewModel?.addOnPropertyChangedCallback(fragment.AmountTextCallback())
        fragment.viewStubBinding?.feeViewModel?.addOnPropertyChangedCallback(fragment.AvailableAmountCallback())
        fragment.viewStubBinding?.memoViewModel?.addOnPropertyChangedCallback(fragment.RefreshCallback())
        fragment.viewStubBinding?.addressBinding?.memoInput?.filters = arrayOf<InputFilter>(fragment.AmountInputFilter())
        // The hint is shown unless the first-tip preference has been stored as false, since a
        // missing key defaults to true. The runnable is queued on the switch view and runs 50 ms
        // later.
        if (SPUtils.getBoolean(WithdrawDigitalFragment.getFirstTipKey(), true)) {
            fragment.viewStubBinding?.addressBinding?.textSwitch?.also {
                it.postDelayed(fragment.HintRunnable(it), 50)
            }
        }
    }
}
