/*
 * Shows the user's saved price reminders as a list, one row per setting item. Each row shows the
 * coin pair or contract name, then the upper and lower trigger prices with a unit. Callers fill
 * settingItems directly, and the adapter itself never signals a change. Row taps go to
 * itemClickListener.
 */
package com.caltezo.okex.ui.market.remind

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.common.CoinPairManager
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.core.ktx.formatTrimZeros
import com.caltezo.core.ktx.toUpperSlashPath
import com.caltezo.okex.R

/**
 * 我的价格提醒列表
 */
class PriceRemindAdapter(val context: Context) : RecyclerView.Adapter<PriceRemindAdapter.PriceRemindViewHolder>() {

    /**
     * Backing list for getItemCount and binding. It is mutated in place by callers, so they must
     * notify the adapter after changing it.
     */
    val settingItems = arrayListOf<PriceRemindBean.SettingItem>()
    var itemClickListener: ((PriceRemindBean.SettingItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceRemindViewHolder {
        return PriceRemindViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_price_remind, parent, false))
    }

    override fun getItemCount(): Int {
        return settingItems.size
    }


    override fun onBindViewHolder(holder: PriceRemindViewHolder, position: Int) {
        holder.bind(settingItems[position])
        // The listener is read at click time, so a listener assigned after binding still fires;
        // while it is null, taps do nothing.
        holder.itemView.setOnClickListener({itemClickListener?.invoke(settingItems[position])})
    }

    inner class PriceRemindViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These lookups may yield null, and every write below uses ?. so a missing view is skipped
         * instead of crashing.
         */
        private val varietyView: TextView? = itemView.findViewById<TextView>(R.id.tv_price_remind_variety)
        private val upView: TextView? = itemView.findViewById<TextView>(R.id.tv_price_remind_up)
        private val downView: TextView? = itemView.findViewById<TextView>(R.id.tv_price_remind_down)

        fun bind(item: PriceRemindBean.SettingItem) {
            // Only items with effect set get text; for other items the row's views are cleared.
            if (item.effect) {
                var unit = ""
                // Name and unit are set inside the loadPairs callback, so unit holds a value below
                // only if that callback has already run when the price text is built.
                if (item.type == PriceRemindCache.coinPairType) {
                    CoinPairManager.loadPairs { pairs ->
                        pairs.filter { (_, value) -> value.marketFrom == item.market_from?.toInt() }.forEach { (_, value) ->
                            varietyView?.text = toUpperSlashPath(value.symbol!!)
                            // Unit is the text after the first underscore, upper-cased: "btc_usdt"
                            // gives "USDT". Without an underscore, indexOf returns -1, so the
                            // whole symbol is used.
                            unit = value.symbol!!.substring(value.symbol!!.indexOf("_") + 1).uppercase()
                        }
                    }
                } else {
                    // Contract rows look up their name by market_from as a long id; a null
                    // market_from throws through !!.
                    varietyView?.text = ContractSelector.getContractName(item.market_from?.toLong()!!, ContractSelector.getInstance().getContractType(item.market_from?.toLong()!!))
                    unit="USD"
                }
                // A negative limit is shown as dashes in place of both the price and the unit.
                if (item.hight < 0) {
                    upView?.text = context.getString(R.string.price_remind_up, "-", "-")
                } else {
                    upView?.text = context.getString(R.string.price_remind_up, formatTrimZeros(8, item.hight), unit)
                }

                if (item.low < 0) {
                    downView?.text = context.getString(R.string.price_remind_down, "-", "-")
                } else {
                    downView?.text = context.getString(R.string.price_remind_down, formatTrimZeros(8, item.low), unit)
                }
            } else {
                // Holders are recycled, so without clearing, a disabled row would keep the text of
                // the item bound before it.
                varietyView?.text = ""
                upView?.text = ""
                downView?.text = ""
            }
        }
    }
}
