/*
 * Keeps a process-wide cache of the futures coin and contract lists from the swap API and answers
 * lookups from a contract name or item to its contract, coin, symbol, sign and precision.
 * loadCoinList goes to the network only while cachedResponse is null and otherwise replays the
 * cached response; storeResponse fills that response and the separate list fields. fetchCoinList
 * and reset clear cachedResponse to force a refetch, while the getters keep answering from the
 * last stored lists. Every lookup is a linear firstOrNull scan, so a duplicate key resolves to its
 * first match.
 */
package com.caltezo.okex.swap.manager

import com.caltezo.biz.app.BizModule
import com.caltezo.biz.bean.swap.SwapFutureUserInfoRes
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp.SwapCoinItem
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp.SwapContractItem
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp.SwapCurrencyItem
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapSettings
import com.caltezo.biz.swap.settings.SwapViewConfig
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
     * A null value means the next loadCoinList must fetch. The list fields below are only
     * overwritten by storeResponse and never cleared, so lookups keep working on the old data
     * while a refetch is in flight.
     */
    private var cachedResponse: SwapFuturesCoinListResp? = null
    private var cachedContracts: ArrayList<SwapContractItem>? = null
    private var cachedCoins: ArrayList<SwapCoinItem>? = null
    private var cachedCurrencies: ArrayList<SwapCurrencyItem>? = null

    init {
        // Reload the coin list on account change, then notify futures listeners
        RxBus.observe(arrayOf("ev_account_change")).subscribe(object : RxBus.EventCallback<String>(BizModule.context) {
            override fun onEvent(event: String) {
                fetchCoinList {  RxBus.post("ev_futures_account_change")}
            }
        })
    }

    /**
     * Clearing the cache first makes loadCoinList hit the network. The callback then gets fresh
     * data, or an empty response on failure, while user info loads alongside with no ordering
     * between the two.
     */
    fun fetchCoinList(callBack: (SwapFuturesCoinListResp) -> Unit) {
        cachedResponse = null
        loadCoinList(callBack)
        loadUserInfo()
    }

    /**
     * Same forced refetch as fetchCoinList, but with a no-op callback through reload.
     */
    fun reset() {
        cachedResponse = null
        reload()
    }

    /**
     * Falls back from the current response to the last stored contracts and then to a new empty
     * list, so callers never get null, even before the first load.
     */
    fun getContractItems(): ArrayList<SwapContractItem> {
        return cachedResponse?.contracts ?: cachedContracts ?: ArrayList()
    }

    fun getCoinItems(): ArrayList<SwapCoinItem> {
        return cachedResponse?.coins ?: cachedCoins ?: ArrayList()
    }

    /**
     * An unknown contract name yields 4.
     */
    fun getContractSizePrecision(contract: String): Int {
        return findContract(contract)?.sizePrecision
                ?: 4
    }

    fun getSizePrecision(contract: SwapContractItem): Int {
        return contract.sizePrecision
    }

    /**
     * Yields 8 when no coin matches the item's contractCoinId, whereas getPricePrecisionByName
     * yields 0 for an unknown name.
     */
    fun getPricePrecision(contract: SwapContractItem): Int {
        return findCoinByContractItem(contract)?.pricePrecision
                ?: 8
    }

    fun getPricePrecisionByName(contract: String): Int {
        return findCoinByContract(contract)?.pricePrecision
                ?: 0
    }

    /**
     * Resolves symbol to coin, then keeps contracts whose contractCoinId equals that coin's id; an
     * unknown symbol gives an empty list.
     */
    fun getContractsBySymbol(symbol: String): List<SwapContractItem> {
        return findCoinBySymbol(symbol)?.let { coin ->
            getContractItems().filter { coin.id == it.contractCoinId }.toList()
        }
                ?: ArrayList()
    }

    fun findContract(contract: String): SwapContractItem? {
        return getContractItems().firstOrNull { contract == it.contract }
    }

    fun findCoinByContract(contract: String): SwapCoinItem? {
        // Two scans: the name finds the contract item, then its contractCoinId finds the coin; a
        // miss at either step gives null.
        return findContract(contract)?.let { findCoinById(it.contractCoinId) }
    }

    fun findCoinBySymbol(symbol: String?): SwapCoinItem? {
        return getCoinItems().firstOrNull { it.symbol == symbol }
    }

    fun findCoinById(id: Long?): SwapCoinItem? {
        return getCoinItems().firstOrNull { id == it.id }
    }

    fun findCoinByContractItem(contract: SwapContractItem): SwapCoinItem? {
        return getCoinItems().firstOrNull { contract.contractCoinId == it.id }
    }

    fun normalizeSymbol(symbol: String): String {
        return symbol
    }

    fun getSymbolOfContract(contract: String): String {
        return findCoinByContract(contract)?.symbol ?: ""
    }

    fun getSymbolByContractItem(contract: SwapContractItem): String {
        val coin = findCoinByContractItem(contract)
        return if (coin != null) coin.symbol else ""
    }

    fun getContractSymbol(contract: String): String {
        val coin = findCoinByContract(contract)
        return if (coin != null) coin.symbol else ""
    }

    fun getCoinSymbol(contract: String): String {
        val coin = findCoinByContract(contract)
        return if (coin != null) coin.symbol else ""
    }

    fun getSignBySymbol(symbol: String): String {
        return findCoinBySymbol(symbol)?.sign ?: ""
    }

    fun getSignByContract(contract: String): String {
        return findCoinByContract(contract)?.sign ?: ""
    }

    fun getSignByContractItem(contract: SwapContractItem): String {
        return findCoinByContractItem(contract)?.sign ?: ""
    }

    fun getSymbolOfContractCoin(contract: String): String {
        // Follows the contract's coinId rather than contractCoinId as the other symbol getters do,
        // so the two can name different coins.
        return (findContract(contract)?.coinId?.let {
            findCoinById(it)
        })?.symbol ?: ""
    }

    fun getCurrencySymbol(): String {
        // Falls back to "$" and "usd" below only when SwapSettings returns null.
        return SwapSettings.getCurrencyMark(BizModule.context) ?: "$"
    }

    fun getCurrencyCode(): String {
        return SwapSettings.getCurrencyNameEn(BizModule.context) ?: "usd"
    }

    fun reload() {
        loadCoinList {}
        loadUserInfo()
    }

    fun loadUserInfo() {
        ServiceManager.getService(SwapApiService::class.java).swapLoadFutureUserInfo().subscribe(object : HttpCallback<BaseResp<SwapFutureUserInfoRes>>(this) {
            override fun onResponse(response: BaseResp<SwapFutureUserInfoRes>): Boolean {
                // Only a zero code with data writes the charge and trade units to SwapSettings;
                // failures leave the stored settings unchanged.
                if (response.code == 0 && response.data != null) {
                    SwapSettings.setHolderCurrency(BizModule.context, response.data.chargeUnit)
                    SwapSettings.setAmount(BizModule.context, response.data.tradeUnit)
                }
                return false
            }

            override fun onFail(ex: HttpException): Boolean {
                return false
            }
        })
    }

    fun loadCoinList(callBack: (SwapFuturesCoinListResp) -> Unit) {
        // A cache miss fetches asynchronously; a hit invokes the callback synchronously with the
        // cached response.
        if (cachedResponse == null)
            ServiceManager.getService(SwapApiService::class.java).swapLoadFuturesCoins().subscribe(object : HttpCallback<BaseResp<SwapFuturesCoinListResp>>(this) {
                override fun onResponse(resp: BaseResp<SwapFuturesCoinListResp>?): Boolean {
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        storeResponse(resp.data)
                        callBack.invoke(resp.data)
                    } else {
                        callBack.invoke(SwapFuturesCoinListResp())
                    }
                    return false
                }

                // A network failure behaves the same way: the callback gets an empty response and
                // nothing is cached.
                override fun onFail(e: HttpException?): Boolean {
                    callBack.invoke(SwapFuturesCoinListResp())
                    e?.printStackTrace()
                    return false
                }
            })
        else
            callBack.invoke(cachedResponse!!)
    }

    private fun storeResponse(response: SwapFuturesCoinListResp) {
        cachedResponse = response
        cachedContracts = response.contracts
        cachedCoins = response.coins
        cachedCurrencies = response.currencyList
        // Picks the first contract only when nothing is selected and the list is non-empty, so an
        // existing selection survives reloads.
        if (SwapViewConfig.getInstance().selectedContract == null && response.contracts != null && response.contracts.size > 0)
            SwapViewConfig.getInstance().selectContract(response.contracts[0].contract)
    }
}
