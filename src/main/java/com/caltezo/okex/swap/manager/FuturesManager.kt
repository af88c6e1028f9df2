/*
 * Keeps a process-wide cache of futures coins and their contracts, loaded over HTTP for the
 * valuation currency in SwapSettings. fetchCoins returns the cache when it is non-empty and the
 * currency still matches; otherwise it makes a request, and on success rebuildCaches fills the
 * symbol and id lookups and hands the contract list to FuturesViewConfig. reloadCoins empties
 * every cache first, so the next fetch goes to the network. An account-change event triggers a
 * reload and then posts a futures account-change event.
 */
package com.caltezo.okex.swap.manager

import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.swap.Contract
import com.caltezo.biz.bean.swap.FuturesCoinItem
import com.caltezo.biz.bean.swap.FuturesCoinListReq
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.FuturesViewConfig
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus

object FuturesManager {
    // Callers reach the object as FuturesManager.instance.
    @JvmField
    val instance = this


    /**
     * Flat list of the contracts of all coins, filled only by rebuildCaches.
     */
    private val contracts = arrayListOf<Contract>()
    // 币种缓存
    private var coinItems = arrayListOf<FuturesCoinItem>()
    /**
     * Maps symbol to coin for getCoinBySymbol, and stays empty until a fetch succeeds.
     */
    private var coinsBySymbol = hashMapOf<String, FuturesCoinItem>()
    // id to Contract的缓存,用Contract的id做缓存
    private var contractsById = hashMapOf<Long, Contract>()
    // 用户设置的法币
    var nativeCurrency: String = ""

    /**
     * This runs once, on first access to the object, so account changes are only observed after
     * something has touched FuturesManager.
     */
    init {
        // account change
        RxBus.observe("ev_account_change")
            .subscribe(object : RxBus.EventCallback<String>(BizModule.instance.appContext) {

                override fun onEvent(event: String) {
                    reloadCoins {
                        RxBus.post("ev_futures_account_change")
                    }
                }
            })
    }

    fun getCoinBySymbol(symbol: String): FuturesCoinItem? {
        return coinsBySymbol[symbol]
    }

    fun fetchCoins(callBack: (ArrayList<FuturesCoinItem>) -> Unit) {
        val currency = SwapSettings.getValuationCurrencyName(BizModule.instance.appContext)
        // Example: with coins cached for USD and the setting switched to CNY, the cache is skipped
        // and the list is fetched again.
        if (coinItems.isNotEmpty() && nativeCurrency == currency) {
            callBack(coinItems)
            return
        }
        ServiceManager.getService(SwapApiService::class.java)
            .loadFuturesCoins(FuturesCoinListReq(currency))
            .subscribe(object : HttpCallback<BaseResp<ArrayList<FuturesCoinItem>?>>(this) {

                override fun onFail(e: HttpException?): Boolean {
                    // A failure returns an empty list but leaves any cached coins and
                    // nativeCurrency as they were.
                    callBack(arrayListOf())
                    e?.printStackTrace()
                    return false
                }

                override fun onResponse(resp: BaseResp<ArrayList<FuturesCoinItem>?>?): Boolean {
                    val coins = resp?.data
                    if (coins != null) {
                        // nativeCurrency changes only on success, so after a failed fetch the next
                        // call still sees a mismatch and retries.
                        nativeCurrency = currency
                        coinItems.run {
                            clear()
                            addAll(coins)
                        }
                        rebuildCaches(coinItems)
                        callBack(coinItems)
                    } else {
                        callBack(arrayListOf())
                    }
                    return false
                }
            })
    }

    fun reloadCoins(callBack: (ArrayList<FuturesCoinItem>) -> Unit) {
        coinItems.clear()
        contracts.clear()
        coinsBySymbol.clear()
        contractsById.clear()
        fetchCoins(callBack)
    }

    private fun rebuildCaches(coins: ArrayList<FuturesCoinItem>) {
        contracts.clear()
        coinsBySymbol.clear()
        contractsById.clear()
        for (coin in coins) {
            coinsBySymbol[coin.symbol] = coin
            // Contracts are the same objects in the list, the id map and the coin, so setting
            // symbol here is seen through all three.
            coin.contracts?.let { cons ->
                for (contract in cons) {
                    contracts.add(contract)
                    // 设置合约所在币种symbol
                    contract.symbol = coin.symbol
                    contractsById[contract.id] = contract
                }
            }
        }
        FuturesViewConfig.getInstance().setContracts(contracts)
    }
}
