/*
 * A margin-account panel for one trading pair shows risk status, force-close price and, for each
 * of the pair's two currencies, available, hold, borrowed and interest amounts. The host fills it
 * by calling setData with a LeverageResp and should call setCurrency before the FAQ icon can do
 * anything. A FAQ tap fetches the currency's description through the API service and opens the
 * returned link or the help center in the web screen. The bills and history icons only route to
 * other screens. The request callback is built with this view, and the same view is passed to
 * SubHelper.unsubscribe when it detaches.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.CoinDesc
import com.caltezo.biz.bean.LeverageResp
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.NetUrls
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.ktx.toUpperSlash
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.rxutils.SubHelper

class LeverageAssetView : FrameLayout {

        val iv_view_back: ImageView by bindView(R.id.iv_view_back)
        val iv_view_faq: ImageView by bindView(R.id.iv_view_faq)
        val id_view_bills: ImageView by bindView(R.id.id_view_bills)
        val tv_view_title: TextView by bindView(R.id.tv_view_title)
        val tv_view_risk: TextView by bindView(R.id.tv_view_risk)
        val tv_view_close: TextView by bindView(R.id.tv_view_close)

        val tv_view_available_first: TextView by bindView(R.id.tv_view_available_first)
        val tv_view_available_second: TextView by bindView(R.id.tv_view_available_second)
        val tv_view_hold_first: TextView by bindView(R.id.tv_view_hold_first)
        val tv_view_hold_second: TextView by bindView(R.id.tv_view_hold_second)
        val tv_view_borrow_first: TextView by bindView(R.id.tv_view_borrow_first)
        val tv_view_borrow_second: TextView by bindView(R.id.tv_view_borrow_second)
        val tv_view_interest_first: TextView by bindView(R.id.tv_view_interest_first)
        val tv_view_interest_second: TextView by bindView(R.id.tv_view_interest_second)
        val tv_view_coin_name_first: TextView by bindView( R.id.tv_view_coin_name_first)
        val tv_view_coin_name_second: TextView by bindView(R.id.tv_view_coin_name_second)
        val tv_leverage_history: TextView by bindView(R.id.tv_leverage_history)

        /**
         * The currency stays empty until setCurrency runs, and FAQ taps are ignored while it is
         * empty.
         */
        private var currency: String = ""

        /**
         * Only a Context constructor exists, so the view is created in code and inflates its own
         * layout into itself before wiring the listeners.
         */
        constructor(context: Context) : super(context) {
            View.inflate(context, R.layout.view_leverage_assets, this)
            initClickListeners()
        }


        private fun initClickListeners() {
            // The back icon casts the context to BaseActivity, so the view must be hosted by one
            // or this throws ClassCastException.
            iv_view_back.setOnClickListener {
                (context as BaseActivity).finish()
            }

            iv_view_faq.setOnClickListener {
                if (currency.isNotEmpty()) {
                    requestCoinDesc()
                }
            }

            id_view_bills.setOnClickListener {
                ORouter.create(context)
                        .put("origin", 2)
                        .nav("spot_leverage_bill")
            }

            tv_leverage_history.setOnClickListener {
                ORouter.create(context)
                        .nav("spot_leverage_history")
            }
        }

        /**
         * A response code of 0 counts as success. Then a non-empty connect field is converted to a
         * help-article URL, and an empty one falls back to the general help center. Any other code
         * shows the server message as a toast, and a failed request shows the generic failure
         * text.
         */
        private fun requestCoinDesc() {
            WsSessionManager.createService(ApiService::class.java).getCoinDesc(currency).subscribe(object : BaseHttpCallback<BaseResp<CoinDesc>>(this) {
                override fun onResponse(resp: BaseResp<CoinDesc>?): Boolean {
                    if (resp != null && resp.code == 0) {
                        if (resp.data.connect.isNotEmpty()) {
                            ORouter.create(context)
                                    .put("url", NetUrls.toZendeskUrl(resp.data.connect))
                                    .nav("web")
                        } else {
                            ORouter.create(context)
                                    .put("url", NetUrls.helpCenterUrl())
                                    .nav("web")
                        }
                    } else {
                        resp?.msg?.showToastText()
                    }
                    return true
                }

                override fun onException(e: Throwable): Boolean {
                    context?.getString(R.string.request_fail)?.showToastText()
                    return true
                }
            })
        }

        fun setData(resp: LeverageResp) {
            val datalist = resp.balanceList
            if (resp.block) {
                tv_view_risk?.text = context?.getString(R.string.margin_liquidated)
            } else {
                if (resp.riskRate.isEmpty()) {
                    tv_view_risk?.text = "--"
                } else if (resp.riskRate.toDouble() >= 10) {
                    tv_view_risk?.text = context.getString(R.string.risk_thousand)
                } else if (resp.riskRate.toDouble() > resp.marginRiskPreRatio.toDouble()) {
                    tv_view_risk?.text = context.getString(R.string.margin_risk_safe, formatRiskRate(resp.riskRate.toDouble()))
                } else {
                    tv_view_risk?.text = context.getString(R.string.margin_risk, formatRiskRate(resp.riskRate.toDouble()))
                }
            }

            tv_view_title?.text = toUpperSlash(resp.productSymbol)
            tv_view_close?.text = resp.forceClosePrice?.formatFixedZeros(8)

            // Index 0 is the first currency and index 1 the second. A null list leaves the fields
            // empty, but a non-null list must hold at least two entries, or get throws.
            tv_view_coin_name_first?.text = datalist?.get(0)?.currencySymbol?.uppercase()
            tv_view_available_first?.text = datalist?.get(0)?.available?.formatFixedZeros(8)
            tv_view_hold_first?.text = datalist?.get(0)?.hold?.formatFixedZeros(8)
            tv_view_borrow_first?.text = datalist?.get(0)?.borrow?.formatFixedZeros(8)
            tv_view_interest_first?.text = datalist?.get(0)?.interest?.formatFixedZeros(8)

            tv_view_coin_name_second?.text = datalist?.get(1)?.currencySymbol?.uppercase()
            tv_view_available_second?.text = datalist?.get(1)?.available?.formatFixedZeros(8)
            tv_view_hold_second?.text = datalist?.get(1)?.hold?.formatFixedZeros(8)
            tv_view_borrow_second?.text = datalist?.get(1)?.borrow?.formatFixedZeros(8)
            tv_view_interest_second?.text = datalist?.get(1)?.interest?.formatFixedZeros(8)
        }

        // Shows the ratio as a percentage, capped at "≥1000%"
        private fun formatRiskRate(ratio: Double): String {
            // The ratio is scaled to percent, so 0.8567 becomes 85.67 before formatRoundDown and
            // the appended "%".
            val value = ratio * 100
            return if (value >= 1000) {
                "≥1000%"
            } else {
                "${formatRoundDown(2, ratio * 100)}%"
            }
        }

        /**
         * The value is only stored here, and it is read when the FAQ icon is tapped.
         */
        fun setCurrency(currency: String) {
            this.currency = currency
        }

        override fun onDetachedFromWindow() {
            // This uses the same view as the key that requestCoinDesc passes to BaseHttpCallback,
            // so the FAQ request is handed to SubHelper when the view leaves the window.
            SubHelper.unsubscribe(this)
            super.onDetachedFromWindow()
        }
    }
