/*
 * Shows the favourites as one list by splitting them into spot rows, handed to a QuoteAdapter2,
 * and futures rows, handed to a TickerAdapter. View types, holder creation and binding go to
 * whichever delegate owns each position. A refresh swaps each favourite's data for the cache entry
 * with the same identity, then rebuilds both delegates' lists in favourites order. List changes
 * are announced only in single select mode.
 */
package com.caltezo.okex.ui.market.quote

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.okex.ui.market.quote.QuoteDataSource.QuoteItem
import com.caltezo.okex.ui.market.quote.QuoteDataSource.QuoteList

/**
 * The favourites list: spot rows are drawn the way the spot list draws them and futures rows the
 * way the futures list does, each with the latest prices of the ticker cache.
 */
class QuoteFavorAdapter(context: Context, private val onRefresh: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    QuoteRecyclerListener, SelectMode {

    /**
     * Sets the display order; a bean counts as a spot row when spotData is set and as a futures
     * row otherwise.
     */
    private val favorites = ArrayList<QuoteFavorBean>()
    private val spot = QuoteAdapter2(context, 0)
    private val futures = TickerAdapter(context)
    private var selectMode = SelectMode.modeSingle

    fun clearData() {
        favorites.clear()
        rebuild()
    }

    fun updateFavorites(list: ArrayList<QuoteFavorBean>) {
        favorites.clear()
        favorites.addAll(list)
        // Each refresh rebuilds, so a new list is rebuilt and announced twice.
        refreshSpotData(false)
        refreshFuturesData(false)
    }

    /** Takes the spot prices of the ticker cache; while scrolling only the data is kept. */
    fun refreshSpotData(loading: Boolean) {
        val tickers = TickerCatch.getOrCreateInstance().tickers
        for (bean in favorites) {
            val own = bean.spotData ?: continue
            // A favourite whose symbol is not in the cache keeps its old data.
            tickers.firstOrNull { it.symbol == own.symbol }?.let { bean.spotData = it }
        }
        rebuild()
    }

    fun refreshFuturesData(loading: Boolean) {
        val store = TickerCatch.getOrCreateInstance().tickerStore
        for (bean in favorites) {
            val own = bean.futureData?.value as? FutureTickerBean.Ticker ?: continue
            store.items.firstOrNull {
                val ticker = it.value as? FutureTickerBean.Ticker
                // Futures match on both symbol and contract type, so two contracts of one symbol
                // stay apart.
                ticker != null && ticker.symbol == own.symbol && ticker.contractType == own.contractType
            }?.let { bean.futureData = it }
        }
        rebuild()
    }

    private fun rebuild() {
        val spotRows = ArrayList<TickerBean.Resp.DataBean>()
        val futureRows = QuoteList()
        for (bean in favorites) {
            bean.spotData?.let { spotRows.add(it) }
            bean.futureData?.let { futureRows.items.add(it) }
        }
        spot.setData(spotRows)
        futures.setDataList(futureRows)
        // Outside single mode the delegates hold the new rows but the list is not told; the next
        // rebuild in single mode shows them.
        if (selectMode == SelectMode.modeSingle) notifyDataSetChanged()
    }

    /** Index of the row among the rows of its own kind. */
    private fun rowOf(position: Int): Int {
        val isSpot = favorites[position].spotData != null
        // Counts the earlier rows of the same kind: for spot, futures, spot, position 2 maps to
        // spot row 1.
        return (0 until position).count { (favorites[it].spotData != null) == isSpot }
    }

    override fun getItemCount() = favorites.size

    override fun getItemViewType(position: Int): Int =
        if (favorites[position].spotData != null) spot.getItemViewType(rowOf(position)) else QuoteItem.getTickerTypeId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == QuoteItem.getTickerTypeId()) futures.onCreateViewHolder(parent, viewType) else spot.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TickerAdapter.TickerViewHolder) futures.onBindViewHolder(holder, rowOf(position))
        else spot.onBindViewHolder(holder, rowOf(position))
    }

    override fun setSelectMode(selectMode: Int) {
        this.selectMode = selectMode
        spot.setSelectMode(selectMode)
        futures.setSelectMode(selectMode)
        // Asks for fresh favourites once the list comes to rest.
        if (selectMode == SelectMode.modeSingle) onRefresh()
    }

    override fun attachRecycler(recycler: RecyclerView) {
    }
}
