/*
 * Drives a futures quote list in a RecyclerView, where each row is a title, a contract ticker or
 * an index, chosen by the item's type id. Full binds fill a row from the current QuoteList;
 * payload binds redraw only the fields that DiffCallback reported as changed. refresh() diffs the
 * current list against TickerCatch's store on an IO thread, then dispatches the result and adopts
 * the store on the main thread. prevPrices is shared by both bind paths: each bind reads the last
 * price it stored to colour the secondary price, then overwrites it. Tapping a ticker or index row
 * opens the "kline" route with a Contract.
 */
package com.caltezo.okex.ui.market.quote

import io.reactivex.schedulers.Schedulers
import com.caltezo.okex.ui.market.quote.QuoteDataSource.QuoteItem
import com.caltezo.okex.ui.market.quote.QuoteDataSource.QuoteList
import android.content.Context
import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FuturesCoinItem
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatCeiling
import com.caltezo.core.ktx.formatOrDash
import com.caltezo.core.ktx.spToPx
import com.caltezo.core.util.Formats
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

/**
 * Implements QuoteRecyclerListener through attachRecycler and SelectMode through setSelectMode;
 * the mode it stores decides whether refresh() does anything.
 */
class TickerAdapter(private val context: Context) : RecyclerView.Adapter<TickerAdapter.TickerViewHolder>(), QuoteRecyclerListener, SelectMode {
    /**
     * Colours are resolved once at construction; red marks a price below the stored previous
     * price, green one above it, and titleColor is used when there is no change or no earlier
     * value.
     */
    private val redColor = context.resources.getColor(R.color.primary_red_color)
    private val greenColor = context.resources.getColor(R.color.primary_green_color)
    private val titleColor = context.resources.getColor(R.color.title_color)
    private val neutralColor = context.resources.getColor(R.color.title_color)
    /**
     * Starts empty, so getItemCount is 0 until setDataList or refresh() supplies a list; positions
     * used in binding always index into this field as it is at bind time.
     */
    private var dataList: QuoteList = QuoteList()
    // last shown price per contract id (tickers) or per name hash (indexes)
    private val prevPrices: LongSparseArray<Double> = LongSparseArray()


    /**
     * The no-payload bind delegates everything to bindFullHolder; the payload overload falls back
     * to this when the payload list is empty.
     */
    override fun onBindViewHolder(holder: TickerViewHolder, position: Int) {
        bindFullHolder(holder, position)
    }

    /**
     * Partial bind: only payloads[0] is read, and it must be the Bundle from
     * DiffCallback.getChangePayload. The Bundle's values are ignored; only its keys decide which
     * views to redraw, and the data is re-read from dataList at this position. Title rows have no
     * branch here, so a payload for one changes nothing.
     */
    override fun onBindViewHolder(holder: TickerViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder!!, position)
        } else {
            if (holder!!.itemViewType == QuoteItem.getTickerTypeId()) {  //ticker
                // Safe to cast only because getChangePayload returns a Bundle for ticker rows, or
                // null, which reaches the empty-payload path instead.
                val payloadBundle = payloads[0] as Bundle
                val ticker = dataList.items[position].value as FutureTickerBean.Ticker
                holder.tv_volume_total.visibility = View.VISIBLE
                // Each key is handled on its own, so a Bundle holding both "last" and
                // "changePercent" updates both the price texts and the percentage and colour.
                for (key in payloadBundle.keySet()) {
                    if (key == DiffCallback.getCoinVolumeKey()) { //交易量
                        val stringBuilder = SpannableStringBuilder(context.getString(R.string.market_quote_volume))
                        stringBuilder.append(" " + Formats.formatIntegerGrouped(ticker.coinVolume))
                        // The 12sp size span runs from the end of the label to the end of the
                        // builder, so only the space and the grouped number are resized. With a
                        // label of length 6 and " 1,234" appended, the span covers offsets 6 to
                        // 12.
                        stringBuilder.setSpan(AbsoluteSizeSpan(12f.spToPx(context)), context.getString(R.string.market_quote_volume).length, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.tv_volume_total.text = stringBuilder

                    } else if (key == DiffCallback.getLastKey()) {  //价格
                        // Price precision comes from the coin's maxPriceDigit; if
                        // FuturesCoinManager has no coin for the symbol, 2 decimals are used.
                        var coin: FuturesCoinItem? = FuturesCoinManager.getCoinBySymbol(ticker.symbol)
                        var digit: Int = coin?.maxPriceDigit ?: 2
                        val priceUsd = context.getResources().getString(R.string.symbol_usd) + formatOrDash(digit, ticker.last)
                        val priceCny = context.getResources().getString(R.string.symbol_cny) + Formats.formatTwoDecimalsOrDash(ticker.last * ticker.usdCnyRate)
                        // Price type 1 shows USD as the main price and CNY beneath it; any other
                        // value swaps them. The CNY figure is last times usdCnyRate, for example
                        // 100.5 × 6.9 = 693.45 before formatting.
                        if (FuturesSettings.getPriceType(context) == 1) {
                            val stringBuilder = SpannableStringBuilder(context.getResources().getString(R.string.symbol_usd))
                            stringBuilder.append(formatOrDash(digit, ticker.last))
                            holder.tv_price.text = stringBuilder
                            holder.tv_price_second.text = priceCny
                        } else {
                            val stringBuilder = SpannableStringBuilder(context.getResources().getString(R.string.symbol_cny))
                            stringBuilder.append(Formats.formatTwoDecimalsOrDash(ticker.last * ticker.usdCnyRate))
                            holder.tv_price.text = stringBuilder
                            holder.tv_price_second.text = priceUsd
                        }
                    } else if (key == DiffCallback.getChangePercentKey()) {   //幅度
                        holder.tv_percentage.text = (if (ticker.changePercent >= 0) "+" else "") + formatCeiling(2, ticker.changePercent) + "%"
                        // The secondary-price colour and the prevPrices entry are updated only
                        // when the change-percent key is present, not when only "last" changed. A
                        // missing entry returns 0.0, which the check below treats as no earlier
                        // price.
                        var prevPrice = prevPrices.get(ticker.contractId, 0.0)
                        var test: Int
                        // Worked case: stored 100.0 and last 99.0 gives red; last 101.0 gives
                        // green; stored 0.0 or last equal to the stored value gives titleColor.
                        test = if (prevPrice != 0.0 && ticker.last != prevPrice) {
                            if (ticker.last < prevPrice) {
                                redColor
                            } else {
                                greenColor
                            }
                        } else {
                            titleColor
                        }
                        holder.tv_price_second.setTextColor(test)
                        // Must follow the colour choice, since storing first would make the
                        // comparison always equal and the colour always titleColor.
                        prevPrices.put(ticker.contractId,ticker.last)
                        if(ticker.changePercent<0) {
                            holder.tv_percentage.setBackground(context.getResources().getDrawable(R.drawable.bg_ticker_red))
                        }
                        else{
                            holder.tv_percentage.setBackground(context.getResources().getDrawable(R.drawable.bg_ticker_green))
                        }
                    }
                }
                // Re-attached so the click handler captures the ticker object now at this position
                // rather than the one from an earlier bind of this holder.
                holder.itemView.setOnClickListener({
                     openKline(ticker)
                })
            } else if (holder.itemViewType == QuoteItem.getIndexTypeId()) {  //index
                val payloadBundle = payloads[0] as Bundle
                val index = dataList.items[position].value as FutureTickerBean.TickerIndex
                val indexName = dataList.items[position].name
                // The route symbol is built from the row name, for example the name "BTC" gives
                // "f_usd_btc"; the same rule is used in bindFullHolder.
                val symbol = "f_usd_" + indexName.lowercase()

                // Index rows reuse the ticker layout but hide the volume line, which ticker rows
                // set back to VISIBLE.
                holder.tv_volume_total.visibility = View.GONE
                for (key in payloadBundle.keySet()) {
                    if (key == DiffCallback.getLastKey()) { //价格
                        val priceUsd:String = context.getResources().getString(R.string.symbol_usd) + formatOrDash(2, index.last)
                        val priceCny:String = context.getResources().getString(R.string.symbol_cny) + Formats.formatTwoDecimalsOrDash(index.last * index.usdCnyRate)
                        if (FuturesSettings.getPriceType(context) == 1) {
                            val stringBuilder = SpannableStringBuilder(context.getResources().getString(R.string.symbol_usd))
                            stringBuilder.append(formatOrDash(2, index.last))
                            holder.tv_price.text = stringBuilder
                            holder.tv_price_second.text = priceCny
                        } else {
                            val stringBuilder = SpannableStringBuilder(context.getResources().getString(R.string.symbol_cny))
                            stringBuilder.append(Formats.formatTwoDecimalsOrDash(index.last * index.usdCnyRate))
                            holder.tv_price.text = stringBuilder
                            holder.tv_price_second.text = priceUsd
                        }
                    } else if (key == DiffCallback.getChangePercentKey()) {   //幅度
                        holder.tv_percentage.text = (if (index.changePercent >= 0) "+" else "") + formatCeiling(2, index.changePercent) + "%"
                        // Index rows key prevPrices by the hash of the row name as a Long, while
                        // ticker rows use contractId, so both share one map.
                        var prevPrice = prevPrices.get(dataList.items[position].name.hashCode().toLong(), 0.0);
                        var test:Int
                        test=if (prevPrice != 0.0 && index.last != prevPrice) {
                            if (index.last < prevPrice) {
                                redColor
                            } else {
                                greenColor
                            }
                        } else {
                            titleColor
                        }
                        holder.tv_price_second.setTextColor(test)
                        prevPrices.put(dataList.items[position].name.hashCode().toLong(),index.last)

                        if (index.changePercent < 0) {
                            holder.tv_percentage.setBackground(context.getResources().getDrawable(R.drawable.bg_ticker_red))
                        } else {
                            holder.tv_percentage.setBackground(context.getResources().getDrawable(R.drawable.bg_ticker_green))
                        }

                    }
                }

                holder.itemView.setOnClickListener({
                     openKlineBySymbol(symbol)
                })
            }

        }
    }


    /**
     * Title rows get their own layout; ticker and index rows both use the futures row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TickerViewHolder {
        return TickerViewHolder(LayoutInflater.from(context).inflate(if (viewType == QuoteItem.getNameTypeId()) R.layout.item_market_title else R.layout.item_market_futures_normal, parent, false))
    }

    /**
     * Any mode other than SelectMode.modeSingle makes refresh() a no-op.
     */
    override fun setSelectMode(mode: Int) {
        this.mode = mode
    }

    fun getDataList(): QuoteList {
        return dataList
    }

    fun setDataList(list: QuoteList) {
        this.dataList = list
    }

    /**
     * Full bind by view type: title rows set only the name; ticker rows set name with contract
     * suffix, volume, prices, percentage, colours and click; any other type is treated as an index
     * row and its value is cast to TickerIndex.
     */
    private fun bindFullHolder(holder: TickerViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType == QuoteItem.getNameTypeId()) {
            holder.tv_name_base.text = dataList.items[position].name
        } else if (viewType == QuoteItem.getTickerTypeId()) {
            val ticker = dataList.items[position].value as FutureTickerBean.Ticker
            // Contract types 1, 2 and 4 map to this-week, next-week and quarter labels; any other
            // value leaves the suffix empty, leaving a trailing space after the name.
            val contractSuffix = when (ticker.contractType) {
                1 -> context.getString(R.string.chart_futures_this_week)
                2 -> context.getString(R.string.chart_futures_next_week)
                4 -> context.getString(R.string.chart_futures_quarter)
                else -> ""
            }
            // Ticker names get a space before the suffix, while index names below are joined to
            // the index label with no space.
            holder.tv_name_base.text = ("" + dataList.items[position].name.uppercase()) + " " + contractSuffix
            val stringBuilder = SpannableStringBuilder(context.getString(R.string.market_quote_volume))
            stringBuilder.append(" " + Formats.formatIntegerGrouped(ticker.coinVolume))
            stringBuilder.setSpan(AbsoluteSizeSpan(12f.spToPx(context)), context.getString(R.string.market_quote_volume).length, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tv_volume_total.text = stringBuilder
            var coin: FuturesCoinItem? = FuturesCoinManager.getCoinBySymbol(ticker.symbol)
            // Same precision rule as the payload path: the coin's maxPriceDigit, or 2 when the
            // coin lookup returns null.
            var digit: Int = coin?.maxPriceDigit ?: 2
            val priceUsd = context.getResources().getString(R.string.symbol_usd) + formatOrDash(digit, ticker.last)
            val priceCny = context.getResources().getString(R.string.symbol_cny) + Formats.formatTwoDecimalsOrDash(ticker.last * ticker.usdCnyRate)
            if (FuturesSettings.getPriceType(context) == 1) {
                val stringBuilder = SpannableStringBuilder(context.getResources().getString(R.string.symbol_usd))
                stringBuilder.append(formatOrDash(digit, ticker.last))
                holder.tv_price.text = stringBuilder
                holder.tv_price_second.text = priceCny
            } else {
                val stringBuilder = SpannableStringBuilder(context.getResources().getString(R.string.symbol_cny))
                stringBuilder.append(Formats.formatTwoDecimalsOrDash(ticker.last * ticker.usdCnyRate))
                holder.tv_price.text = stringBuilder
                holder.tv_price_second.text = priceUsd
            }
            holder.tv_percentage.text = (if (ticker.changePercent >= 0) "+" else "") + formatCeiling(2, ticker.changePercent) + "%"

            holder.tv_volume_total.visibility = View.VISIBLE
            // Every full bind reads and then overwrites this contract's stored price, so rebinding
            // a row whose price has not moved shows titleColor.
            var prevPrice = prevPrices.get(ticker.contractId, 0.0);
            var test:Int
            test=if (prevPrice != 0.0 && ticker.last != prevPrice) {
                if (ticker.last < prevPrice) {
                    redColor
                } else {
                    greenColor
                }
            } else {
                titleColor
            }
            holder.tv_price_second.setTextColor(test)
            prevPrices.put(ticker.contractId,ticker.last)
            if(ticker.changePercent<0) {
                holder.tv_percentage.setBackground(context.getResources().getDrawable(R.drawable.bg_ticker_red))
            }
            else{
                holder.tv_percentage.setBackground(context.getResources().getDrawable(R.drawable.bg_ticker_green))
            }
            holder.itemView.setOnClickListener({
                 openKline(ticker)
            })
        } else {
            // Index rows always format USD with 2 decimals; no coin lookup is made for them.
            val index = dataList.items[position].value as FutureTickerBean.TickerIndex
            val indexName = dataList.items[position].name
            val symbol = "f_usd_" + indexName.lowercase()

            holder.tv_name_base.text = ("" + indexName.uppercase()) + "" + context.getResources().getString(R.string.market_quote_index)
            val priceUsd = context.getResources().getString(R.string.symbol_usd) + formatOrDash(2, index.last)
            val priceCny = context.getResources().getString(R.string.symbol_cny) + Formats.formatTwoDecimalsOrDash(index.last * index.usdCnyRate)
            if (FuturesSettings.getPriceType(context) == 1) {
                val stringBuilder = SpannableStringBuilder(context.getResources().getString(R.string.symbol_usd))
                stringBuilder.append(formatOrDash(2, index.last))
                holder.tv_price.text = stringBuilder
                holder.tv_price_second.text = priceCny
            } else {
                val stringBuilder = SpannableStringBuilder(context.getResources().getString(R.string.symbol_cny))
                stringBuilder.append(Formats.formatTwoDecimalsOrDash(index.last * index.usdCnyRate))
                holder.tv_price.text = stringBuilder
                holder.tv_price_second.text = priceUsd
            }
            holder.tv_percentage.text = (if (index.changePercent >= 0) "+" else "") + formatCeiling(2, index.changePercent) + "%"
            holder.tv_volume_total.visibility = View.GONE
            // Keyed by the same name hash as the payload path, so full and partial binds of one
            // index share a previous price.
            var prevPrice = prevPrices.get(indexName.hashCode().toLong(), 0.0);
            var test:Int
            test=if (prevPrice != 0.0 && index.last != prevPrice) {
                if (index.last < prevPrice) {
                    redColor
                } else {
                    greenColor
                }
            } else {
                titleColor
            }
            holder.tv_price_second.setTextColor(test)
            prevPrices.put(indexName.hashCode().toLong(),index.last)

            if (index.changePercent < 0) {
                holder.tv_percentage.setBackground(context.getResources().getDrawable(R.drawable.bg_ticker_red))
            } else {
                holder.tv_percentage.setBackground(context.getResources().getDrawable(R.drawable.bg_ticker_green))
            }
            holder.itemView.setOnClickListener({
                 openKlineBySymbol(symbol)
            })
        }
    }

    override fun getItemCount(): Int {
        return dataList.items.size
    }

    /**
     * The type stored on each QuoteItem is returned as is and compared against QuoteItem's name,
     * ticker and index type ids in both bind paths.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList.items[position].type
    }

    /**
     * Starts as single mode, so refresh() works until setSelectMode passes a different value.
     */
    private var mode: Int = SelectMode.modeSingle
    /**
     * forceRefresh is not read; only mode decides whether a diff runs.
     */
    fun refresh(forceRefresh: Boolean) {
        if (mode == SelectMode.modeSingle) {
            // The diff is computed off the main thread with move detection on, comparing the
            // adapter's current list with TickerCatch's tickerStore. The subscription is handed to
            // SubHelper under this adapter, the same key attachRecycler later passes to
            // SubHelper.unbind.
            SubHelper.bind(this, Observable.just("start")
                    .map {
                        val diffResult = DiffUtil.calculateDiff(DiffCallback(this.getDataList(), TickerCatch.getOrCreateInstance().tickerStore), true)
                        return@map diffResult
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // dispatchUpdatesTo only sends notify calls; rows are bound on a later
                        // layout pass, and by then the next line has set dataList, so bound
                        // positions index into the new store.
                        it.dispatchUpdatesTo(this)
                        // The adapter then holds the store object itself, so the next refresh
                        // diffs against whatever that store holds at that time.
                        this.setDataList(TickerCatch.getOrCreateInstance().tickerStore)

                    })
        }

    }

    /**
     * A ticker push is applied to the current list in place; only when updateTicker reports a
     * change is the whole list redrawn, with no payloads.
     */
    fun onTickerUpdate(data: FutureTickerBean.Ticker) {
        if (dataList.updateTicker(data)) {
            notifyDataSetChanged()
        }
    }

    /**
     * Same as onTickerUpdate, with the index matched by indexSymbol inside QuoteList.updateIndex.
     */
    fun onIndexUpdate(indexSymbol: String, data: FutureTickerBean.TickerIndex) {
        if (dataList.updateIndex(indexSymbol, data)) {
            notifyDataSetChanged()
        }
    }

    /**
     * Navigation happens only if FuturesCoinManager knows the contractId; otherwise the tap does
     * nothing.
     */
    private fun openKline(ticker: FutureTickerBean.Ticker) {
        var contract = FuturesCoinManager.getContract(ticker.contractId)
        if (contract != null) {
            ORouter.create(context)
                    .putObject("contract", contract)
                    .nav("kline")
        }
    }

    /**
     * Index rows have no stored contract, so a new Contract carrying only the built symbol is
     * passed to the "kline" route.
     */
    private fun openKlineBySymbol(symbol: String) {
        val contract = Contract()
        contract.symbol = symbol
        ORouter.create(context)
                .putObject("contract", contract)
                .nav("kline")
    }

    /**
     * Compares two QuoteList snapshots for DiffUtil and, for changed ticker or index rows,
     * produces a Bundle naming the changed fields, whose keys the adapter's payload bind reads.
     */
    class DiffCallback : DiffUtil.Callback {

        companion object {
            /**
             * These strings are shared between getChangePayload and the payload bind, so both must
             * use the getters for the keys to match.
             */
            private var coinVolumeKey = "coinVolume"
            fun getCoinVolumeKey(): String {
                return coinVolumeKey
            }

            private var lastKey = "last"
            fun getLastKey(): String {
                return lastKey
            }

            private var changePercentKey = "changePercent"
            fun getChangePercentKey(): String {
                return changePercentKey
            }
        }

        private val oldList: QuoteList = QuoteList()
        private val newList: QuoteList = QuoteList()

        /**
         * Items are copied into lists owned by this callback, so later changes to the source
         * lists' membership do not shift positions mid-diff; the item objects themselves are
         * shared.
         */
        constructor(oldList: QuoteList, newList: QuoteList) : super() {
            this.oldList.items.clear()
            this.newList.items.clear()
            this.oldList.items.addAll(oldList.items)
            this.newList.items.addAll(newList.items)
        }

        override fun getOldListSize(): Int {
            return oldList.items.size
        }

        override fun getNewListSize(): Int {
            return newList.items.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return isSameItemAt(oldItemPosition, newItemPosition)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return isContentSameAt(oldItemPosition, newItemPosition)
        }

        /**
         * DiffUtil calls this only for pairs that are the same item but differ in content, so old
         * and new have the same type and the casts hold. Each field that differs is added with its
         * new value; if none differs, for example when only an unlisted field changed, the base
         * class result is returned.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            var newItemType = newList.items[newItemPosition].type
            if (newItemType == QuoteItem.getTickerTypeId()) {
                var newTicker = newList.items[newItemPosition].value as FutureTickerBean.Ticker
                var oldTicker = oldList.items[oldItemPosition].value as FutureTickerBean.Ticker
                var payloadBundle = Bundle()
                if (oldTicker.changePercent != newTicker.changePercent) {
                    payloadBundle.putDouble(getChangePercentKey(), newTicker.changePercent)
                }
                if (oldTicker.last != newTicker.last) {
                    payloadBundle.putDouble(getLastKey(), newTicker.last)
                }
                if (oldTicker.coinVolume != newTicker.coinVolume) {
                    payloadBundle.putDouble(getCoinVolumeKey(), newTicker.coinVolume)
                }
                // An empty Bundle is not returned, since the payload bind would find no keys and
                // redraw nothing.
                if (payloadBundle.size() != 0)
                    return payloadBundle;
                else
                    return super.getChangePayload(oldItemPosition, newItemPosition)
            } else if (newItemType == QuoteItem.getIndexTypeId()) {
                var newIndex = newList.items[newItemPosition].value as FutureTickerBean.TickerIndex
                var oldIndex = oldList.items[oldItemPosition].value as FutureTickerBean.TickerIndex
                var payloadBundle = Bundle()
                if (oldIndex.changePercent != newIndex.changePercent) {
                    payloadBundle.putDouble(getChangePercentKey(), newIndex.changePercent)
                }
                if (oldIndex.last != newIndex.last) {
                    payloadBundle.putDouble(getLastKey(), newIndex.last)
                }
                if (payloadBundle.size() != 0)
                    return payloadBundle;
                else
                    return super.getChangePayload(oldItemPosition, newItemPosition)
            } else {
                return super.getChangePayload(oldItemPosition, newItemPosition)
            }
        }

        /**
         * Identity rule: types must match; title and index rows match on name, ticker rows on
         * contractId and contractType together. Two tickers with the same contractId but different
         * types count as different rows.
         */
        fun isSameItemAt(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldList.items[oldItemPosition].type == newList.items[newItemPosition].type) {
                if (newList.items[newItemPosition].type == QuoteItem.getNameTypeId()) {
                    return newList.items[newItemPosition].name == oldList.items[oldItemPosition].name
                } else if (newList.items[newItemPosition].type == QuoteItem.getTickerTypeId()) {
                    val newTicker = newList.items[newItemPosition].value as FutureTickerBean.Ticker
                    val oldTicker = oldList.items[oldItemPosition].value as FutureTickerBean.Ticker
                    return newTicker.contractId == oldTicker.contractId && newTicker.contractType == oldTicker.contractType
                } else if (newList.items[newItemPosition].type == QuoteItem.getIndexTypeId()) {
                    return newList.items[newItemPosition].name == oldList.items[oldItemPosition].name
                }
            }
            return false
        }


        /**
         * Content rule: title rows compare names; tickers compare changePercent, coinVolume and
         * last; indexes compare changePercent and last. Doubles use ==, so any change in a field
         * marks the row changed.
         */
        fun isContentSameAt(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldList.items[oldItemPosition].type == newList.items[newItemPosition].type) {
                if (newList.items[newItemPosition].type == QuoteItem.getNameTypeId()) {
                    return newList.items[newItemPosition].name == oldList.items[oldItemPosition].name
                } else if (newList.items[newItemPosition].type == QuoteItem.getTickerTypeId()) {
                    val newTicker = newList.items[newItemPosition].value as FutureTickerBean.Ticker
                    val oldTicker = oldList.items[oldItemPosition].value as FutureTickerBean.Ticker
                    return newTicker.changePercent == oldTicker.changePercent &&
                            newTicker.coinVolume == oldTicker.coinVolume &&
                            newTicker.last == oldTicker.last
                } else if (newList.items[newItemPosition].type == QuoteItem.getIndexTypeId()) {
                    val newIndex = newList.items[newItemPosition].value as FutureTickerBean.TickerIndex
                    val oldIndex = oldList.items[oldItemPosition].value as FutureTickerBean.TickerIndex
                    return newIndex.changePercent == oldIndex.changePercent &&
                            newIndex.last == oldIndex.last
                }
            }
            return false
        }
    }

    /**
     * Views are bound lazily through bindView, so a title holder only looks up tv_name_base, the
     * one view bindFullHolder sets for that type.
     */
    class TickerViewHolder : RecyclerView.ViewHolder {

        constructor(itemView: View) : super(itemView)

        val tv_name_base: TextView by bindView(R.id.tv_name_base)
        val tv_price: TextView by bindView(R.id.tv_price)
        val tv_price_second: TextView by bindView(R.id.tv_price_second)
        val tv_percentage: TextView by bindView(R.id.tv_percentage)
        /**
         * The volume line is looked up under the id R.id.textView.
         */
        val tv_volume_total: TextView by bindView(R.id.textView)
    }


    /**
     * Passes this adapter to SubHelper.unbind, the same key refresh() gives to SubHelper.bind; the
     * recyclerView argument is not used.
     */
    override fun attachRecycler(recyclerView: RecyclerView) {
        SubHelper.unbind(this)
    }

}
