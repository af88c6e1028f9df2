/*
 * Binds a list of market tickers to RecyclerView rows, drawing each row either in the spot style
 * (layoutType 0) or in a style that puts a currency symbol before the price (any other
 * layoutType). New ticker lists reach dataList through updateData, which diffs the old and new
 * rows on an io thread. Back on the main thread, it sends per-field payloads so that
 * bindViewHolderPayload redraws only the changed volume, price or change text. sortData and
 * loadCoinPairs sort with TickerComparator off the main thread and swap the result in on the main
 * thread. previousPrices keeps the last price seen for each marketFrom and is shared by every bind
 * path; it colours a price by how it moved since the prior bind.
 */
package com.caltezo.okex.ui.market.quote

import android.content.Context
import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.ktx.spToPx
import com.caltezo.core.util.Formats
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.ui.market.quote.view.QuoteSpotKLineView
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.text.NumberFormat
import java.util.Locale

class QuoteAdapter2(val context: Context, private var layoutType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), QuoteRecyclerListener,
    SelectMode {

    /**
     * View type value that selects item_market_spot_kline in inflateViewHolder and the kline-only
     * setup in bindViewHolder.
     */
    private val klineViewType = 1
    /**
     * Used when a price is lower than at the previous bind of the same market; fallingColor is
     * used when it is higher.
     */
    private val risingColor = context.resources.getColor(R.color.primary_red_color)
    private val titleColor = context.resources.getColor(R.color.title_color)
    private val fallingColor = context.resources.getColor(R.color.primary_green_color)
    private val defaultTextColor = context.resources.getColor(R.color.title_color)
    /**
     * Only SelectMode.modeSingle lets updateData apply new lists; with any other mode set through
     * setSelectMode, updateData does nothing.
     */
    private var sortMode: Int = SelectMode.modeSingle
    /**
     * Backing list read by every bind. sortData, updateData and setData replace it with another
     * list object, while updateItem writes into it in place.
     */
    private var dataList = ArrayList<TickerBean.Resp.DataBean>()
    /**
     * Last parsed price per marketFrom, written after each colouring so the next bind of that
     * market compares against it. A market seen for the first time reads the 0.0 default, which
     * gives titleColor.
     */
    private val previousPrices = SparseArray<Double>()
    /**
     * Shared by all rows; the kline branch sets its fraction digits from the last coin pair
     * fetched, so every row formats with that one precision.
     */
    private var priceFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.US)

    /**
     * layoutType is read at bind time, so a change here affects only rows bound afterwards; this
     * method does not ask for a redraw.
     */
    fun setLayoutType(type: Int) {
        layoutType = type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on every holder coming from inflateViewHolder.
        bindViewHolder((holder as TickerViewHolder), position)
    }

    /**
     * RecyclerView calls this overload with the payloads gathered since the row's last bind; an
     * empty list means a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindViewHolderPayload((holder as TickerViewHolder), position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun setSelectMode(mode: Int) {
        sortMode = mode
    }

    /**
     * Full bind: draws every field through bindItem, then the per-view-type extras, then the click
     * listener.
     */
    fun bindViewHolder(holder: TickerViewHolder, position: Int) {
        Log.e("view_holder", position.toString())
        val data = dataList[position]
        bindItem(holder, data)
        when (holder.itemViewType) {
            klineViewType -> {
                holder.tvNameBase.setTextColor(defaultTextColor)
                // The listener writes the formatted price back into the shared data bean and
                // redraws the whole row, so later binds and diffs see that price too.
                holder.vKline.priceChangeListener = {
                    data.last = priceFormat.format(it)
                    bindItem(holder, data)
                }
                // The pair is fetched only when the kline view shows another symbol, so rebinding
                // the same row does not fetch it again.
                if (holder.vKline.coinPair.symbol != data.symbol) {
                    CoinPairsManager.fetchPairBySymbol(data.symbol) {
                        it?.let {
                            holder.vKline.coinPair = it
                            priceFormat.maximumFractionDigits = it.maxPriceDigit
                            priceFormat.minimumFractionDigits = it.maxPriceDigit
                        }
                    }
                }
            }
            else -> {
                holder.tvNameBase.setTextColor(defaultTextColor)
            }
        }

        // Only layoutType 0 sets a click listener in this method.
        if (layoutType == 0) {
            holder.itemView.setOnClickListener { openKline(data) }
        }
    }

    fun bindViewHolderPayload(holder: TickerViewHolder, position: Int, payloads: MutableList<Any>?) {
        // Fiat rows (layoutType 1) and updates without payloads take the full bind; the payload
        // path below serves the spot layout.
        if (payloads.isNullOrEmpty() || layoutType == 1) {
            bindViewHolder(holder, position)
        } else {
            // Only the keys of the first Bundle are read; every value shown comes from
            // dataList[position], not from the Bundle.
            val bundle = payloads[0] as Bundle
            val data = dataList[position]

            bundle.keySet().forEach {
                if (it == TickerDiffCallback.volumeKey) {
                    val volumeStr =
                        SpannableStringBuilder(context.getString(R.string.market_quote_volume)).append(" " + Formats.formatIntegerGrouped(data.volume.toDouble()))
                    // The 12sp span starts at the label's length, so the label keeps the view's
                    // own text size and only the space and grouped number are drawn at 12sp.
                    volumeStr.setSpan(
                        AbsoluteSizeSpan(
                            12f.spToPx(context)
                        ), context.getString(R.string.market_quote_volume).length, volumeStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.tvVolumeTotal.text = volumeStr
                } else if (it == TickerDiffCallback.changePercentageKey) {
                    holder.tvPercentage.text = data.changePercentage
                    val last = data.last.toDouble()
                    val previousPrice = previousPrices.get(data.marketFrom, 0.0)
                    // With a previous price of 10.0, a last of 9.5 picks risingColor and 10.5
                    // picks fallingColor; a previous of 0.0 (never seen) or an unchanged 10.0
                    // keeps titleColor.
                    val priceColor = if (previousPrice == 0.0 || last == previousPrice) {
                        when (holder.itemViewType) {
                            klineViewType -> {
                                titleColor
                            }
                            else -> {
                                titleColor
                            }
                        }
                    } else {
                        if (last < previousPrice) {
                            risingColor
                        } else {
                            fallingColor
                        }
                    }

                    val textColor = if (previousPrice == 0.0 || last == previousPrice) {
                        when (holder.itemViewType) {
                            klineViewType -> {
                                titleColor
                            }
                            else -> {
                                titleColor
                            }
                        }
                    } else {
                        if (last < previousPrice) {
                            risingColor
                        } else {
                            fallingColor
                        }
                    }

                    holder.tvPriceSecond.setTextColor(priceColor)
                    // Stored after colouring, so the next change for this market compares against
                    // this price.
                    previousPrices.put(data.marketFrom, last)

                    // The sign of the change text, not a parsed number, picks the badge: "-1.2%"
                    // gets bg_ticker_red, while "0.00%" or "+1.2%" gets bg_ticker_green.
                    if (data.changePercentage.startsWith("-")) {
                        holder.tvPercentage.setBackground(context.resources.getDrawable(R.drawable.bg_ticker_red))
                    } else {
                        holder.tvPercentage.setBackground(context.resources.getDrawable(R.drawable.bg_ticker_green))
                    }
                } else if (it == TickerDiffCallback.lastKey) {
                    // Symbols are split as base_quote; index 1, the quote part, selects the
                    // exchange rate.
                    val symbolBCY = data.symbol.split("_")
                    if (symbolBCY.size < 2) {
                        // a malformed symbol ends the whole bind, click listener included
                        return
                    }
                    val cnyRate = ExchangeRates.getRate(symbolBCY[1])
                    val exchangeRate = ExchangeRates.getUsdCnyRate()
                    holder.tvPriceSecond.setText(data.last)

                    // Price type 1 multiplies by both the quote rate and the USD/CNY rate and
                    // formats with type 1; any other type uses only the quote rate with type 0.
                    // With last 2.0, rate 3.0 and USD/CNY 7.0, these give 42.0 and 6.0. A rate of
                    // 0.0 shows "--".
                    if (FuturesSettings.getPriceType(context) == 1) {
                        val priceString = SpannableStringBuilder().append(
                            if (cnyRate == 0.0) {
                                "--"
                            } else {
                                Formats.formatCurrencyByType(1, cnyRate * exchangeRate * data.last.toDouble())
                            }
                        )
                        holder.tvPrice.text = priceString
                    } else {
                        val priceString = SpannableStringBuilder().append(
                            if (cnyRate == 0.0) {
                                "--"
                            } else {
                                Formats.formatCurrencyByType(0, data.last.toDouble() * cnyRate)
                            }
                        )
                        holder.tvPrice.text = priceString
                    }
                }
            }

            // Reached for every payload bind on this path, so rows updated by payload also open
            // the kline screen on click.
            holder.itemView.setOnClickListener {
                openKline(data)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        when (layoutType) {
            0 -> {
            }
            1 -> {
            }
        }
        return 0
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): TickerViewHolder {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        val view =
            LayoutInflater.from(context).inflate(
                when (viewType) {
                    klineViewType -> {
                        R.layout.item_market_spot_kline
                    }
                    else -> {
                        R.layout.item_market_spot
                    }
                }, parent, false
            )
        return TickerViewHolder(view)
    }

    override fun detachRecycler(recyclerView: RecyclerView) {
        // Every SubHelper.add in this class uses this adapter as its key, so this clears pending
        // sorts, diffs and coin-pair loads together.
        SubHelper.clear(this)
    }

    fun sortData(type: QuotePresenter.QuoteConfig) {
        if (dataList.size == 0) return

        // Sorts a copy, so the io-thread sort never reads a list that the main thread replaces
        // meanwhile. The sorted result replaces dataList and redraws every row. Errors go to
        // ErrorIgnorer and leave dataList unchanged.
        SubHelper.add(
            this,
            Observable.just(ArrayList(dataList))
                .map { it.sortedWith(TickerComparator(type)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<TickerBean.Resp.DataBean>> {
                    dataList = ArrayList(it)
                    notifyDataSetChanged()
                }, ErrorIgnorer)
        )
    }

    fun loadCoinPairs(base: String, callback: (ArrayList<TickerBean.Resp.DataBean>) -> Unit) {
        // Sorts the cached tickers by the fragment's current sort config, then hands the sorted
        // list to CoinPairListConsumer, which filters it before updateData and the callback run.
        SubHelper.add(
            this,
            Observable.just(TickerCatch.getOrCreateInstance().tickers)
                .map { it.sortedWith(TickerComparator(QuoteFragment.sortState.config)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CoinPairListConsumer(base, callback))
        )
    }

    fun updateData(newList: ArrayList<TickerBean.Resp.DataBean>) {
        // In any other mode the new list is dropped; nothing is queued for later.
        if (sortMode == SelectMode.modeSingle) {
            // The old rows are copied here on the main thread; a diff that lands after dataList
            // was replaced (another update or a sort) no longer fits it and redraws all rows.
            val oldList = dataList
            SubHelper.add(
                this,
                Observable.just(TickerDiffCallback(oldList, newList))
                    .map { DiffUtil.calculateDiff(it, true) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (dataList === oldList) it.dispatchUpdatesTo(this) else notifyDataSetChanged()
                        // Swapped only after dispatch; the notify calls schedule rebinding, which
                        // reads dataList during the next layout pass.
                        dataList = newList
                    }
            )
        }
    }

    /** Shows the list at once (the favourites list keeps its own order). */
    fun setData(list: ArrayList<TickerBean.Resp.DataBean>) {
        // Stores the caller's list object itself, without copying and without any notify call.
        dataList = list
    }

    fun updateItem(newData: TickerBean.Resp.DataBean) {
        // Every element with the same marketFrom is replaced, duplicates included, and the redraw
        // happens even when nothing matched. The write goes into the current list object, which
        // setData may share with its caller.
        dataList.forEachIndexed { index, element ->
            if (element.marketFrom == newData.marketFrom) {
                dataList[index] = newData
            }
        }
        notifyDataSetChanged()
    }

    private fun bindItem(holder: TickerViewHolder, data: TickerBean.Resp.DataBean) {
        // layoutType 0 picks the spot binding; any other value, not only 1, picks the fiat
        // binding.
        if (layoutType == 0) {
            bindSpotItem(data, holder)
        } else {
            bindFiatItem(data, holder)
        }
    }

    /**
     * tvPrice shows last with a symbol chosen by moneyType ("cny" gives symbol_cny, anything else
     * symbol_usd). tvPriceSecond shows nativeLast with a symbol chosen by the price type setting,
     * and the change badge is hidden.
     */
    private fun bindFiatItem(data: TickerBean.Resp.DataBean, holder: TickerViewHolder) {
        var symbolLegal = context.resources.getString(R.string.symbol_usd)
        if (TextUtils.equals("cny", data.moneyType)) {
            symbolLegal = context.resources.getString(R.string.symbol_cny)
        }
        if (TextUtils.equals("usd", data.moneyType)) {
            symbolLegal = context.resources.getString(R.string.symbol_usd)
        }
        // Price type 1 puts symbol_cny before nativeLast and any other type puts symbol_usd,
        // whatever the moneyType.
        if (FuturesSettings.getPriceType(context) == 1) {
            holder.tvPriceSecond.setText(context.resources.getString(R.string.symbol_cny) + data.nativeLast)
        } else {
            holder.tvPriceSecond.setText(context.resources.getString(R.string.symbol_usd) + data.nativeLast)
        }
        holder.tvPrice.setText("$symbolLegal${data.last}")
        holder.tvNameBase.setText(data.name)
        val volumeStr =
            SpannableStringBuilder(context.getString(R.string.market_quote_volume)).append(" " + Formats.formatIntegerGrouped(data.volume.toDouble()))
        volumeStr.setSpan(
            AbsoluteSizeSpan(
                12f.spToPx(context)
            ), context.getString(R.string.market_quote_volume).length, volumeStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.tvVolumeTotal.text = volumeStr
        // bindSpotItem sets this back to VISIBLE.
        holder.tvPercentage.visibility = View.GONE

        // A last that does not parse as a number throws NumberFormatException here. The colouring
        // then follows the same rule as in the payload path.
        val last = data.last.toDouble()
        val previousPrice = previousPrices.get(data.marketFrom, 0.0)
        val priceColor = if (previousPrice == 0.0 || last == previousPrice) {
            when (holder.itemViewType) {
                klineViewType -> {
                    titleColor
                }
                else -> {
                    titleColor
                }
            }
        } else {
            if (last < previousPrice) {
                risingColor
            } else {
                fallingColor
            }
        }

        val textColor = if (previousPrice == 0.0 || last == previousPrice) {
            when (holder.itemViewType) {
                klineViewType -> {
                    titleColor
                }
                else -> {
                    titleColor
                }
            }
        } else {
            if (last < previousPrice) {
                risingColor
            } else {
                fallingColor
            }
        }

        holder.tvPriceSecond.setTextColor(priceColor)

        previousPrices.put(data.marketFrom, last)
    }

    private fun bindSpotItem(data: TickerBean.Resp.DataBean, holder: TickerViewHolder) {
        val symbolBCY = data.symbol.split("_")
        // A symbol without an underscore leaves the row untouched: no text, colour or
        // previousPrices entry is written.
        if (symbolBCY.size < 2) {
            return
        }
        val cnyRate = ExchangeRates.getRate(symbolBCY[1])
        val exchangeRate = ExchangeRates.getUsdCnyRate()
        // For "btc_usdt" this builds "BTC  /  USDT". Both spans start at 3, the base's length, so
        // "  /  USDT" is drawn at 12sp in subtitle_color while BTC keeps the view's style.
        val symbolString = SpannableStringBuilder(symbolBCY[0].uppercase())
            .append("  /  " + symbolBCY[1].uppercase())
        symbolString.setSpan(
            AbsoluteSizeSpan(12f.spToPx(context)), SpannableStringBuilder(symbolBCY[0].uppercase()).length, symbolString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        symbolString.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.subtitle_color)),
            SpannableStringBuilder(symbolBCY[0].uppercase()).length, symbolString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.tvNameBase.setText(symbolString)
        // Made visible because bindFiatItem hides it.
        holder.tvPercentage.visibility = View.VISIBLE
        val volumeStr =
            SpannableStringBuilder(context.getString(R.string.market_quote_volume)).append(" " + Formats.formatIntegerGrouped(data.volume.toDouble()))
        volumeStr.setSpan(
            AbsoluteSizeSpan(
                12f.spToPx(context)
            ), context.getString(R.string.market_quote_volume).length, volumeStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.tvVolumeTotal.text = volumeStr
        // tvPriceSecond shows the raw last string, while tvPrice below shows it converted by the
        // same rule as the lastKey payload path.
        holder.tvPriceSecond.text = data.last
        holder.tvPercentage.text = data.changePercentage

        if (FuturesSettings.getPriceType(context) == 1) {
            val priceString = SpannableStringBuilder().append(
                if (cnyRate == 0.0) {
                    "--"
                } else {
                    Formats.formatCurrencyByType(1, cnyRate * exchangeRate * data.last.toDouble())
                }
            )
            holder.tvPrice.text = priceString
        } else {
            val priceString = SpannableStringBuilder().append(
                if (cnyRate == 0.0) {
                    "--"
                } else {
                    Formats.formatCurrencyByType(0, data.last.toDouble() * cnyRate)
                }
            )
            holder.tvPrice.text = priceString
        }


        // Same colouring rule as bindViewHolderPayload; a repeated full bind with an unchanged
        // price falls back to titleColor.
        val last = data.last.toDouble()
        val previousPrice = previousPrices.get(data.marketFrom, 0.0)
        val priceColor = if (previousPrice == 0.0 || last == previousPrice) {
            when (holder.itemViewType) {
                klineViewType -> {
                    titleColor
                }
                else -> {
                    titleColor
                }
            }
        } else {
            if (last < previousPrice) {
                risingColor
            } else {
                fallingColor
            }
        }

        val textColor = if (previousPrice == 0.0 || last == previousPrice) {
            when (holder.itemViewType) {
                klineViewType -> {
                    titleColor
                }
                else -> {
                    titleColor
                }
            }
        } else {
            if (last < previousPrice) {
                risingColor
            } else {
                fallingColor
            }
        }

        holder.tvPriceSecond.setTextColor(priceColor)

        previousPrices.put(data.marketFrom, last)

        if (data.changePercentage.startsWith("-")) {
            holder.tvPercentage.setBackground(context.resources.getDrawable(R.drawable.bg_ticker_red))
        } else {
            holder.tvPercentage.setBackground(context.resources.getDrawable(R.drawable.bg_ticker_green))
        }
    }

    private fun openKline(data: TickerBean.Resp.DataBean) {
        // The analytics event and the navigation run only when fetchPairBySymbol calls back; its
        // result is passed as it is, under the "coinPair" key, to the "kline" route.
        CoinPairsManager.fetchPairBySymbol(data.symbol) {
            Analytics.onEvent("okextab_market_futures_" + data.symbol)
            ORouter.create(context)
                .putObject("coinPair", it)
                .nav("kline")
        }
    }

    /**
     * Receives the sorted ticker list from loadCoinPairs on the main thread and keeps only the
     * rows that match base and are listed online.
     */
    inner class CoinPairListConsumer(
        private val base: String,
        private val callback: (ArrayList<TickerBean.Resp.DataBean>) -> Unit
    ): Consumer<Any> {
        override fun accept(received: Any) {
            // The unchecked cast relies on loadCoinPairs emitting a List of DataBean.
            handleCoinPairs(received as List<TickerBean.Resp.DataBean>)
        }

        fun handleCoinPairs(received: List<TickerBean.Resp.DataBean>) {
            // Filtering waits for the online pair list, then runs on an io thread.
            CoinPairsManager.queryOnlinePairs { onlineData ->
                // the received list is emitted as a single item
                SubHelper.add(this@QuoteAdapter2, Observable.fromArray(*arrayOf(received))
                    .map {
                        // A row passes when its symbol ends with base, for example "eth_usdt" with
                        // base "usdt", and some online pair has the same symbol and listDisplay 0.
                        // onlineData is scanned once per row.
                        it.filter {
                            it.symbol.endsWith(base) && onlineData!!.any {item ->
                                item.symbol == it.symbol && item.listDisplay == 0
                            }
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // updateData and the callback get separate copies, so neither sees changes
                        // the other makes to its list.
                        updateData(ArrayList(it))
                        callback(ArrayList(it))
                    }
                )
            }
        }
    }

    /**
     * Serves as the error consumer in sortData. It casts the RxJava error to Throwable and onError
     * does nothing, so a failed sort only leaves the old list in place.
     */
    object ErrorIgnorer : Consumer<Any> {
        override fun accept(error: Any) {
            val throwable = error as Throwable
            onError(throwable)
        }

        private fun onError(throwable: Throwable) {
        }
    }

    /**
     * The type picks which field to compare and, through enabled, the direction. Any mode not listed returns
     * 0, so sortedWith keeps the input order.
     */
    inner class TickerComparator(private val type: QuotePresenter.QuoteConfig) : Comparator<TickerBean.Resp.DataBean> {
        override fun compare(o1: TickerBean.Resp.DataBean?, o2: TickerBean.Resp.DataBean?) = compareBy(o1, o2)

        fun compareBy(o1: TickerBean.Resp.DataBean?, o2: TickerBean.Resp.DataBean?): Int {
            var compareResult = 0
            when (type.mode) {
                QuotePresenter.QuoteConfig.sortNone -> {
                    // Restores the index_postion order, always ascending; enabled is ignored for
                    // this mode.
                    compareResult = o1!!.index_postion.compareTo(o2!!.index_postion)
                }

                QuotePresenter.QuoteConfig.sortName -> {
                    compareResult = compareSymbol(o1, o2, type.enabled)
                }

                QuotePresenter.QuoteConfig.sortVolume -> {
                    compareResult = compareVolume(o1, o2, type.enabled)
                }

                QuotePresenter.QuoteConfig.sortLast -> {
                    compareResult = compareLast(o1, o2, type.enabled)
                }

                QuotePresenter.QuoteConfig.sortChange -> {
                    compareResult = compareChangePercentage(o1, o2, type.enabled)
                }
            }
            return compareResult
        }

        /**
         * Drops the last character before parsing, so "-2.35%" compares as -2.35. enabled=false
         * gives ascending order and true gives descending.
         */
        private fun compareChangePercentage(o1: TickerBean.Resp.DataBean?, o2: TickerBean.Resp.DataBean?, isReverse: Boolean): Int {
            return if (!isReverse) {
                o1!!.changePercentage.substring(0, o1.changePercentage.length - 1).toDouble()
                    .compareTo(o2!!.changePercentage.substring(0, o2.changePercentage.length - 1).toDouble())
            } else {
                o2!!.changePercentage.substring(0, o2.changePercentage.length - 1).toDouble()
                    .compareTo(o1!!.changePercentage.substring(0, o1.changePercentage.length - 1).toDouble())
            }
        }

        /**
         * Parses the strings as numbers, so "9.5" sorts before "10", unlike a text compare.
         * enabled=true reverses the order.
         */
        private fun compareLast(o1: TickerBean.Resp.DataBean?, o2: TickerBean.Resp.DataBean?, isReverse: Boolean): Int {
            return if (!isReverse) {
                o1!!.last.toDouble().compareTo(o2!!.last.toDouble())
            } else {
                o2!!.last.toDouble().compareTo(o1!!.last.toDouble())
            }
        }

        /**
         * Same rule as compareLast, applied to the volume strings.
         */
        private fun compareVolume(o1: TickerBean.Resp.DataBean?, o2: TickerBean.Resp.DataBean?, isReverse: Boolean): Int {
            return if (!isReverse) {
                o1!!.volume.toDouble().compareTo(o2!!.volume.toDouble())
            } else {
                o2!!.volume.toDouble().compareTo(o1!!.volume.toDouble())
            }
        }

        /**
         * Unlike the numeric comparisons, enabled=true gives ascending text order here and false
         * gives descending; String.compareTo is case-sensitive.
         */
        private fun compareSymbol(o1: TickerBean.Resp.DataBean?, o2: TickerBean.Resp.DataBean?, isReverse: Boolean): Int =
            if (isReverse) {
                o1!!.symbol.compareTo(o2!!.symbol)
            } else {
                o2!!.symbol.compareTo(o1!!.symbol)
            }

    }

    /**
     * Each property is a getter that calls findViewById on every access; nothing is cached.
     * tvVolumeTotal is looked up by R.id.textView.
     */
    class TickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNameBase: TextView get() = itemView.findViewById(R.id.tv_name_base)
        val tvPrice: TextView get() = itemView.findViewById(R.id.tv_price)
        val tvPriceSecond: TextView get() = itemView.findViewById(R.id.tv_price_second)
        val tvPercentage: TextView get() = itemView.findViewById(R.id.tv_percentage)
        val vKline: QuoteSpotKLineView get() = itemView.findViewById(R.id.v_kline)
        val tvVolumeTotal: TextView get() = itemView.findViewById(R.id.textView)
    }

    /**
     * Both lists are copied in init, so the diff on the io thread works on fixed snapshots even if
     * the caller's lists change afterwards.
     */
    class TickerDiffCallback(oldList: List<TickerBean.Resp.DataBean>, newList: List<TickerBean.Resp.DataBean>) : DiffUtil.Callback() {

        private val oldList = ArrayList<TickerBean.Resp.DataBean>()
        private val newList = ArrayList<TickerBean.Resp.DataBean>()

        /**
         * Bundle keys shared with bindViewHolderPayload, which matches on them to pick which views
         * to redraw.
         */
        companion object PayloadKeys {
            var volumeKey = "volume"
            var lastKey = "last"
            var changePercentageKey = "changepercentage"
        }

        init {
            this.oldList.clear()
            this.newList.clear()
            this.oldList.addAll(oldList)
            this.newList.addAll(newList)
        }

        /**
         * Rows are matched by symbol, so a symbol that moved to another position counts as the
         * same row.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].symbol == newList[newItemPosition].symbol

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            return isContentSame(old, new)
        }

        /**
         * Called for rows with the same symbol but different content; each changed field adds its
         * key with the new value.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            val bundle = Bundle()
            if (old.changePercentage != new.changePercentage) {
                bundle.putString(PayloadKeys.changePercentageKey, new.changePercentage)
            }
            if (old.last != new.last) {
                bundle.putString(PayloadKeys.lastKey, new.last)
            }
            if (old.volume != new.volume) {
                bundle.putString(PayloadKeys.volumeKey, new.volume)
            }

            // An empty Bundle falls back to the default payload, null, which makes RecyclerView do
            // a full bind.
            return if (bundle.size() == 0) super.getChangePayload(oldItemPosition, newItemPosition) else bundle
        }

        fun isContentSame(old: TickerBean.Resp.DataBean, new: TickerBean.Resp.DataBean): Boolean {
            // Joins the three shown fields into one string per row; a change in any other bean
            // field does not redraw the row.
            return old.changePercentage + old.last + old.volume == new.changePercentage + new.last + new.volume
        }
    }
}
