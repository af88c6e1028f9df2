/*
 * Holds the futures coin list in memory along with lookups built from it: coins by symbol and
 * contracts by id. loadCoins serves the cached list while the currency name from FuturesSettings
 * matches the one it was loaded for; otherwise it fetches the list and re-indexes it. reload and
 * reset empty the cache first, so the next load goes to the network. An account-change event
 * triggers reload and then posts a futures account change.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.FuturesCoinItem
import com.caltezo.biz.bean.futures.FuturesCoinListReq
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.UserExchangeRate
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus

object FuturesCoinManager {
    // Callers reach the object as FuturesCoinManager.instance.
    @JvmField
    val instance = this

    /**
     * loadCoins and getCoins hand callers this same list instance, so callers see later clear and
     * addAll calls on it.
     */
    private var coins = ArrayList<FuturesCoinItem>()
    private val contracts = ArrayList<Contract>()
    private val contractsById = HashMap<Long, Contract>()
    private val coinsBySymbol = HashMap<String, FuturesCoinItem>()
    /**
     * Currency name the cached coins were fetched for; loadCoins compares it to decide whether the
     * cache is still valid.
     */
    private var nativeCurrency = ""

    fun setNativeCurrency(symbol: String) {
        nativeCurrency = symbol
    }

    fun loadCoins(callBack: (ArrayList<FuturesCoinItem>) -> Unit) {
        val nativeCurrency = FuturesSettings.getCurrencyName(BizModule.getContext())
        // A cache hit needs both a non-empty list and an unchanged currency, so switching currency
        // forces a fetch even when coins are loaded.
        if (coins.isNotEmpty() && FuturesCoinManager.nativeCurrency == nativeCurrency) {
            callBack(coins)
            return
        }

        ServiceManager.getService(ApiService::class.java)
                .loadFuturesCoins(FuturesCoinListReq(nativeCurrency))
                .subscribe(object : HttpCallback<BaseResp<ArrayList<FuturesCoinItem>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<FuturesCoinItem>>?): Boolean {
                        if (resp != null && resp.data != null) {
                            // The currency is recorded only on a successful response, so after a
                            // failed fetch the next call tries again.
                            FuturesCoinManager.setNativeCurrency(nativeCurrency)
                            coins.clear()
                            coins.addAll(resp.data)
                            indexCoins(coins)
                            callBack(coins)
                        } else {
                            // A null body gives the caller a fresh empty list, while the cached
                            // coins and indexes stay as they were.
                            callBack(ArrayList())
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        callBack(ArrayList())
                        e?.printStackTrace()
                        return false
                    }
                })
    }

    /**
     * Clearing coins guarantees that loadCoins misses the cache, and lookups return null until the
     * response arrives.
     */
    fun reload(callBack: (ArrayList<FuturesCoinItem>) -> Unit) {
        coins.clear()
        contracts.clear()
        coinsBySymbol.clear()
        contractsById.clear()
        loadCoins(callBack)
    }

    /**
     * Clearing only coins is enough to force a fetch; the old indexes keep answering until
     * indexCoins replaces them.
     */
    fun reset() {
        coins.clear()
        loadAllData()
    }

    fun getContract(id: Long): Contract? {
        return contractsById[id]
    }

    fun getCoinByContractId(id: Long): FuturesCoinItem? {
        val contract = getContract(id)
        return if (contract != null) {
            getCoinBySymbol(contract.symbol)
        } else null
    }

    fun getCoinBySymbol(symbol: String): FuturesCoinItem? {
        return coinsBySymbol[symbol]
    }

    fun getSymbolDesc(symbol: String): String {
        val item = getCoinBySymbol(symbol)
        return item?.symbolDesc ?: ""
    }

    fun getSymbolMark(symbol: String): String {
        val item = getCoinBySymbol(symbol)
        return item?.symbolMark ?: ""
    }

    fun getCoins(): ArrayList<FuturesCoinItem> {
        return coins
    }

    fun loadAllData() {
        loadCoins {}
        loadUserInfo()
    }

    fun loadUserInfo() {
        ServiceManager.getService(ApiService::class.java)
                .loadFutureUserInfo("f_usd_btc")
                .subscribe(object : HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(this) {
                    // Only code 0 with data updates the price type; other responses and failures
                    // change nothing.
                    override fun onResponse(response: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>): Boolean {
                        if (response.code == 0 && response.data != null) {
                            FuturesSettings.setPriceType(BizModule.getContext(), response.data.currencySymbol)
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * Rebuilds every index from scratch, so contracts from a previous load never linger; for a
     * duplicate symbol or contract id, the last entry in list order wins.
     */
    private fun indexCoins(list: ArrayList<FuturesCoinItem>) {
        contracts.clear()
        coinsBySymbol.clear()
        contractsById.clear()
        list.forEach { item ->
            coinsBySymbol[item.symbol] = item
            UserExchangeRate.setUsdCnyRate(item.nativeRate)
            FuturesSettings.getPriceFormatAlways(BizModule.getContext(), item.contractSymbol.toString())
            item.contracts?.let {
                it.forEach {
                    contracts.add(it)
                    // Each contract is stamped with its coin's symbol, which is what lets
                    // getCoinByContractId map a contract back to its coin.
                    it.symbol = item.symbol
                    contractsById.put(it.id, it)
                }
            }
        }
        FuturesViewConfig.getInstance().setContracts(contracts)
    }

    /**
     * Runs when the object is first accessed, so the account-change listener exists only after
     * something has used FuturesCoinManager.
     */
    init {
        RxBus.observe("ev_account_change").subscribe(object : RxBus.EventCallback<String>(BizModule.getContext()) {
            override fun onEvent(event: String) {
                reload {
                    RxBus.post("ev_futures_account_change")
                }
            }
        })
    }
}
