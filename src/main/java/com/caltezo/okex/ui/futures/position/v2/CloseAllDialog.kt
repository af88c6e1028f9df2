/*
 * A confirmation dialog, which cannot be cancelled and has OK and Cancel buttons, for closing one
 * held position entirely. The position must be handed in through setPositionProvider before the
 * dialog is built, because onPrepare reads it to fill the message with the contract symbol and the
 * side with leverage.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.content.Context
import android.widget.TextView
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.core.widget.dialog.DialogBuilder
import com.caltezo.okex.R

class CloseAllDialog(context: Context) : DialogBuilder(context) {
    private var positionProvider: OpenPositionsItem? = null

    init {
        setNegativeText(R.string.cancel)
        setPositiveText(R.string.ok)
        setCancelable(false)
        setCustomView(R.layout.dialog_futures_close_all)
    }

    fun setPositionProvider(positionProvider: OpenPositionsItem?) {
        // The position is taken only while no dialog exists yet, so later calls have no effect.
        if (dialog == null) {
            this.positionProvider = positionProvider
        }
    }

    override fun onPrepare() {
        super.onPrepare()
        if (positionProvider != null) {
            // A type of 1 picks the long label and any other value picks the short label, and both
            // are formatted with lever_rate.
            val side = if (1 == positionProvider!!.type) context.getString(R.string.futures_open_position_side_long, positionProvider!!.holding!!.lever_rate)
            else context.getString(R.string.futures_open_position_side_short, positionProvider!!.holding!!.lever_rate)
            val symbol = ContractSelector.getInstance().getContractSymbol(positionProvider!!.holding!!.symbol, positionProvider!!.holding!!.contractId)
            (getView(R.id.message) as TextView).text = context.getString(R.string.futures_close_all_message, symbol, side)
        }
    }
}
