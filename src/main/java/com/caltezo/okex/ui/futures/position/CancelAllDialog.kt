/*
 * Confirmation dialog for cancelling all orders: it inflates dialog_future_cancel, fills the views
 * from the response's alert and the ticker's symbol, shows itself and wires the buttons. The init
 * block fixes the order: views are looked up before bindData writes into them, and setupWindow
 * calls show() from the constructor, so creating the dialog displays it. Only the cancel-all
 * button runs the cancelAll callback, after dismissing. The close icon and cancel button just
 * dismiss.
 */
package com.caltezo.okex.ui.futures.position

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRoundUp
import com.caltezo.okex.R

class CancelAllDialog(context: Context,
                      private val resp: FutureDealAllRequest.FutureDealAllRes,
                      private val ticker: FutureTickerBean.Ticker,
                      val cancelAll: () -> Unit) : AppCompatDialog(context) {

    private var closeIcon: ImageView? = null
    private var msgView: TextView? = null
    private var detailView: TextView? = null
    private var numView: TextView? = null
    private var typeView: TextView? = null
    private var cancelView: TextView? = null
    private var cancelAllView: TextView? = null

    init {
        val contentView = inflateViews(context)
        bindData(context)
        setupWindow(context, contentView)
        bindClickListeners()
    }

    private fun bindData(context: Context) {
        msgView?.text = resp.alert.title
        detailView?.text = resp.alert.detail

        // The amount line appears only for a positive freezeAmount. With amountUnit 0 it is shown
        // as a whole count, and toInt truncates, so 3.7 shows as 3. Any other unit shows it as a
        // coin volume.
        if ( resp.alert.freezeAmount > 0) {
            if ( resp.alert.amountUnit == 0) {
                //张
                numView?.text = Html.fromHtml(context.resources.getString(R.string.future_cancel_all_zhang, resp.alert.freezeAmount.toInt()))
            } else {
                //币种
                val sizeScale = ContractSelector.getInstance().getSizeDigit(ticker.symbol)
                val unit = FuturesCoinManager.instance.getSymbolDesc(ticker.symbol)
                // Formatted by formatRoundUp to the symbol's size digit count from
                // ContractSelector, then labelled with FuturesCoinManager's description of the
                // symbol.
                val volume = formatRoundUp(sizeScale, resp.alert.freezeAmount)

                numView?.text = Html.fromHtml(context.resources.getString(R.string.future_cancel_all_coin, unit, volume))
            }
            numView?.visibility = View.VISIBLE
        } else {
            numView?.visibility = View.GONE
        }

        // TextUtils.isEmpty is true for null as well as "", so either hides the type line.
        if (!TextUtils.isEmpty( resp.alert.orderType )) {
            typeView?.text = context.resources.getString(R.string.future_item_type,  resp.alert.orderType)
            typeView?.visibility = View.VISIBLE
        } else {
            typeView?.visibility = View.GONE
        }
    }

    private fun setupWindow(context: Context, contentView: View) {
        setContentView(contentView)
        setCanceledOnTouchOutside(false)
        show()

        // Runs after show(). The window is asserted non-null, and its centre gravity is applied by
        // reading, editing and writing back its attributes.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val windowParams = window!!.attributes
        windowParams.gravity = Gravity.CENTER
        window!!.attributes = windowParams
    }

    private fun bindClickListeners() {
        closeIcon?.setOnClickListener { dismiss() }

        cancelView?.setOnClickListener { dismiss() }

        // The dialog is dismissed before cancelAll runs, so the callback runs with the dialog
        // already closed.
        cancelAllView?.setOnClickListener {
            dismiss()
            cancelAll()
        }
    }

    private fun inflateViews(context: Context): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_future_cancel, null)

        closeIcon = contentView.findView(R.id.iv_close) as ImageView?
        msgView = contentView.findView(R.id.tv_msg) as TextView?
        detailView = contentView.findView(R.id.tv_detail) as TextView?
        numView = contentView.findView(R.id.tv_num) as TextView?
        typeView = contentView.findView(R.id.tv_type) as TextView?
        cancelView = contentView.findView(R.id.tv_cancel) as TextView?
        cancelAllView = contentView.findView(R.id.tv_cancel_all) as TextView?

        return contentView
    }
}
