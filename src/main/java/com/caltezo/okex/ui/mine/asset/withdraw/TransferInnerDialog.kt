/*
 * Non-final dialog that renders the transfer_inner string as HTML in its description view; back,
 * outside taps and the close button only dismiss it.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R

class TransferInnerDialog : BaseWithDrawDialog() {
    val tv_description: TextView by bindView(R.id.tv_description)

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        // Runs in setupView, after the base has attached dialog_transfer_inner, so the description
        // view is already in the hierarchy.
        tv_description.text = Html.fromHtml(resources?.getString(R.string.transfer_inner))
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_transfer_inner
    }

    override fun isFinalStep(): Boolean {
        return false
    }
}
