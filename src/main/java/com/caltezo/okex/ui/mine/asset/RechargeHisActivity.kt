/*
 * Shows the recharge records for one coin. initData wires a RecyclerView to a RechargeAdapter and
 * then calls loadRechargeHistory. That method requests the history for coinIndex, turns each
 * returned record into a formatted RechargeHisItem, and replaces all the adapter's rows with them.
 * The view holder reads the activity's coinIndex to pick the amount symbol, so every row shows the
 * same symbol. The adapter must exist before a response arrives, which is why initData creates it
 * before loading.
 */
package com.caltezo.okex.ui.mine.asset

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.lifecycle.Trackable
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.GlobalFormat
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R

class RechargeHisActivity : BaseActivity(), Trackable {
    private val v_app_bar by bindView<AppBarView>(R.id.v_app_bar)
    val recycler by bindView<MaoRecyclerView>(R.id.recycler)
    var adapter: RechargeAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_recharge_his

    /**
     * This value is sent to getRechargeHis and read by every row's bind. The default -1 matches no
     * symbol case in bind.
     */
    @JvmField var coinIndex: Int = -1
    @JvmField var address = ""

    override fun initData() {
        recycler.layoutManager = LinearLayoutManager(this)
        // This step must come before loadRechargeHistory, because onResponse dereferences adapter
        // with !!.
        adapter = RechargeAdapter(this)
        recycler.adapter = adapter
        loadRechargeHistory()
    }

    //充值历史记录
    fun loadRechargeHistory() {
        // Each call sends a new request. A successful response replaces all rows rather than
        // appending to them, so repeated calls never duplicate entries.
        WsSessionManager.createService(ApiService::class.java).getRechargeHis(coinIndex)
            .subscribe(object : HttpCallback<BaseResp<AssetBean.RechargeHisResp>>(this) {
                override fun onResponse(t: BaseResp<AssetBean.RechargeHisResp>): Boolean {
                    // A nonzero code shows the server message as a toast and returns true without
                    // touching the list.
                    if (t.code != 0) {
                        t.msg.showToastText()
                        return true
                    }
                    // A null data or null history returns false and keeps the current rows. An
                    // empty history falls through and clears the list.
                    if (t.data?.rechargeHistory == null) {
                        return false
                    }
                    val list = ArrayList<RechargeHisItem>()
                    t.data.rechargeHistory.forEach {
                        val item = RechargeHisItem()
                        item.address = it.address
                        // amount is converted to Double and formatted by formatCoin, and
                        // lastUpdate is formatted by formatDate. Each row therefore stores display
                        // strings only.
                        item.amount = GlobalFormat.formatCoin(it.amount.toDouble())
                        item.status = it.status
                        item.time = GlobalFormat.formatDate(it.lastUpdate)
                        item.currency = it.currency
                        list.add(item)
                    }
                    adapter!!.replaceItems(list)
                    return true
                }

                override fun onFail(e: HttpException): Boolean {
                    return false
                }
            })
    }

    inner class RechargeAdapter internal constructor(mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val context: Context = mContext
        private val items = ArrayList<RechargeHisItem>()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItemViewHolder(holder as RechargeHisViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(parent, viewType)
        }


        /**
         * Clears the backing list, refills it and redraws every row, so the adapter holds only the
         * latest response.
         */
        fun replaceItems(data: List<RechargeHisItem>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): RechargeHisViewHolder {
            // Passes the parent so the item gets its layout params, but with attachToRoot false,
            // because RecyclerView attaches the view itself.
            return RechargeHisViewHolder(LayoutInflater.from(this@RechargeHisActivity).inflate(R.layout.item_recharge_his, viewGroup, false))
        }

        fun bindItemViewHolder(viewHolder: RechargeHisViewHolder, position: Int) {
            viewHolder.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    inner class RechargeHisViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder. The nullable text views are skipped when
         * absent. For coinIndex 0 to 3, however, amountSymbolView is dereferenced with !!, so the
         * layout must contain recharge_amount_symbol.
         */
        private val timeView: TextView? = itemView.findView<TextView>(R.id.recharge_time)
        private val stateView: TextView? = itemView.findView<TextView>(R.id.recharge_state)
        private val amountView: TextView? = itemView.findView<TextView>(R.id.recharge_amount)
        private val amountSymbolView: TextView? = itemView.findView<TextView>(R.id.recharge_amount_symbol)
        private val currencyView: TextView? = itemView.findView<TextView>(R.id.tv_currency)
        fun bind(item: RechargeHisItem) {
            timeView?.text = item.time
            stateView?.text = item.status
            amountView?.text = item.amount
            currencyView?.text = item.currency
            // Example: coinIndex 2 sets symbol_eth on every row. Any value outside 0..3, including
            // -1, leaves the symbol view's existing text as it is.
            when (coinIndex) {
                0 -> amountSymbolView!!.setText(R.string.symbol_btc)
                1 -> amountSymbolView!!.setText(R.string.symbol_ltc)
                2 -> amountSymbolView!!.setText(R.string.symbol_eth)
                3 -> amountSymbolView!!.setText(R.string.symbol_etc)
            }

        }
    }


    /**
     * Holds the formatted strings that onResponse copies from each history record.
     */
    inner class RechargeHisItem {
        var address: String = ""
        var amount: String = ""
        var status: String = ""
        var time: String = ""
        var currency: String = ""
    }

    override fun onResume() {
        super.onResume()
    }
}
