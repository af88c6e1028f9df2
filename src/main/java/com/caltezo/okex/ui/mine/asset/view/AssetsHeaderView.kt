/*
 * A header card for an asset account screen: it inflates its own layout, binds its child views
 * through bindView delegates, and wires click handlers that open other screens by route name
 * through ORouter. setMode sets the title, the background and which action links are visible, and
 * the stored mode later decides the route and parameters the transfer and order-history links
 * send. Balance strings are cached so toggleHidden can mask them with asterisks and restore the
 * latest values. On detach it clears AssetRepository subscriptions and unsubscribes KycFlow.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.kyc.flow.KycFlow
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.util.AssetRepository
import com.caltezo.orouter.ORouter

class AssetsHeaderView(
    context: Context
) : FrameLayout(context) {

    private val iv_assets_hide: ImageView by bindView(R.id.iv_assets_hide)
    private val tv_btc_asset: TextView by bindView(R.id.tv_btc_asset)
    private val tv_legal_asset: TextView by bindView(R.id.tv_legal_asset)
    /**
     * Public so callers can read it; its selected state is changed by setSelect and by the tap
     * handler installed in setOnClickListener(callback).
     */
    val btn_gone: Button by bindView(R.id.btn_gone)

    val tv_assets_title: TextView by bindView(R.id.tv_assets_title)
    val tv_recharge: TextView by bindView(R.id.tv_recharge)
    val tv_withdrawal: TextView by bindView(R.id.tv_withdrawal)
    val tv_transfer: TextView by bindView(R.id.tv_transfer)
    val tv_spot_order_entrust: TextView by bindView(R.id.tv_spot_bill_entrust)
    val tv_borrow: TextView by bindView(R.id.tv_borrow)
    val ll_spot_detail: LinearLayout by bindView(R.id.ll_spot_detail)
    val line_spot_detail: View by bindView(R.id.line_spot_detail)
    val ll_hide: LinearLayout by bindView(R.id.ll_hide)

    val tv_future_his: TextView by bindView(R.id.tv_future_his)
    val tv_futures_order_entrust: TextView by bindView(R.id.tv_futures_bill_entrust)

    val tv_payment_setting: TextView by bindView(R.id.tv_payment_setting)

    val ll_rect: LinearLayout by bindView(R.id.ll_rect)

    /**
     * The layout is inflated before bindClickListeners, so the ids the delegates look up exist
     * when listeners are attached.
     */
    init {
        View.inflate(context, R.layout.view_assets_header, this)
        bindClickListeners()
    }

    /**
     * Only ever sets VISIBLE and never hides anything, so a view shown under one mode stays
     * visible if setMode is later called with another mode.
     */
    private fun showViews(vararg views: View) {
        views.forEach {
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Defaults to 0, so the transfer and order links behave as in mode 0 even when setMode was
     * never called.
     */
    private var mode: Int = 0

    //设置mode，根据mode来控制显示内容
    fun setMode(mode: Int) {
        this.mode = mode
        when (mode) {
            0 -> {
                tv_assets_title.text = context.getString(R.string.assets_spot_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_spot_asset_bg)
                showViews(tv_recharge, tv_withdrawal, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
                // Recharge and withdrawal are made visible just above and then set to GONE here,
                // so in mode 0 they end up hidden.
                tv_recharge.visibility = View.GONE
                tv_withdrawal.visibility = View.GONE
            }
            1 -> {
                tv_assets_title.text = context.getString(R.string.assets_futures_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_future_asset_bg)
                showViews(tv_transfer, tv_futures_order_entrust)
            }
            2 -> {
                tv_assets_title.text = context.getString(R.string.assets_c2c_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_fiat_asset_bg)
                showViews(tv_transfer, tv_payment_setting)
            }
            3 -> {
                tv_assets_title.text = context.getString(R.string.assets_otc_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_fiat_asset_bg)
                showViews(tv_transfer, tv_payment_setting)
            }
            4 -> {
                tv_assets_title.text = context.getString(R.string.assets_spot_margin_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_spot_asset_bg)
                // Mode 4 is the only mode that hides ll_hide, and no other mode sets it back to
                // visible.
                ll_hide.visibility = View.GONE
                // This relabels the shared order link; modes 0, 1, 2, 3 and 9 do not reset the
                // text, so a relabel from an earlier mode stays.
                tv_spot_order_entrust.text = context.getString(R.string.margin_trading)
                showViews(tv_borrow, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
            }
            5 -> {
                tv_assets_title.text = context.getString(R.string.assets_wallet_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_wallet_asset_bg)
                tv_spot_order_entrust.text = context.getString(R.string.assets_history)
                showViews(tv_recharge, tv_withdrawal, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
            }
            6 -> {
                tv_assets_title.text = context.getString(R.string.assets_wallet_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_wallet_asset_bg)
                tv_spot_order_entrust.text = context.getString(R.string.assets_history)
                showViews(tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
            }
            // Modes with no branch here, such as 7, only store the mode and change nothing on
            // screen.
            9 -> {
                tv_assets_title.text = context.getString(R.string.assets_swap_total)
                ll_rect.background = ContextCompat.getDrawable(context, R.drawable.home_future_asset_bg)
                showViews(tv_transfer, tv_futures_order_entrust)
            }
        }
    }

    fun setSelect(selected: Boolean) {
        btn_gone.isSelected = selected
    }

    /**
     * Releases the shared subscriptions whenever this header leaves the window, so a re-attached
     * header cannot rely on them still being active.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AssetRepository.clearSubscriptions()
        KycFlow.unsubscribe()
    }

    private fun bindClickListeners() {
        iv_assets_hide.setOnClickListener { toggleHidden() }

        // Mode 4 opens the leverage bill with origin 2, modes 5 and 6 open it with origin 1, and
        // any other mode opens the plain spot bill screen.
        tv_spot_order_entrust.setOnClickListener {
            when (mode) {
                4 -> ORouter.create(context).put("origin", 2).nav("spot_leverage_bill")
                5, 6 ->
                    ORouter.create(context).put("origin", 1).nav("spot_leverage_bill")
                else -> ORouter.create(context).nav("spot_bill_entrust")
            }
        }

        tv_withdrawal.setOnClickListener{
            Analytics.onEvent("okextab_user_out")
            // resetLevel is given a lambda that opens withdrawal with the level and context it is
            // handed; inside the lambda, that context parameter shadows the view's own context.
            KycFlow.resetLevel({ level, context -> KycFlow.openWithdrawal(level, context) }, context)
        }
        tv_recharge.setOnClickListener {
            Analytics.onEvent("okextab_user_in")
            ORouter.create(context).nav("recharge")
        }

        // Mode maps to asset_transfer_type: 0 to 1, 1 to 3, 2 to 4, 3 to 2, 4 to 5, 5 and 6 to 6,
        // and 9 to 9. Only mode 9 uses a different route. Any other mode logs the event and
        // navigates nowhere.
        tv_transfer.setOnClickListener {
            Analytics.onEvent("okextab_user_transfer")
            when (mode) {
                0 -> ORouter.create(context).put("asset_transfer_type", 1).nav("assets_transfer")
                1 ->
                    ORouter.create(context).put("asset_transfer_type", 3).nav("assets_transfer")
                2 ->
                    ORouter.create(context).put("asset_transfer_type", 4).nav("assets_transfer")
                3 ->
                    ORouter.create(context).put("asset_transfer_type", 2).nav("assets_transfer")
                4 ->
                    ORouter.create(context).put("asset_transfer_type", 5).nav("assets_transfer")
                5, 6 ->
                    ORouter.create(context).put("asset_transfer_type", 6).nav("assets_transfer")
                9 ->
                    ORouter.create(context).put("asset_transfer_type", 9).nav("route_swap_transfer")
            }
        }
        tv_borrow.setOnClickListener {
            ORouter.create(context).nav("leverage_loan")
        }
        tv_future_his.setOnClickListener {
            Analytics.onEvent("okextab_user_settle")
            ORouter.create(context).nav("futures_delivery_record")
        }

        tv_futures_order_entrust.setOnClickListener {
            ORouter.create(context).nav("futures_bill_entrust")
        }

        tv_payment_setting.setOnClickListener {
            ORouter.create(context).nav("otc_payment_set")
        }
    }

    /**
     * This overload takes a Boolean lambda rather than a View listener and attaches it to
     * btn_gone, not to the header. It flips the selection first and then reports the new state, so
     * an unselected button tapped once calls callback(true).
     */
    fun setOnClickListener(callback: (Boolean) -> Unit) {
        btn_gone.setOnClickListener {
            btn_gone.isSelected = !btn_gone.isSelected
            callback.invoke(btn_gone.isSelected)
        }
    }

    /**
     * Until updateValues runs, the placeholder strings are what an unhide restores.
     */
    private var hiden: Boolean = false
    private var btcText = "--.--"
    private var legalText = "≈ --.--"

    /**
     * The values are cached even while hidden, so a later unhide shows the newest figures and not
     * the ones shown before hiding.
     */
    fun updateValues(btcValue: String, legalValue: String) {
        btcText = btcValue
        legalText = legalValue
        if (hiden) {
            showValues("****", "≈ ****")
        } else {
            showValues(btcValue, legalValue)
        }
    }

    private fun showValues(btc: String, legal: String) {
        tv_btc_asset.text = btc
        tv_legal_asset.text = legal
    }

    /**
     * Each call flips the flag and swaps the icon. Hiding shows asterisks, and unhiding shows the
     * cached btcText and legalText. Two calls in a row return to the starting state.
     */
    fun toggleHidden() {
        hiden = !hiden
        if (hiden) {
            iv_assets_hide.setImageResource(R.drawable.icon_assets_hide)
            showValues("****", "≈ ****")
        } else {
            iv_assets_hide.setImageResource(R.drawable.icon_asets_display)
            showValues(btcText, legalText)
        }
    }

    companion object {
    }
}
