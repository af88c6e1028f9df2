/*
 * Fills one RecyclerView row with a swap position and forwards the row's three action buttons to
 * the owning fragment. bind stores the bean, formats it according to the user's settings for units
 * and valuation currency, and shows or hides margin adjustment by margin mode. The fragment is
 * held through a WeakReference. The fragment also supplies the price formatters that every row
 * shares. onClick reads the bean saved by the latest bind.
 */
package com.caltezo.okex.ui.swap.position

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatRoundHalfUp
import com.caltezo.core.ktx.formatRoundUp
import com.caltezo.core.util.Formats
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import java.lang.ref.WeakReference
import java.math.RoundingMode

class SwapPositionViewHolder(itemView: View, fragmentWeakRef: WeakReference<SwapPositionFragment>) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val side: TextView by bindView(R.id.side)
    private val contractName: TextView by bindView(R.id.contract_name)
    private val share: ImageView by bindView(R.id.share)

    // 开仓均价
    private val avg: TextView by bindView(R.id.avg)
    // 实时收益率
    private val profitRate: TextView by bindView(R.id.profit_rate)

    // 总收益
    private val profit: TextView by bindView(R.id.profit)
    // 未实现盈亏
    private val profitUnrealized: TextView by bindView(R.id.profit_unrealized)
    // 持仓数量
    private val holding: TextView by bindView(R.id.holding)
    // 可用数量
    private val available: TextView by bindView(R.id.available)
    // 保证金
    private val margin: TextView by bindView(R.id.margin)
    // 保证金率
    private val marginRatio: TextView by bindView(R.id.margin_ratio)
    // 强平价格
    private val flatPrice: TextView by bindView(R.id.flat_price)

    // 调整杠杆
    private val adjustLeverage: TextView = itemView.findViewById(R.id.adjust_leverage)
    // 调整保证金
    private val adjustMargin: TextView = itemView.findViewById(R.id.adjust_margin)
    // 调整保证金
    private val adjustMarginLayout: FrameLayout = itemView.findViewById(R.id.adjust_margin_layout)
    // 保证金调整竖线
    private val adjustMarginLineView: View = itemView.findViewById(R.id.line_adjust_margin)
    // 平仓
    private val closePosition: TextView = itemView.findViewById(R.id.close_position)

    /**
     * Weak, so a holder kept by the RecyclerView does not on its own keep the fragment alive.
     */
    private val fragmentRef = fragmentWeakRef

    /**
     * Null until the first bind. Until then every button tap is ignored.
     */
    private var position: SwapPositionBean? = null

    /**
     * The share icon is hidden for every row. The listeners are set once here because holders are
     * reused across binds.
     */
    init {
        share.visibility = View.GONE

        adjustLeverage.setOnClickListener(this)
        adjustMargin.setOnClickListener(this)
        closePosition.setOnClickListener(this)


    }


    fun bind(bean: SwapPositionBean) {
        position = position
        position = bean
        // If the fragment has been collected, only the stored bean changes and the views keep
        // their previous text.
        fragmentRef.get()?.let {
            // The !! throws if the fragment is no longer attached to an activity.
            val context = it.activity!!.applicationContext
            // Only sides 1 and 2 set the label. Any other value leaves the recycled holder's
            // previous label and background.
            when (bean.side) {
                1 -> {
                    side.text = "${it.getString(R.string.futures_open_position_side_long_2)} ${bean.leverRate}X"
                    side.background = greenDrawable
                }
                2 -> {
                    side.text = "${it.getString(R.string.futures_open_position_side_short_2)} ${bean.leverRate}X"
                    side.background = redDrawable
                }
            }

            contractName.text = bean.contractName

            profitRate.text = "${Formats.formatFixedDigits(bean.getProfitRate(true), 2)}%"

            // 将价格和仓位转为币
            val coinName = bean.coinName
            // 根据设置页，是否需要展示币的价值
            if (SwapSettings.getAmount(context) == 1) {
                val contStr = it.getString(R.string.futures_available_cont)

                holding.text = "${bean.posQty} $contStr"
                available.text = "${bean.availableNum} $contStr"
            } else {
                // Each contract is worth unitAmount / lastPrice coin. For example, unitAmount 100
                // at price 50 gives 2 coin per contract, so a posQty of 3 shows as 6, rounded up
                // at the contract's size precision.
                val coinPerContract = bean.unitAmount / bean.lastPrice
                val sizePrecision = FuturesCoinManager.getContractSizePrecision(bean.contract)
                val holdingStr = formatRoundUp(sizePrecision, bean.posQty * coinPerContract)
                val availableStr = formatRoundUp(sizePrecision, coinPerContract * bean.availableNum)
                holding.text = "$holdingStr $coinName"
                available.text = "$availableStr $coinName"
            }


            val appendCurrency = SwapSettings.getCurrencyMark(context)
            val flatLiquidatePrice = bean.getEstimateLiquidatePrice()
            val flatOpenPrice = bean.getOpenPriceAvg()

            // 显示保留的精度，修改留存精度
            val liquidateStr: String
            val avgStr: String
            val coinPrecision = FuturesCoinManager.getContractSizePrecision(bean.contract)
            // A non-zero valuation currency converts prices by the exchange rate and rounds half
            // up. Otherwise raw prices are rounded up. Only mPriceFormat's mode is changed here;
            // mAvgFormat keeps whatever mode the fragment gave it.
            if (SwapSettings.getValuationCurrency(context) != 0) {
                // mPriceFormat belongs to the fragment and is shared by every row. Its rounding mode
                // must be set on each bind before formatting, or the previous row's mode would
                // apply.
                it.mPriceFormat.roundingMode = RoundingMode.HALF_UP
                liquidateStr = appendCurrency + it.mPriceFormat.format(flatLiquidatePrice * SwapSettings.getExchangeRate(context))
                avgStr = appendCurrency + it.mAvgFormat.format(flatOpenPrice * SwapSettings.getExchangeRate(context))
            } else {
                it.mPriceFormat.roundingMode = RoundingMode.UP
                liquidateStr = appendCurrency + it.mPriceFormat.format(flatLiquidatePrice)
                avgStr = appendCurrency + it.mAvgFormat.format(flatOpenPrice)
            }

            flatPrice.text = liquidateStr
            avg.text = avgStr


            // Profit is rounded half up, while margin and unrealized profit are rounded up, all at
            // the same contract size precision.
            profit.text = "${formatRoundHalfUp(coinPrecision, bean.profit)} $coinName"

            margin.text = "${formatRoundUp(coinPrecision, bean.posMargin)} $coinName"


            marginRatio.text = "${Formats.formatFixedDigits(bean.getMarginRate(true), 2)}%"

            profitUnrealized.text = "${formatRoundUp(coinPrecision, bean.profitUnReal)} $coinName"

            // Margin mode 1 hides the adjust-margin button and its divider, and 2 shows them.
            // Other values keep the recycled holder's visibility.
            when (bean.marginMode) {
                1 -> {
                    adjustMarginLayout.visibility = View.GONE
                    adjustMarginLineView.visibility = View.GONE
                }
                2 -> {
                    adjustMarginLayout.visibility = View.VISIBLE
                    adjustMarginLineView.visibility = View.VISIBLE
                }
            }
        }

    }


    /**
     * Each action needs both a bound bean and a live fragment, or the tap does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.adjust_leverage -> {
                position?.let { bean ->
                    fragmentRef.get()?.let {
                        // Leverage settings receive the bean's contract, margin mode, current
                        // leverage and side.
                        it.navigateLeverageSetting(
                                bean.contract,
                                bean.marginMode,
                                bean.leverRate,
                                bean.side
                        )
                    }
                }
            }
            R.id.adjust_margin -> {
                position?.let { bean ->
                    fragmentRef.get()?.let {
                        it.showAdjustMarginDialog(bean)
                    }
                }
            }
            R.id.close_position -> {
                position?.let { bean ->
                    fragmentRef.get()?.let {
                        it.showClosePositionDialog(bean)
                    }
                }
            }
        }
    }
}
