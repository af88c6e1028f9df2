/*
 * Feeds a RecyclerView that lists a swap contract's risk tiers under a summary of the user's own
 * long and short position. The rows are laid out as one user-info row at position 0, a static
 * header at position 1, and then one row per tier, so n tiers give n + 2 rows and zero tiers give
 * no rows at all. updateData stores the tiers, the user data and the two amounts, then redraws the
 * list. bindViewHolder routes each position to the matching RiskLevelViewHolder subclass. The
 * fragment is held through a WeakReference, and both holder creation and user-info binding do
 * nothing once it has been collected.
 */
package com.caltezo.okex.ui.swap.menu.positionsLevel

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.SwapRiskLevelBean
import com.caltezo.biz.bean.SwapUserRiskLevelBean
import com.caltezo.core.util.Formats
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.FuturesCoinManager
import java.lang.ref.WeakReference

/**
 * riskLevels may start null. The first non-empty update replaces it with a fresh list; after that
 * the list is only cleared and refilled.
 */
class RiskLevelAdapter(private val fragmentRef: WeakReference<SwapRiskLevelFragment>,
                       private var riskLevels: ArrayList<SwapRiskLevelBean>?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only by updateData and passed unchanged to the user-info row and to every tier row.
     */
    private var userRiskLevel: SwapUserRiskLevelBean? = null
    /**
     * Amounts bound into the user-info row; a value of zero or less hides the current-tier line
     * for that side.
     */
    private var longAmount: Int = 0
    private var shortAmount: Int = 0

    companion object {
        /**
         * These view-type ids are tied to fixed positions by getItemViewType, not to the data.
         */
        const val TYPE_USER_INFO = 1 // 用户仓位信息
        const val TYPE_HEADER = 2 // header
        const val TYPE_RISK_LEVEL = 3 // 档位信息
    }

    /**
     * Copies the given tiers into the adapter's own list instead of keeping the caller's
     * reference. A null or empty argument clears the list, which makes getItemCount return 0 and
     * hides the user-info and header rows too.
     */
    fun updateData(riskLevels: List<SwapRiskLevelBean>?,
                   userRiskLevel: SwapUserRiskLevelBean?,
                   longAmount: Int, shortAmount: Int) {
        this.userRiskLevel = userRiskLevel
        this.longAmount = longAmount
        this.shortAmount = shortAmount
        if (riskLevels == null || riskLevels.isEmpty()) {
            this.riskLevels?.clear()
        } else {
            if (this.riskLevels == null) {
                this.riskLevels = ArrayList()
            }
            this.riskLevels?.clear()
            this.riskLevels?.addAll(riskLevels)
        }
        // Full refresh, because the row count and every row's content can change together.
        notifyDataSetChanged()
    }

    /**
     * Returns null when the fragment is gone. Any view type other than 1 or 2 falls through to the
     * tier layout. Views are inflated with the activity's application context and are not attached
     * to parent yet.
     */
    fun createRiskLevelViewHolder(parent: ViewGroup?, viewType: Int): RiskLevelViewHolder? {
        val fragment = fragmentRef.get() ?: return null
        return when (viewType) {
            TYPE_USER_INFO -> {
                // Only the user-info row gets the fragment reference, which it needs to read
                // strings and the current contract.
                UserInfoViewHolder(LayoutInflater.from(fragment.activity.applicationContext)
                        .inflate(R.layout.list_item_swap_risk_level_userinfo, parent, false),
                        fragmentRef)
            }
            TYPE_HEADER -> {
                HeaderViewHolder(LayoutInflater.from(fragment.activity.applicationContext)
                        .inflate(R.layout.list_item_swap_risk_level_header, parent, false))
            }
            else -> {
                LevelViewHolder(LayoutInflater.from(fragment.activity.applicationContext)
                        .inflate(R.layout.list_item_swap_risk_level, parent, false))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The non-null assertion means the fragment must still be reachable when a holder is
        // created; otherwise this throws.
        return createRiskLevelViewHolder(parent, viewType)!!
    }

    /**
     * The type depends only on position and matches the layout counted by getItemCount; for
     * example, position 4 is the third tier row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_USER_INFO
            1 -> TYPE_HEADER
            else -> TYPE_RISK_LEVEL
        }
    }

    override fun getItemCount(): Int {
        // Example: 3 tiers give 5 rows, and positions 2, 3 and 4 hold tiers 0, 1 and 2.
        val size = riskLevels?.size ?: 0
        return if (size > 0) size + 2 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from createRiskLevelViewHolder, so the cast to RiskLevelViewHolder
        // holds.
        bindViewHolder(holder as RiskLevelViewHolder?, position)
    }

    /**
     * Tier rows subtract the two leading rows to index the list. riskLevels cannot be null at that
     * point, because getItemCount returns 0 when it is null.
     */
    fun bindViewHolder(holder: RiskLevelViewHolder?, position: Int) {
        when (position) {
            // Row 0 gets the user data and both amounts but no tier; the header gets nothing.
            0 -> holder?.bind(null, userRiskLevel, longAmount, shortAmount)
            1 -> holder?.bind(null, null, 0, 0)
            else -> holder?.bind(riskLevels!![position - 2], userRiskLevel, longAmount, shortAmount)
        }
    }

    abstract class RiskLevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each subclass ignores the parameters that don't apply to its row type.
         */
        abstract fun bind(riskLevel: SwapRiskLevelBean? = null, userInfo: SwapUserRiskLevelBean? = null,
                          longAmount: Int, shortAmount: Int)
    }

    class UserInfoViewHolder(itemView: View,
                             fragmentRef: WeakReference<SwapRiskLevelFragment>)
        : RiskLevelViewHolder(itemView) {

        private var currentLevelLong: TextView = itemView.findViewById(R.id.current_level_long_risklevel)
        private var currentLevelShort: TextView = itemView.findViewById(R.id.current_level_short_risklevel)
        private var unitAmountLong: TextView = itemView.findViewById(R.id.unitAmount_long_risklevel)
        private var unitAmountShort: TextView = itemView.findViewById(R.id.unitAmount_short_risklevel)
        private var marginRateLong: TextView = itemView.findViewById(R.id.marginRate_long_risklevel)
        private var marginRateShort: TextView = itemView.findViewById(R.id.marginRate_short_risklevel)
        private var leverageLong: TextView = itemView.findViewById(R.id.leverage_long_risklevel)
        private var leverageShort: TextView = itemView.findViewById(R.id.leverage_short_risklevel)
        private var line1: View = itemView.findViewById(R.id.line_1_risklevel)
        private var line2: View = itemView.findViewById(R.id.line_2_risklevel)
        private var line3: View = itemView.findViewById(R.id.line_3_risklevel)
        private var line4: View = itemView.findViewById(R.id.line_4_risklevel)
        private var line5: View = itemView.findViewById(R.id.line_5_risklevel)
        private var line6: View = itemView.findViewById(R.id.line_6_risklevel)
        private var line7: View = itemView.findViewById(R.id.line_7_risklevel)
        /**
         * A weak reference doesn't stop the fragment from being collected; bind returns early once
         * it has been.
         */
        private val fragmentRef: WeakReference<SwapRiskLevelFragment>

        init {
            this.fragmentRef = fragmentRef
        }

        override fun bind(riskLevel: SwapRiskLevelBean?, userInfo: SwapUserRiskLevelBean?,
                          longAmount: Int, shortAmount: Int) {
            // Nothing is updated once the fragment has been collected, so the row keeps whatever
            // it showed before.
            val fragment = fragmentRef.get() ?: return
            // Without user data the row shows placeholders on the long side only. The whole short
            // side and its separators are hidden.
            if (userInfo == null) {
                setViewsVisibility(arrayOf(currentLevelLong, unitAmountLong, marginRateLong, leverageLong,
                        line1, line2, line3, line4), View.VISIBLE)
                setViewsVisibility(arrayOf(currentLevelShort, unitAmountShort, marginRateShort, leverageShort,
                        line5, line6, line7), View.GONE)
                currentLevelLong.text = "- -"
                unitAmountLong.text = "- -"
                marginRateLong.text = "- -"
                leverageLong.text = "- -"
                return
            }
            // Each field below is paired with a separator line, and the two are shown or hidden
            // together, so only values the user actually has appear.
            if (longAmount > 0) {
                // The string resource is filled with the orange colour string and the amount, and
                // the result is parsed as HTML so the colour markup takes effect.
                currentLevelLong.text = Html.fromHtml(fragment.getString(R.string.swap_risk_level_current_value_long,
                        fragment.getString(R.string.primary_orange_color), longAmount))
                currentLevelLong.visibility = View.VISIBLE
                line1.visibility = View.VISIBLE
            } else {
                currentLevelLong.visibility = View.GONE
                line1.visibility = View.GONE
            }
            if (userInfo.longMarginRate > 0) {
                // The rate is held as a fraction and shown as a percentage. For example, 0.0125
                // becomes 1.25, which is passed to formatFixedDigits with 2 and then given a '%'
                // suffix.
                marginRateLong.text = fragment.getString(R.string.swap_risk_level_marginRate_value_long,
                        Formats.formatFixedDigits(userInfo.longMarginRate * 100, 2) + "%")
                marginRateLong.visibility = View.VISIBLE
                line2.visibility = View.VISIBLE
            } else {
                marginRateLong.visibility = View.GONE
                line2.visibility = View.GONE
            }
            if (userInfo.longMaxLevelRate > 0) {
                leverageLong.text = fragment.getString(R.string.swap_risk_level_leverage_can_open_long,
                        Formats.formatNumberNoGrouping(userInfo.longMaxLevelRate.toDouble()))
                leverageLong.visibility = View.VISIBLE
                line3.visibility = View.VISIBLE
            } else {
                leverageLong.visibility = View.GONE
                line3.visibility = View.GONE
            }
            // The unit amount appears only when both the margin rate and the maximum leverage on
            // this side are positive.
            if (userInfo.longMarginRate > 0 && userInfo.longMaxLevelRate > 0) {
                val currentContract = fragment.contract
                // A null contract is looked up as an empty string, and if no contract is found the
                // unit amount falls back to 0.0.
                val currentUnitAmount: Double = FuturesCoinManager.instance.findContract(currentContract ?: "")?.unitAmount ?: 0.0
                unitAmountLong.text = fragment.getString(R.string.swap_risk_level_unitAmount,
                        Formats.formatNumberNoGrouping(currentUnitAmount))
                unitAmountLong.visibility = View.VISIBLE
                line4.visibility = View.VISIBLE
            } else {
                unitAmountLong.visibility = View.GONE
                line4.visibility = View.GONE
            }
            // The short side follows the same show-or-hide rules as the long side, using the fifth
            // to seventh separators.
            if (shortAmount > 0) {
                currentLevelShort.text = Html.fromHtml(fragment.getString(R.string.swap_risk_level_current_value_short,
                        fragment.getString(R.string.primary_orange_color), shortAmount))
                currentLevelShort.visibility = View.VISIBLE
                line5.visibility = View.VISIBLE
            } else {
                currentLevelShort.visibility = View.GONE
                line5.visibility = View.GONE
            }
            if (userInfo.shortMarginRate > 0) {
                marginRateShort.text = fragment.getString(R.string.swap_risk_level_marginRate_value_short,
                        Formats.formatFixedDigits(userInfo.shortMarginRate * 100, 2) + "%")
                marginRateShort.visibility = View.VISIBLE
                line6.visibility = View.VISIBLE
            } else {
                marginRateShort.visibility = View.GONE
                line6.visibility = View.GONE
            }
            if (userInfo.shortMaxLevelRate > 0) {
                leverageShort.text = fragment.getString(R.string.swap_risk_level_leverage_can_open_short,
                        Formats.formatNumberNoGrouping(userInfo.shortMaxLevelRate.toDouble()))
                leverageShort.visibility = View.VISIBLE
                line7.visibility = View.VISIBLE
            } else {
                leverageShort.visibility = View.GONE
                line7.visibility = View.GONE
            }
            // Same two-condition rule as the long unit amount.
            if (userInfo.shortMarginRate > 0 && userInfo.shortMaxLevelRate > 0) {
                val currentContract = fragment.contract
                val currentUnitAmount: Double = FuturesCoinManager.instance.findContract(currentContract ?: "")?.unitAmount ?: 0.0
                unitAmountShort.text = fragment.getString(R.string.swap_risk_level_unitAmount,
                        Formats.formatNumberNoGrouping(currentUnitAmount))
                unitAmountShort.visibility = View.VISIBLE
            } else {
                unitAmountShort.visibility = View.GONE
            }
        }

        /**
         * Applies one visibility value to every view in the array.
         */
        private fun setViewsVisibility(views: Array<View>, visibility: Int) {
            views.forEach {
                it.visibility = visibility
            }
        }
    }

    /**
     * Binds one tier row: the tier id, the position range as min-max, the maximum leverage and the
     * margin rate.
     */
    class LevelViewHolder(itemView: View) : RiskLevelViewHolder(itemView) {

        private var level: TextView = itemView.findViewById(R.id.level_risklevel)
        private var positionAmount: TextView = itemView.findViewById(R.id.position_amount_risklevel)
        private var leverage: TextView = itemView.findViewById(R.id.leverage_risklevel)
        private var marginRate: TextView = itemView.findViewById(R.id.marginRate_risklevel)

        override fun bind(riskLevel: SwapRiskLevelBean?, userInfo: SwapUserRiskLevelBean?,
                          longAmount: Int, shortAmount: Int) {
            if (riskLevel == null) {
                return
            }
            level.text = "${riskLevel.id}"
            // Both bounds are formatted without grouping and joined with '-'.
            positionAmount.text = Formats.formatNumberNoGrouping(riskLevel.minAmount) + "-" +
                    Formats.formatNumberNoGrouping(riskLevel.maxAmount)
            leverage.text = "${Formats.formatNumberNoGrouping(riskLevel.maxLevelRate.toDouble())}"
            // Same fraction-to-percent conversion as the user-info row.
            marginRate.text = Formats.formatFixedDigits(riskLevel.positionMarginRate * 100, 2) + "%"
        }
    }

    /**
     * Static header; its text comes from the layout, so bind does nothing.
     */
    class HeaderViewHolder(itemView: View) : RiskLevelViewHolder(itemView) {

        override fun bind(riskLevel: SwapRiskLevelBean?, userInfo: SwapUserRiskLevelBean?,
                          longAmount: Int, shortAmount: Int) {
        }
    }
}
