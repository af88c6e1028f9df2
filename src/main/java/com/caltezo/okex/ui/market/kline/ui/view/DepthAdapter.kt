/*
 * Builds a ten-row order book for the chart screen, with one ask level and one bid level in each
 * row, and binds it to a RecyclerView. The update methods fill a scratch list under the adapter's
 * lock and record the largest amount seen on either side. They then publish a copy as the list
 * that binding and the item count read. The refresh is posted to the UI thread through a weak
 * reference to the activity, and each row view gets the shared maximum along with its own amounts.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.core.util.DensityUtil
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import java.lang.ref.WeakReference

/**
 * 买卖标
 */

class DepthAdapter(private val activity: ChartActivity) : RecyclerView.Adapter<DepthAdapter.DepthViewHolder>() {

    /**
     * Colors are resolved once from the application context; binding picks one pair by theme.
     */
    private val whiteColor: Int = ContextCompat.getColor(activity.applicationContext, R.color.white)
    private val gray33Color: Int = ContextCompat.getColor(activity.applicationContext, R.color.gray_33)
    private val chartTextColor: Int = ContextCompat.getColor(activity.applicationContext, R.color.chart_color_text_444444)
    private val grayCcColor: Int = ContextCompat.getColor(activity.applicationContext, R.color.gray_cc)

    /**
     * Largest ask or bid amount in the current ten rows; it is reset to 0 at the start of each
     * update and passed to every row.
     */
    private var maxAmount = 0.0

    private val activityRef: WeakReference<ChartActivity> = WeakReference(activity)
    /**
     * 整体替换，@Volatile 保证其他线程可见
     */
    @Volatile
    private var displayList = ArrayList<DepthItem>()
    /**
     * Scratch list reused by both update methods; it is cleared each time and only its clone is
     * handed to the RecyclerView.
     */
    private val buildList = ArrayList<DepthItem>()

    /**
     * updateDepth and bindItemViewHolder both assign this shared field, and both run under the
     * adapter lock.
     */
    private lateinit var depthItem: DepthItem

    inner class DepthItem {
        /**
         * Numeric amounts kept next to the display strings and passed to the row view together
         * with maxAmount.
         */
        var bidAmountValue = 0f
        var askAmountValue = 0f
        var bidIndex = ""
        var bidAmount = ""
        var bidPrice = ""
        var askPrice = ""
        var askAmount = ""
        var askIndex = ""
    }

    class DepthViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var depthItemView: DepthItemView = itemView.findViewById(R.id.depthview) as DepthItemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepthViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: DepthViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): DepthViewHolder {
        val depthViewHolder = LayoutInflater.from(activity.applicationContext).inflate(R.layout.item_depth_chart, parent, false)
        // Minimum row height of 18 dp, converted to pixels.
        val minHeight = DensityUtil.dp2px(activity.applicationContext, 18)
        depthViewHolder.minimumHeight = minHeight
        return DepthViewHolder(depthViewHolder)
    }

    /**
     * Runs under the same lock as the updates, so binding cannot read depthItem or maxAmount while
     * an update is rebuilding them.
     */
    @SuppressLint("Range")
    @Synchronized
    private fun bindItemViewHolder(holder: DepthViewHolder, position: Int) {
        if (displayList == null) {
            return
        } else {
            depthItem = displayList[position]
            if (depthItem == null) {
                return
            }
            // The chart_theme preference defaults to true, which gives a white center text with
            // the 444444 side color; false gives gray-33 with gray-cc.
            if (SPUtils.getBoolean("chart_theme", true)) {
                holder.depthItemView.centerTextColor = whiteColor
                holder.depthItemView.sideTextColor = chartTextColor
            } else {
                holder.depthItemView.centerTextColor = gray33Color
                holder.depthItemView.sideTextColor = grayCcColor
            }
            // Each row gets its own bid and ask amounts and the maxAmount from the last update.
            holder.depthItemView.setData(depthItem, 30, depthItem.bidAmountValue, depthItem.askAmountValue, maxAmount.toFloat())
        }
    }

    override fun getItemCount(): Int {
        return displayList.size
    }

    /**
     * 根据最新的深度更新
     */
    @Synchronized
    fun updateDepth(depth: BuySellDepthBean.Depth) {
        //重新更新深度
        buildList.clear()
        maxAmount = 0.0

        // Asks are read from the end of mAsks backwards and bids from the front, so row i pairs
        // the ask at sAsk - 1 - i with the bid at i. Example: with 12 asks and 4 bids, row 0 shows
        // ask 11 and bid 0, and row 9 shows ask 2. Rows 4 to 9 have no bid, so their bid strings
        // stay empty and their amounts stay 0.
        val sAsk = depth.mAsks.size
        val sBid = depth.mBids.size
        val size = 10
        for (i in 0 until size) {
            depthItem = DepthItem()
            val ai = sAsk - 1 - i
            if (ai >= 0) {
                val askData = depth.mAsks[ai]
                // Index labels are 1-based row numbers on both sides.
                depthItem.askIndex = "" + (i + 1).toString()
                depthItem.askPrice = askData.mStrPrice
                depthItem.askAmount = askData.mStrAmount
                depthItem.askAmountValue = askData.mAmount.toFloat()
                if (maxAmount < askData.mAmount) maxAmount = askData.mAmount
            }
            if (i < sBid) {
                val bidData = depth.mBids[i]
                depthItem.bidIndex = "" + (i + 1).toString()
                depthItem.bidPrice = bidData.mStrPrice
                depthItem.bidAmount = bidData.mStrAmount
                depthItem.bidAmountValue = bidData.mAmount.toFloat()
                if (maxAmount < bidData.mAmount) maxAmount = bidData.mAmount
            }
            // Every row is added even when both sides are missing, so the list always has ten
            // rows.
            buildList.add(depthItem)
        }
        // The clone is published so that the next update can clear buildList without touching the
        // list being displayed; the @Volatile field makes the new reference visible to other
        // threads.
        displayList = buildList.clone() as ArrayList<DepthItem>
        // No refresh happens when the activity is gone or it is finishing.
        if (activityRef.get() == null || activityRef.get()!!.isFinishing) {
            return
        }
        // notifyDataSetChanged has to run on the main thread, so it is posted through the
        // activity.
        activityRef.get()!!.runOnUiThread { notifyDataSetChanged() }
    }

    /**
     * Same row layout and maxAmount rule as updateDepth, but each row is built in a local variable
     * instead of the shared depthItem field.
     */
    @Synchronized
    fun updateDepthFlagged(depth: BuySellDepthBean.Depth, isCoin2USD: Boolean) {
        buildList.clear()
        maxAmount = 0.0

        val sAsk = depth.mAsks.size
        val sBid = depth.mBids.size
        val size = 10
        for (i in 0 until size) {
            val depthItem = DepthItem()
            val ai = sAsk - 1 - i
            if (ai >= 0) {
                val askData = depth.mAsks[ai]
                depthItem.askPrice = askData.mStrPrice
                depthItem.askIndex = (i + 1).toString()
                depthItem.askAmountValue = askData.mAmount.toFloat()
                if (isCoin2USD) {
                    depthItem.askAmount = askData.mStrAmount
                } else {
                    depthItem.askAmount = askData.mStrAmount
                }
                if (maxAmount < askData.mAmount) maxAmount = askData.mAmount
            }
            if (i < sBid) {
                val bidData = depth.mBids[i]
                depthItem.bidPrice = bidData.mStrPrice
                depthItem.bidIndex = (i + 1).toString()
                depthItem.bidAmountValue = bidData.mAmount.toFloat()
                if (isCoin2USD) {
                    depthItem.bidAmount = bidData.mStrAmount
                } else {
                    depthItem.bidAmount = bidData.mStrAmount
                }
                if (maxAmount < bidData.mAmount) maxAmount = bidData.mAmount
            }
            buildList.add(depthItem)
        }
        // Same publish-then-notify step as updateDepth.
        displayList = buildList.clone() as ArrayList<DepthItem>
        if (activityRef.get() == null || activityRef.get()!!.isFinishing) {
            return
        }
        activityRef.get()!!.runOnUiThread { notifyDataSetChanged() }
    }
}
