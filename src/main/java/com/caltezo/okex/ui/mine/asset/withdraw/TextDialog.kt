/*
 * Non-final dialog: back, outside taps and the close button all just dismiss it. setupView binds
 * the attached child as WithdrawInfoBinding and passes it adapter as its info.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import com.caltezo.okex.R
import com.caltezo.okex.databinding.WithdrawInfoBinding
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.TitleContentViewModel

class TextDialog : BaseWithDrawDialog() {
    private var binding: WithdrawInfoBinding? = null
    /**
     * Created with the dialog and public, so callers can fill it before showing; the same instance
     * goes to each new binding.
     */
    val adapter: TitleContentViewModel = TitleContentViewModel();

    override fun getLayoutRes(): Int {
        return R.layout.dialog_text_content
    }

    override fun isFinalStep(): Boolean {
        return false
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        val childAt = contentLayout?.getChildAt(0);
        binding = if (childAt != null) DataBindingUtil.bind(childAt) else null;
        binding?.setInfo(adapter)
    }

}
