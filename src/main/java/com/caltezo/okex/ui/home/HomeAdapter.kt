/*
 * Feeds a RecyclerView from one of two lists, chosen by showAssets: asset rows from assetData or
 * banner rows from actionData. Item count and view type both read the chosen list, and each item's
 * own type field picks one of three holders and layouts. Binding hands each holder its item plus
 * the click callbacks passed to the constructor. Asset rows also get first and last flags worked
 * out across the whole asset list. Both lists and both flags are public and mutable, so rows show
 * whatever state they hold at bind time.
 */
package com.caltezo.okex.ui.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.HomeBean
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.loadRoundedImage
import com.caltezo.core.util.DensityUtil2
import com.caltezo.okex.R

/**
 * showAssets must not change between getItemCount, getItemViewType and binding unless the list is
 * rebound, since all three index the list it selects.
 */
class HomeAdapter(
    private val appContext: Context,
    var showAssets: Boolean,
    var balanceVisible: Boolean,
    val actionData: ArrayList<Banner>,
    val assetData: ArrayList<HomeBean.HomeAssetBean>,
    private val actionClick: (Banner, Int) -> Unit,
    private val assetClick: (HomeBean.HomeAssetBean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values are compared against each item's type field; any other value falls through to
     * the action layout in onCreateViewHolder.
     */
    private companion object {
        private const val TYPE_ASSET = 1
        private const val TYPE_SAFE = 2
    }

    /**
     * position indexes whichever list showAssets selects; the holder's class, fixed at creation by
     * getItemViewType, decides which branch runs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ActionViewHolder -> holder.bind(actionData[position], position, position == actionData.size - 1, actionClick)
            is AssetViewHolder -> {
                // 统计显示的资产数量及首个、最后一个显示项的位置
                var firstIndex: Int? = null
                var lastIndex: Int? = null
                var showNum = 0
                // The scan repeats for every bound asset row, so each bind costs a full pass over
                // assetData; for isShow flags false, true, true, false it gives showNum 2,
                // firstIndex 1 and lastIndex 2.
                assetData.forEachIndexed { index, homeAssetBean ->
                    if (homeAssetBean.isShow) {
                        showNum++
                        if (firstIndex == null) firstIndex = index
                        lastIndex = index
                    }
                }
                // When no item is shown, firstIndex and lastIndex stay null, so no position equals
                // them and no row is marked first or last.
                holder.bind(appContext, assetData[position], showNum, balanceVisible, position == firstIndex, position == lastIndex, assetClick)
            }
            is SafeViewHolder -> {
                holder.setCompactMode(showAssets)
                // position is captured at bind time but showAssets is read at click time, so the
                // click reports the item at that position in whichever list is active when tapped.
                holder.itemView?.setOnClickListener {
                    if (showAssets) {
                        assetClick(assetData[position])
                    } else {
                        actionClick(actionData[position], position)
                    }
                }
            }
        }
    }

    /**
     * Must agree with getItemViewType, which reads the same list, or binding could index past its
     * end.
     */
    override fun getItemCount(): Int {
        return if (showAssets) {
            assetData.size
        } else {
            actionData.size
        }
    }

    /**
     * Rows inflate with attachToRoot false so RecyclerView attaches them itself; the parent still
     * supplies the layout params that updateVisibility later casts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ASSET -> {
                val view =
                    LayoutInflater.from(appContext).inflate(R.layout.item_home_asset, parent, false)
                AssetViewHolder(view)
            }
            TYPE_SAFE -> {
                val view =
                    LayoutInflater.from(appContext).inflate(R.layout.item_home_safe, parent, false)
                SafeViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(appContext).inflate(R.layout.item_home_action, parent, false)
                ActionViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (showAssets) {
            assetData[position].type
        } else {
            actionData[position].type
        }
    }

    class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mBg: ImageView by bindView(R.id.iv_bg)
        /**
         * Both sizes start at Int.MIN_VALUE and are replaced in init, so every image load uses the
         * dimension-resource size, read once per holder.
         */
        private var assetWidth = Int.MIN_VALUE
        private var assetHeight = Int.MIN_VALUE

        init {
            assetWidth = itemView.context.resources.getDimensionPixelSize(R.dimen.home_asset_width)
            assetHeight = itemView.context.resources.getDimensionPixelSize(R.dimen.home_asset_height)
        }

        fun bind(
            data: Banner,
            index: Int,
            isLast: Boolean,
            actionClick: (Banner, Int) -> Unit
        ) {
            // The listener is replaced on each bind so a recycled holder reports the banner and
            // index it now shows.
            itemView.setOnClickListener {
                actionClick(data, index)
            }
            mBg.loadRoundedImage(data.imageUrl, assetWidth, assetHeight)
        }
    }

    class AssetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val llContainer: LinearLayout by bindView(R.id.asset_item_layout)
        private val mTvTitle: TextView by bindView(R.id.tv_title)
        private val mTvBtcAsset: TextView by bindView(R.id.tv_btc_asset)
        private val mTvLegalAsset: TextView by bindView(R.id.tv_legal_asset)

        fun bind(
            context: Context,
            data: HomeBean.HomeAssetBean,
            showNum: Int,
            balanceVisible: Boolean,
            isFirst: Boolean,
            isLast: Boolean,
            assetClick: (HomeBean.HomeAssetBean) -> Unit
        ) {
            updateVisibility(context, data, showNum)
            itemView.setOnClickListener {
                assetClick(data)
            }
            mTvTitle.text = context.getString(data.titleResId)

            // Three display states: masked when balanceVisible is false, the fixed default text
            // when isDefault is set, otherwise formatted amounts.
            if (balanceVisible) {
                if (data.isDefault) {
                    mTvBtcAsset.text = "一一.一一"
                    mTvLegalAsset.text = "一一.一一"
                } else {
                    // The BTC amount is formatted with 8 as its digit count.
                    mTvBtcAsset.text =
                        "฿" + data.btcAsset.formatFixedZeros(8)
                    // Price type 1 multiplies legalAsset by the USD-to-CNY rate, treating it as a
                    // USD amount; for example 100.0 at a rate of 7.0 formats 700.0 after the CNY
                    // symbol. Any other price type shows legalAsset unconverted after the USD
                    // symbol.
                    mTvLegalAsset.text = if (FuturesSettings.getPriceType(context) == 1) {
                        "≈" + context.resources.getString(R.string.symbol_cny) + " " + (data.legalAsset * ExchangeRates.getUsdCnyRate()).formatGroupedWithMode(
                            2
                        )
                    } else {
                        "≈" + context.resources.getString(R.string.symbol_usd) + " " + data.legalAsset.formatGroupedWithMode(
                            2
                        )
                    }
                }
            } else {
                mTvBtcAsset.text = "****"
                mTvLegalAsset.text = "****"
            }

            // The background is set on every bind, masked or not, so a recycled row never keeps
            // another item's background.
            llContainer.setBackgroundResource(data.bgResId)
        }

        private fun updateVisibility(
            context: Context,
            bean: HomeBean.HomeAssetBean,
            showNum: Int
        ) {
            // The cast relies on the row having been inflated with a RecyclerView parent, as
            // onCreateViewHolder does; other params types would throw ClassCastException.
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            if (bean.isShow) {
                params.width = RecyclerView.LayoutParams.WRAP_CONTENT
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT
                itemView.visibility = View.VISIBLE
            } else {
                // Zero size alongside GONE keeps a hidden item from leaving a gap, since its
                // position is still laid out.
                params.width = 0
                params.height = 0
                itemView.visibility = View.GONE
            }
            // Reassigning the params makes the view request a new layout with the changed size.
            itemView.layoutParams = params
        }
    }

    class SafeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Callers pass showAssets here, so a safe row is 84dp tall among assets and 90dp among
         * banners, converted to pixels for the device density.
         */
        fun setCompactMode(compactMode: Boolean) {
            val params = itemView.layoutParams
            if (compactMode) {
                params.height = DensityUtil2.dp2px(itemView.context, 84f)
            } else {
                params.height = DensityUtil2.dp2px(itemView.context, 90f)
            }
            itemView.layoutParams = params
        }
    }

    /** 计算所有币种总资产（法币） */
    val totalLegalAsset: Double
        get() = assetData.fold(0.0) { total, next ->
            next.legalAsset + total
        }

    /** 计算所有币种总资产（BTC） */
    val totalBtcAsset: Double
        get() = assetData.fold(0.0) { total, next ->
            next.btcAsset + total
        }
}
