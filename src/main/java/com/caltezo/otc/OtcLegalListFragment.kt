/*
 * Lists quote currencies from `C2CCoinCache` in a RecyclerView. Choosing one sets it as the legal
 * currency in `C2CTradeConfig` and finishes the host activity. The legal type arrives in the
 * arguments bundle built by `createFragment` and is read in `initViews` before the adapter is
 * first used.
 */
package com.caltezo.otc

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.b2c.adapter.LegalAdapter
import com.caltezo.otc.c2c.common.C2CCoinCache
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.common.bean.MenuItem

class OtcLegalListFragment : BaseFragment() {
    val rcv_list: RecyclerView by bindView(R.id.rcv_list)
    /**
     * Lazy, so LegalAdapter receives legalType as it stands on first access; initViews reads the
     * argument before assigning the adapter. A null symbol returns early, leaving the config
     * unchanged and the activity open.
     */
    val adapter: LegalAdapter by lazy {
        LegalAdapter(activity, legalType) { symbol ->
            C2CTradeConfig.instance.setLegalBySymbol(symbol ?: return@LegalAdapter)
            activity?.finish()
        }
    }
    /**
     * Same fallback as the getInt default in initViews.
     */
    var legalType = 123

    companion object {
        private var legalTypeKey = "legal_type"

        fun getLegalTypeKey() = legalTypeKey

        fun createFragment(legalType: Int): BaseFragment {
            val bundle = Bundle()
            bundle.putInt(getLegalTypeKey(), legalType)
            val fragment = OtcLegalListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews(view: View, bundle: Bundle?) {
        rcv_list.layoutManager = LinearLayoutManager(activity)
        // Must run before the adapter assignment below, since that first access creates the
        // adapter with this value.
        legalType = arguments.getInt(getLegalTypeKey(), 123)
        rcv_list.adapter = adapter

        val list = arrayListOf<MenuItem>()
        // list and seenCurrencies are captured by the callback. If it runs again, items accumulate and
        // currencies recorded in an earlier run are skipped.
        val seenCurrencies = hashSetOf<String>()
        // Items are appended in coinList order. The whole accumulated list is passed to the
        // adapter on each run.
        C2CCoinCache.instance.loadCoinList { coinList ->
            coinList.filter {
                !seenCurrencies.contains(it.quoteCurrency)
            }.map {
                // A coin whose quoteCurrency is null passes the filter and then throws here.
                val quoteCurrency = it.quoteCurrency!!
                list.add(MenuItem(quoteCurrency, ""))
                seenCurrencies.add(quoteCurrency)
            }
            updateList(list)
        }
    }

    /**
     * The adapter receives the same list instance on every call.
     */
    private fun updateList(list: java.util.ArrayList<MenuItem>) {
        adapter.replaceItems(list)
    }

    override fun getLayoutId() = R.layout.legal_list
}
