/*
 * Shows a total-balance card for one of several account modes, with action links whose visibility,
 * labels and navigation targets depend on an integer mode. Construction inflates the layout and
 * wires the click handlers. Callers then call setMode to choose the title, background and visible
 * links, and updateAssetValues to push balance text. The stored mode is read again by the click
 * handlers, so each click routes by the latest setMode call. The hidden flag and the last received
 * values are kept so balances can be masked and restored without a new update.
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

class AssetsHeaderView2(context: Context) : FrameLayout(context) {
    private val iv_assets_hide: ImageView by bindView(R.id.iv_assets_hide)
    private val tv_btc_asset: TextView by bindView(R.id.tv_btc_asset)
    private val tv_legal_asset: TextView by bindView(R.id.tv_legal_asset)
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
     * Stays 0 until setMode runs, so clicks before that route as the spot mode.
     */
    private var mode: Int = 0
    private var assetsHidden = false

    /**
     * Holds the last values given to updateAssetValues, even while masked, so toggleHide can
     * restore them; the dashed placeholders show until the first update.
     */
    private var btcAssetText: String = "--.--"
    private var legalAssetText: String = "≈ --.--"

    init {
        // The layout is inflated into this frame before initListeners runs, so the bound child
        // views exist when their listeners are attached.
        inflate(context, R.layout.view_assets_header, this)
        initListeners()
    }

    /**
     * Views are only ever switched to visible here, so views shown by an earlier call stay shown.
     * A value with no branch, such as 7, still changes mode but leaves the views untouched.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        when (mode) {
            0 -> {
                tv_assets_title.text =
                    context.getString(R.string.assets_spot_total)
                ll_rect.background = ContextCompat.getDrawable(context,R.drawable.home_spot_asset_bg)
                // Spot first shows recharge and withdrawal with the rest and then hides those two
                // again, so only transfer, entrust and the detail row stay visible.
                showViews(tv_recharge, tv_withdrawal, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
                tv_recharge.visibility = View.GONE
                tv_withdrawal.visibility = View.GONE
            }
            1 -> {
                tv_assets_title.text = context.getString(R.string.assets_futures_total)
                ll_rect.background = ContextCompat.getDrawable(context,R.drawable.home_future_asset_bg)
                showViews(tv_transfer, tv_futures_order_entrust)
            }
            2 -> {
                tv_assets_title.text = context.getString(R.string.assets_c2c_total)
                ll_rect.background = ContextCompat.getDrawable(context,R.drawable.home_fiat_asset_bg)
                showViews(tv_transfer, tv_payment_setting)
            }
            3 -> {
                tv_assets_title.text = context.getString(R.string.assets_otc_total)
                ll_rect.background = ContextCompat.getDrawable(context,R.drawable.home_fiat_asset_bg)
                showViews(tv_transfer, tv_payment_setting)
            }
            4 -> {
                tv_assets_title.text =
                    context.getString(R.string.assets_spot_margin_total)
                ll_rect.background = ContextCompat.getDrawable(context,R.drawable.home_spot_asset_bg)
                // Margin mode hides the hide row and relabels the entrust link. That label is not
                // reset for mode 0, 1, 2, 3 or 9 if setMode is called again.
                ll_hide.visibility = View.GONE
                tv_spot_order_entrust.text = context.getString(R.string.margin_trading)
                showViews(tv_borrow, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
            }
            5 -> {
                tv_assets_title.text =
                    context.getString(R.string.assets_wallet_total)
                ll_rect.background = ContextCompat.getDrawable(context,R.drawable.home_wallet_asset_bg)
                tv_spot_order_entrust.text = context.getString(R.string.assets_history)
                showViews(tv_recharge, tv_withdrawal, tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
            }
            6 -> {
                tv_assets_title.text =
                    context.getString(R.string.assets_wallet_total)
                ll_rect.background = ContextCompat.getDrawable(context,R.drawable.home_wallet_asset_bg)
                tv_spot_order_entrust.text = context.getString(R.string.assets_history)
                showViews(tv_transfer, tv_spot_order_entrust, ll_spot_detail, line_spot_detail)
            }
            9 -> {
                tv_assets_title.text = context.getString(R.string.assets_swap_total)
                ll_rect.background = ContextCompat.getDrawable(context,R.drawable.home_future_asset_bg)
                showViews(tv_transfer, tv_futures_order_entrust)
            }
        }
    }

    private fun showViews(vararg views: View) {
        for (view in views) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the button state without running the callback from setOnClickListener.
     */
    fun setSelect(isSelected: Boolean) {
        btn_gone.isSelected = isSelected
    }

    /**
     * Subscriptions are dropped once the header leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AssetRepository.clearSubscriptions()
        KycFlow.unsubscribe()
    }

    private fun initListeners() {
        iv_assets_hide.setOnClickListener {
            toggleHide()
        }
        // Margin mode opens the leverage bill with origin 2, and the wallet modes 5 and 6 open it
        // with origin 1. Every other mode opens the spot entrust bill.
        tv_spot_order_entrust.setOnClickListener {
            when (mode) {
                4 ->
                    ORouter.create(context).put("origin", 2).nav("spot_leverage_bill")
                5, 6 ->
                    ORouter.create(context).put("origin", 1).nav("spot_leverage_bill")
                else -> ORouter.create(context).nav("spot_bill_entrust")
            }
        }
        tv_withdrawal.setOnClickListener {
            Analytics.onEvent("okextab_user_out")
            // Hands the withdrawal opener to KycFlow.resetLevel together with the context rather
            // than navigating directly.
            KycFlow.resetLevel(KycFlow::openWithdrawal, context)
        }
        tv_recharge.setOnClickListener {
            Analytics.onEvent("okextab_user_in")
            ORouter.create(context).nav("recharge")
        }
        tv_transfer.setOnClickListener {
            Analytics.onEvent("okextab_user_transfer")
            // Maps each mode to a transfer type, for example mode 3 gives type 2 and modes 5 and 6
            // both give type 6. Mode 9 uses its own swap route, and a mode with no branch does
            // nothing apart from the analytics event.
            when (mode) {
                0 -> ORouter.create(context).put("asset_transfer_type", 1).nav("assets_transfer")
                1 -> ORouter.create(context).put("asset_transfer_type", 3).nav("assets_transfer")
                2 -> ORouter.create(context).put("asset_transfer_type", 4).nav("assets_transfer")
                3 -> ORouter.create(context).put("asset_transfer_type", 2).nav("assets_transfer")
                4 -> ORouter.create(context).put("asset_transfer_type", 5).nav("assets_transfer")
                5,
                6 -> ORouter.create(context).put("asset_transfer_type", 6).nav("assets_transfer")
                9 -> ORouter.create(context).put("asset_transfer_type", 9).nav("route_swap_transfer")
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
            ORouter.create(context).nav("route_swap_bill_entrust")
        }
        tv_payment_setting.setOnClickListener {
            ORouter.create(context).nav("otc_payment_set")
        }

    }

    /**
     * This overload takes a Boolean callback and attaches only to btn_gone, not to the whole
     * header.
     */
    fun setOnClickListener(callback: (Boolean) -> Unit) {
        btn_gone.setOnClickListener {
            // The state is flipped before the callback runs, so an unselected button reports true.
            btn_gone.isSelected = !btn_gone.isSelected
            callback.invoke(btn_gone.isSelected)
        }
    }

    /**
     * The raw values are always stored, while the displayed text depends on the hidden flag; when
     * hidden, both fields show masks whatever was passed.
     */
    fun updateAssetValues(btcValue: String, legalValue: String) {
        btcAssetText = btcValue
        legalAssetText = legalValue

        when (assetsHidden) {
            true -> showAssetText("****", "≈ ****")
            else -> showAssetText(btcValue, legalValue)
        }
    }

    private fun showAssetText(btcAsset: String, legalAsset: String) {
        tv_btc_asset.text = btcAsset
        tv_legal_asset.text = legalAsset
    }

    /**
     * Each call flips the flag, swaps the icon and rewrites both texts. For example, after
     * updateAssetValues("0.5", "≈ 100") a first call shows "****" and "≈ ****", and a second call
     * shows "0.5" and "≈ 100" again.
     */
    fun toggleHide() {
        assetsHidden = !assetsHidden

        when (assetsHidden) {
            true -> {
                iv_assets_hide?.setImageResource(R.drawable.icon_assets_hide)
                showAssetText("****", "≈ ****")
            }
            else -> {
                iv_assets_hide?.setImageResource(R.drawable.icon_asets_display)
                showAssetText(btcAssetText, legalAssetText)
            }
        }
    }

    companion object
}
