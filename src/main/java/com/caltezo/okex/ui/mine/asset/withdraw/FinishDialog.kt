/*
 * Final-step dialog showing the last withdraw status. It binds the attached child as
 * DialogOkBinding and makes its confirm button dismiss the dialog. Back and outside taps are
 * blocked by the base class.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import com.caltezo.okex.R
import com.caltezo.okex.databinding.DialogOkBinding

/**
 * Describe:该dialog用与最后一步提币状态提醒
 */

class FinishDialog : BaseWithDrawDialog() {
    private var binding: DialogOkBinding? = null;

    override fun getLayoutRes(): Int {
        return R.layout.dialog_withdraw_finish
    }

    override fun isFinalStep(): Boolean {
        return true
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        // Index 0 is the dialog_withdraw_finish layout the base attached. If it is missing,
        // binding stays null and no confirm listener is set.
        val childAt = contentLayout?.getChildAt(0);
        binding = if (childAt != null) {
            DataBindingUtil.bind(childAt)
        } else {
            null
        }
        binding?.let {
            it.let {
                it.confirmButton?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Only dismisses: unlike the base close button on a final step, confirm
                        // leaves the activity open.
                        dismiss()

                    }
                })
            }
        }


    }

}
