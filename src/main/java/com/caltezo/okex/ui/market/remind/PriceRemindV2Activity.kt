/*
 * Lists the enabled price alerts of both spot pairs and futures in one RecyclerView and opens the
 * settings screen for a tapped alert. initData wires up the adapter and click handling, then fills
 * the list through refreshList, which reads PriceRemindCache. Leaving the screen calls
 * PriceRemindCache.uploadAll in onPause, so pending edits are sent to the server.
 */
package com.caltezo.okex.ui.market.remind

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.common.CoinPairManager
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.ListDividerDecoration
import com.caltezo.okex.R

/**
 * 合并现货和合约到一个界面
 */
class PriceRemindV2Activity : BaseActivity() {

    companion object {
        private const val EXTRA_ITEM_LOCATION = "item_location"
        private const val TYPE_FUTURE = 1
        private const val TYPE_COIN_PAIR = 2
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_price_remind
    }

    val mRecycler: RecyclerView by bindView(R.id.mrv_recycler)

    private var adapter: PriceRemindAdapter? = null


    override fun initData() {
        adapter = PriceRemindAdapter(this)

        mRecycler.layoutManager = LinearLayoutManager(this)
        mRecycler.adapter = adapter
        // The tapped item fills an ItemLocationBean. open starts PriceRemindSetActivity with that
        // bean and finishes this screen, so it must run only after the bean is complete.
        adapter!!.itemClickListener = { it ->
            val bean = PriceRemindBean.ItemLocationBean()
            val open = {
                val intent = Intent(this, PriceRemindSetActivity::class.java)
                intent.putExtra(PriceRemindSetActivity.locationKey, bean)
                startActivity(intent)
                finish()
            }
            it.run {
                when (type) {
                    PriceRemindCache.coinPairType ->
                        run {
                            bean.type = PriceRemindSetActivity.spotType
                            // market_from is read as an Int here but as a Long for futures; a
                            // non-numeric value throws.
                            val marketFrom = market_from
                            // The symbol is set inside the loadPairs callback, so the settings
                            // screen opens from there. If several pairs share this market_from,
                            // the last one visited wins.
                            CoinPairManager.loadPairs { pairs ->
                                pairs.filter { marketFrom != null && it.value.marketFrom == marketFrom.toInt() }
                                        .forEach { bean.symbol = it.value.symbol }
                                open()
                            }

                        }
                    PriceRemindCache.futureType ->
                        run {
                            // market_from must be non-null for futures. If no contract matches,
                            // the settings screen still opens, with the bean holding only default
                            // values.
                            val futureCoin = FuturesCoinManager.getContract(market_from!!.toLong())
                            if (null != futureCoin) {
                                bean.type = PriceRemindSetActivity.futureType
                                bean.symbol = futureCoin.symbol
                                bean.contractType = futureCoin.type
                                bean.contractId = futureCoin.id
                            }
                            open()
                        }

                }

            }
        }
        mRecycler.addItemDecoration(ListDividerDecoration(this, 1, 1, resources.getColor(R.color.list_divider_color)))
        refreshList()

    }


    fun refreshList() {
        // Coin-pair items always pass. A future item is shown only if FuturesCoinManager currently
        // knows its contract. The || short-circuits, so market_from is parsed only for
        // non-coin-pair items, and a null value there throws.
        val priceRemindItem = PriceRemindCache.getEffectiveItems().filter {
            it.type == PriceRemindCache.coinPairType || null != FuturesCoinManager.getContract(it.market_from!!.toLong())
        }
        // Replaces the adapter contents wholesale and redraws the whole list.
        adapter?.settingItems?.clear()
        adapter?.settingItems?.addAll(priceRemindItem)
        adapter?.notifyDataSetChanged()

    }

    /**
     * Runs on every pause, including when the tap handler finishes this screen.
     */
    override fun onPause() {
        super.onPause()
        PriceRemindCache.uploadAll()
    }

}
