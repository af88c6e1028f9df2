package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.Observable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.util.DensityUtil2
import com.caltezo.core.util.DrawableTouchListener
import com.caltezo.core.util.QRActivity
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.ToastUtils
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.core.widget.tipswindow.AnchorPopupWindow
import com.caltezo.core.widget.tipswindow.TipsPopupWindow
import com.caltezo.okex.R
import com.caltezo.okex.wiget.SingleTextSwitch
import io.reactivex.functions.Consumer
import java.math.BigDecimal

class WithdrawDigitalFragment {
    inner class WithdrawDigitalInflateListener {

        inner class SwitchListener : SingleTextSwitch.SwitchListener {
            override fun onLeftSelected() {
                // Only one of the two address layouts is visible at a time.
                viewStubBinding?.addressBinding?.layoutSwitchLeft?.visibility = View.VISIBLE
                viewStubBinding?.addressBinding?.layoutSwitchRoot?.visibility = View.GONE
                switchState.selectIndex(1)
                // The submit button is re-checked after every switch.
                updateSubmitButton()
            }

            override fun onRightSelected() {
                viewStubBinding?.addressBinding?.layoutSwitchRoot?.visibility = View.VISIBLE
                viewStubBinding?.addressBinding?.layoutSwitchLeft?.visibility = View.GONE
                switchState.selectIndex(0)
                updateSubmitButton()
            }
        }

        inner class AmountTextCallback : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Only property id 40 is handled here; other property changes on the amount model
                // are ignored.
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
                                    // len counts the dot plus the decimals, so len > 9 means more
                                    // than eight decimals. For "1.123456789", len is 11 - 1 = 10,
                                    // so the text is reformatted.
                                    var len = amountText.length - amountStr.indexOf(".");
                                    // keep at most eight decimal places
                                    if (len > 9) {
                                        viewStubBinding?.amountViewModel?.actionText =
                                            amountFormat!!.format(amount)
                                        // The bindings are refreshed before setSelection so the
                                        // view already holds the shorter text when the cursor is
                                        // moved to its end.
                                        viewStubBinding?.refreshBindings()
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
                // Only property id 52 is handled; any other id leaves the text and the button
                // unchanged.
                if (propertyId == 52) {
                    // Nothing is updated until withdrawInfo2 has been loaded, because the balance
                    // calculation below depends on it.
                    if (withdrawInfo2 != null) {
                        if (".".equals(viewStubBinding?.availableViewModel?.subtitleText)) {
                            viewStubBinding?.availableViewModel?.subtitleText = ""
                            viewStubBinding?.availableText?.text = Html.fromHtml(
                                resources.getString(
                                    R.string.available_amount, balanceFormat!!.format(balance),
                                    currencyName
                                )
                            )
                            updateSubmitButton()
                        } else {
                            if (viewStubBinding?.availableViewModel?.subtitleText.isNullOrEmpty()) {
                                viewStubBinding?.availableText?.text = Html.fromHtml(
                                    resources.getString(
                                        R.string.available_amount, balanceFormat!!.format(balance),
                                        currencyName
                                    )
                                )
                                updateSubmitButton()
                            } else {
                                val amountText = viewStubBinding?.availableViewModel?.subtitleText
                                if (amountText != null) {
                                    //parseDouble("0000")->0.0
                                    var amount = amountText.toString().toDouble()
                                    if (amountText.contains(".")) {
                                        var len = amountText.length - amountText.indexOf(".");
                                        // keep at most eight decimal places
                                        if (len > 9) {
                                            viewStubBinding?.availableViewModel?.subtitleText =
                                                amountFormat!!.format(amount)
                                            // The input is refreshed first so the selection index
                                            // matches the reformatted text.
                                            viewStubBinding?.editTextBinding?.refreshInput()
                                            viewStubBinding?.availableViewModel?.subtitleText?.length?.let { length ->
                                                viewStubBinding?.editTextBinding?.inputEdit?.setSelection(length)
                                            }
                                            // The reformatted value is used from here on, so the
                                            // balance is reduced by the amount shown rather than
                                            // by the longer typed one.
                                            amount = amountFormat!!.format(amount).toDouble()
                                        }
                                    }

                                    // The remaining balance is clamped at zero. With balance "5",
                                    // an amount of 2.5 leaves 2.5, and an amount of 7 leaves 0.00.
                                    balance = if (withdrawInfo2!!.balance.toDouble() - amount >= 0) {
                                        //可用-输入
                                        (BigDecimal(withdrawInfo2!!.balance)
                                            .subtract(BigDecimal(amount))).toDouble()
                                    } else {
                                        0.00
                                    }
                                    viewStubBinding?.availableText?.text = Html.fromHtml(
                                        resources.getString(
                                            R.string.available_amount, balanceFormat!!.format(balance),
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
                if (propertyId == 52) {
                    updateSubmitButton()
                }
            }
        }

        inner class AddressClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                val id = withdrawAddress?.id

                // With no address selected, withdrawAddress is null, so dialog stays null and the
                // click does nothing.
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

                dialog?.setOnAddressSelectListener(object :
                    WithdrawAddrSelectFragment.OnAddressSelectListener {
                    override fun onAddressSelected(address: AssetBean.WithdrawAddress) {
                        withdrawAddress = address

                        // Withdraw info is reloaded with the new address's id and targetType, so
                        // the data shown follows the chosen address.
                        withdrawAddress?.let { it1 ->
                            loadWithdrawInfo(
                                id = it1.id,
                                targetType = it1.targetType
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
                // Empty sources, such as deletions, always pass. A non-empty insertion that fails
                // isValidAmount is dropped by returning "", and null keeps the edit as typed.
                if (!DensityUtil2.isValidAmount(source.toString()) && source.isNotEmpty()) {
                    ToastUtils.show(activity, getString(R.string.note_error))
                    return ""
                }
                return null
            }
        }

        inner class QrScanClickListener : DrawableTouchListener.TouchCallback {
            override fun onPreview(v: View, drawable: Drawable?) {

            }

            override fun onDrawableClick(v: View, drawable: Drawable?) {
                // request the permission, then open the QR scanner
                (activity as BaseActivity).permissionHelper.requestPermission(
                    activity,
                    3,
                    object : PermissionRequester.PermissionCallback {
                        override fun onGranted() {
                            // The scanner only opens after the permission is granted; a denial
                            // does nothing.
                            QRActivity.start(this@WithdrawDigitalFragment)
                        }

                        override fun onDenied(deniedPermissions: MutableList<String>?) {

                        }
                    })
            }
        }

        inner class FeeTipClickListener : DrawableTouchListener.TouchCallback {
            override fun onPreview(v: View, drawable: Drawable?) {

            }

            override fun onDrawableClick(v: View, drawable: Drawable?) {
                val dialog = TextDialog()
                dialog.applyCancelBehavior().titleText = resources.getString(R.string.net_fee_title)
                // The fee message is only set once withdrawInfo2 is loaded; before that the dialog
                // shows only its title.
                withdrawInfo2?.let { info ->
                    dialog.applyCancelBehavior().messageText =
                        Html.fromHtml(resources.getString(R.string.net_fee, info.feeMin, info.feeMax))
                }
                dialog.show(fragmentManager, "")
            }
        }

        inner class CoinHintClickListener : DrawableTouchListener.TouchCallback {
            override fun onPreview(v: View, drawable: Drawable?) {

            }

            override fun onDrawableClick(v: View, drawable: Drawable?) {
                val dialog = TextDialog()
                dialog.applyCancelBehavior().titleText =
                    resources.getString(R.string.coin_hint_title)
                dialog.applyCancelBehavior().messageText = resources.getString(R.string.tip)
                dialog.show(fragmentManager, "")
            }
        }

        inner class AvailableTipClickListener : DrawableTouchListener.TouchCallback {
            override fun onPreview(v: View, drawable: Drawable?) {

            }

            override fun onDrawableClick(v: View, drawable: Drawable?) {
                val dialog = TextDialog()
                dialog.applyCancelBehavior().titleText =
                    resources.getString(R.string.coin_available_title)
                dialog.applyCancelBehavior().messageText =
                    resources.getString(R.string.coin_available)
                dialog.show(fragmentManager, "")
            }
        }

        /**
         * T is generic, but accept casts to String, so any other type throws ClassCastException.
         */
        inner class ResultConsumer<T>() : Consumer<T> {

            override fun accept(t: T) {
                refresh(t as String)
            }

            /**
             * The addr argument is not read; this only sets pendingLoad.
             */
            fun refresh(addr: String) {
                pendingLoad = true
            }

        }

        inner class HintRunnable(
            private val switchView: SingleTextSwitch
        ) : Runnable {
            override fun run() {
                TipsPopupWindow.showAt(
                    activity,
                    switchView,
                    getString(R.string.coin_hint),
                    AnchorPopupWindow.VerticalPosition.BELOW
                )
                // After the tip is shown, false is stored under coinHintKey().
                SPUtils.put(coinHintKey(), false)
            }
        }
    }

}
