/*
 * Keeps spot (type 0) and futures (type 1) search history and runs symbol searches whose results
 * are flagged with the user's favorites before going to a callback. Spot searches filter the
 * online pair list and futures searches filter every loaded contract. Both kinds of result pass
 * through refreshFavorites, which reuses the cached FavoriteBean or loads favorites again, and
 * then through markFavorites, which sets the flags. History is held in two in-memory LinkedLists
 * and mirrored into SPUtils, capped at historyLimit entries, with the oldest dropped first.
 */
package com.caltezo.okex.ui.search

import com.caltezo.biz.bean.FavoriteBean
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.ContractSelector
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.coin.formatPair
import java.util.LinkedList

class SearchManager : SearchContract.SearchPresenter {

    /**
     * Read by refreshFavorites: only while true are the cached favorites reused instead of loaded
     * again.
     */
    private var searching = false
    /**
     * Oldest entry sits at the head and the newest at the tail, so removeFirst drops the oldest.
     */
    private var spotHistory = LinkedList<SearchResult>()
    private var futuresHistory = LinkedList<SearchResult>()
    private var historyLimit = 20
    /**
     * Combined with the type number to form the storage key, e.g. "SearchHistory0" for spot and
     * "SearchHistory1" for futures.
     */
    private var historyKeyPrefix = "SearchHistory"
    /**
     * Starts empty and is replaced each time loadFavorites returns a non-null bean.
     */
    private var favoriteBean = FavoriteBean()

    /**
     * Results already flagged isHistory, titles already stored, and types other than 0 and 1 are
     * all ignored.
     */
    override fun addHistory(result: SearchResult) {
        when (result.type) {
            0 -> {
                if (!result.isHistory) {
                    if (spotHistory.filter { result.title == it.title }.isEmpty()) {
                        // At 20 entries the head is removed before the append, so the list never
                        // grows past historyLimit.
                        if (spotHistory.size >= historyLimit) {
                            spotHistory.removeFirst()
                        }
                        // The flag is set on the caller's object, so passing the same object again
                        // does nothing.
                        result.isHistory = true
                        spotHistory.add(result)
                        saveHistory(result.type, spotHistory)
                    }
                }
            }
            1 -> {
                if (!result.isHistory) {
                    // Futures titles are stored without their last five characters
                    if (result.title.length > 5) {
                        // For example, a 12-character title keeps its first 7 characters. Trimming
                        // happens before the duplicate check, so the check compares trimmed
                        // titles, and the caller's object is changed as well.
                        result.title = result.title.substring(0, result.title.length - 5)
                    }
                    if (futuresHistory.filter { result.title == it.title }.isEmpty()) {
                        result.isHistory = true
                        if (futuresHistory.size >= historyLimit) {
                            futuresHistory.removeFirst()
                        }
                        futuresHistory.add(result)
                        saveHistory(result.type, futuresHistory)
                    }
                }
            }
        }
    }

    /**
     * The whole list is written each time, replacing the stored copy.
     */
    private fun saveHistory(type: Int, history: LinkedList<SearchResult>) {
        SPUtils.put(historyKeyPrefix + type, history)
    }

    override fun clearHistory(type: Int) {
        // The stored copy and the in-memory list are both cleared.
        SPUtils.remove(historyKeyPrefix + type)
        when (type) {
            0 -> spotHistory = LinkedList()
            1 -> futuresHistory = LinkedList()
        }
    }

    /**
     * A missing stored value becomes an empty list, so callers never get null.
     */
    private fun readHistory(type: Int): LinkedList<SearchResult> {
        var history = SPUtils.getLinkedList(historyKeyPrefix + type, SearchResult::class.java)
        if (history == null) {
            history = LinkedList()
        }
        return history
    }

    /**
     * The stored list replaces the in-memory one, so later addHistory calls append to what was
     * persisted. The callback gets a separate ArrayList holding the same elements.
     */
    override fun loadHistory(type: Int, callBack: (ArrayList<SearchResult>) -> Unit) {
        searching = false
        val history = readHistory(type)
        when (type) {
            0 -> {
                spotHistory = history
            }
            1 -> {
                futuresHistory = history
            }
        }
        refreshFavorites(type, ArrayList(history)) {
            callBack(it)
        }
    }

    override fun searchRemote(type: Int, words: String, callBack: (ArrayList<SearchResult>) -> Unit) {
        searching = true
        searchContracts(type, words, callBack)
    }

    override fun searchContracts(type: Int, words: String, callBack: (ArrayList<SearchResult>) -> Unit) {
        searching = false
        when (type) {
            0 -> {
                CoinPairsManager.queryOnlinePairs {
                    // The match ignores case and uses only the part before "_": "btc_usdt" matches
                    // "BT" but not "usdt". A symbol without "_" is matched whole.
                    val list = it?.filter {
                        // Match only the part of the symbol before "_"
                        var name = it.symbol
                        if (name.indexOf("_") != -1) {
                            name = it.symbol.substring(0, it.symbol.indexOf("_"))
                        }
                        name.lowercase().contains(words.lowercase())
                    }?.map {
                        val result = SearchResult()
                        result.title = formatPair(it)
                        result.type = 0
                        result.symbol = it.symbol
                        result.isFavorite = false
                        result
                    } as ArrayList<SearchResult>
                    refreshFavorites(type, list) {
                        callBack(it)
                    }
                }
            }
            1 -> {
                FuturesCoinManager.loadCoins {
                    val list = ArrayList<SearchResult>()
                    // Every contract of every instrument whose desc contains the words, ignoring
                    // case, becomes a result. An instrument with null contracts adds nothing.
                    it.forEach { instrument ->
                        instrument.contracts?.filter {
                            it.desc.lowercase().contains(words.lowercase())
                        }?.forEach {
                            val result = SearchResult()
                            result.futuresType = it.type
                            result.type = 1
                            result.symbol = it.symbol
                            result.isFavorite = false
                            result.title = "" + ContractSelector.getContractName(it.id, it.type)
                            list.add(result)
                        }
                    }
                    refreshFavorites(type, list) {
                        callBack(it)
                    }
                }
            }
        }
    }

    /**
     * All flags are cleared first so that marks from an earlier call don't survive. If
     * loadFavorites yields null, the list comes back unmarked and the cached bean is kept.
     */
    private fun refreshFavorites(type: Int, element: ArrayList<SearchResult>, callBack: (ArrayList<SearchResult>) -> Unit) {
        element.forEach {
            it.isFavorite = false
        }
        // While searching, the cached favorites are reused instead of being loaded again
        if (favoriteBean != null && searching) {
            markFavorites(type, element, favoriteBean, callBack)
        } else {
            FavoriteManager.loadFavorites {
                val favoriteBeans = it

                if (favoriteBeans != null) {
                    favoriteBean = favoriteBeans
                    markFavorites(type, element, favoriteBean, callBack)
                } else {
                    callBack(element)
                }
            }
        }
    }

    /**
     * A spot result matches on symbol alone, while a futures result needs both symbol and
     * futuresType to match. Any other type is returned unchanged. The callback runs synchronously
     * in every branch.
     */
    fun markFavorites(type: Int, list: ArrayList<SearchResult>, favorite: FavoriteBean, callback: (ArrayList<SearchResult>) -> Unit) {
        if (type == 0) {
            favorite.getFavoriteSpotList().forEach { favoriteSpot ->
                if (favoriteSpot != null) {
                    list.forEach {
                        if (it.symbol == favoriteSpot.symbol) {
                            it.isFavorite = true
                        }
                    }
                }
            }
            callback(list)
        } else if (type == 1) {
            favorite.getFavoriteFuture().forEach {
                if (it != null) {
                    list.forEach { futures ->
                        if (futures.symbol.equals(it.symbol) && futures.futuresType == it.type) {
                            futures.isFavorite = true
                        }
                    }
                }
            }
            callback(list)
        } else {
            callback(list)
        }
    }

    /**
     * 1 adds and 0 removes, the opposite of the current flag. The result's own isFavorite is left
     * as it is, and any type other than 0 uses the futures key.
     */
    override fun toggleFavorite(result: SearchResult) {
        val toAdd = if (result.isFavorite) 0 else 1
        if (result.type == 0) {
            FavoriteManager.setFavorite(FavoriteManager.spotKey, result.symbol, toAdd, {})
        } else {
            FavoriteManager.setFavorite(FavoriteManager.futureKey, result.symbol, toAdd, {}, result.futuresType)
        }
    }
}
