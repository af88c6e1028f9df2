/*
 * A ConstraintLayout that lets the user choose a currency and keeps the choice in currencyId,
 * currencyName and fullName. A choice comes from a preset passed to bindSelectedCurrency, from a
 * tap on the horizontal favourites list, or from an activity result. Each of these fills the name
 * and description texts and switches the view to its selected state. A tap on the select area does
 * not choose anything; it only forwards the current id to an outside handler. Callers register
 * lambdas, which are wrapped into the nested listener interfaces, and loading and error calls go
 * to the fragment stored by bindSelectedCurrency.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.recharge.order.CurrencyListAdapter
import com.caltezo.rxutils.SubHelper

class CoinSelectView : ConstraintLayout, ViewInitializer {

    /**
     * Stays -1 until a currency is chosen, and the select-area click passes it on unchanged, so
     * that handler can receive -1.
     */
    var currencyId = -1
    var currencyName = ""
    var fullName = ""

    /**
     * These views are bound lazily, so they must not be read before initViews has inflated the
     * layout into this view.
     */
    val view_coin_select by bindView<View>(R.id.view_coin_select)
    val tv_select_view by bindView<TextView>(R.id.tv_select_view)
    val view_coin_desc by bindView<View>(R.id.view_coin_desc)
    val tv_select_coin_name by bindView<TextView>(R.id.tv_select_coin_name)
    val tv_select_coin_desc by bindView<TextView>(R.id.tv_select_coin_desc)
    val divider by bindView<View>(R.id.divider)
    val rv_coin by bindView<RecyclerView>(R.id.rv_coin)
    val tv_select_title by bindView<TextView>(R.id.tv_select)

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so the layout is inflated once for each instance,
     * whichever constructor is used.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context)
    }

    /**
     * Set by bindSelectedCurrency; while it is null, the three loading and error calls below do
     * nothing.
     */
    private var fragment: BaseFragment? = null
    override fun showLoading() {
        fragment?.showLoading()
    }

    override fun hideLoading() {
        fragment?.hideLoading()
    }

    override fun showError() {
        fragment?.showError()
    }

    private var currency: SupportCurrency? = null

    /**
     * If currency is null or its code is empty, only supportCurrencyListener runs and the view
     * stays unselected. Otherwise the fields and texts are filled, the view switches to the
     * selected state and listener receives the id.
     */
    fun bindSelectedCurrency(
        fragment: BaseFragment,
        currency: SupportCurrency?,
        listener: (currencyId: Int) -> Unit,
        supportCurrencyListener: () -> Unit
    ) {
        this.currency = currency
        if (currency == null) {
            supportCurrencyListener.invoke()
        } else {
            if (!TextUtils.isEmpty(currency!!.currency)) {
                showSelectedState()
                tv_select_coin_name.text = currency.currency
                tv_select_coin_desc.text = currency.fullName
                currencyId = currency.currencyId
                // A null code or full name on the bean is stored as an empty string.
                currencyName = currency.currency ?: ""
                fullName = currency.fullName ?: ""
                listener.invoke(currency.currencyId)
            } else {
                supportCurrencyListener.invoke()
            }
        }
        this.fragment = fragment
    }

    private var coinSelectListener: OnCoinSelectListener? = null

    fun setOnCoinSelectClickListener(listener: (currencyId: Int) -> Unit) {
        coinSelectListener = CoinSelectListenerWrapper(listener)
    }

    /**
     * Each setter replaces any earlier wrapper, so the view holds at most one listener of each
     * kind.
     */
    private class CoinSelectListenerWrapper(private val listener: (currencyId: Int) -> Unit) : OnCoinSelectListener {
        override fun onCoinSelected(currencyId: Int) {
            listener.invoke(currencyId)
        }
    }

    interface OnCoinSelectListener {
        fun onCoinSelected(currencyId: Int)
    }

    private var activityResultListener: OnActivityResultListener? = null

    fun setOnActivityResultListener(listener: () -> Unit) {
        activityResultListener = ActivityResultListenerWrapper(listener)
    }

    private class ActivityResultListenerWrapper(private val listener: () -> Unit) : OnActivityResultListener {
        override fun onResult() {
            listener.invoke()
        }
    }

    interface OnActivityResultListener {
        fun onResult()
    }

    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: (currencyId: Int) -> Unit) {
        itemClickListener = ItemClickListenerWrapper(listener)
    }

    private class ItemClickListenerWrapper(private val listener: (currencyId: Int) -> Unit) : OnItemClickListener {
        override fun onItemClick(currencyId: Int) {
            listener.invoke(currencyId)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(currencyId: Int)
    }

    /**
     * This list is passed by reference to the adapter, and click positions from the adapter are
     * used as indexes into it.
     */
    private val coinList = ArrayList<SupportCurrency>()
    private var adapter: CurrencyListAdapter? = null
    private fun initViews(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.view_coin_select, this)

        // Forwards the current currencyId rather than opening a picker itself.
        view_coin_select.setOnClickListener {
            coinSelectListener?.onCoinSelected(currencyId)
        }

        rv_coin.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = CurrencyListAdapter(coinList).apply {
            rv_coin.adapter = this
        }

        // Here it is the clicked position; for example, a tap at position 2 copies coinList[2]'s
        // id, code and full name into the fields before the item listener is told.
        adapter?.setOnItemClickListener {
            currencyId = coinList[it].currencyId
            currencyName = coinList[it].currency
            fullName = coinList[it].fullName

            tv_select_coin_name.text = coinList[it].currency
            tv_select_coin_desc.text = coinList[it].fullName
            showSelectedState()
            itemClickListener?.onItemClick(currencyId)
        }
    }

    /**
     * Hides the favourites list, the divider and the prompt, and shows the chosen name and
     * description; nothing in this view switches back.
     */
    private fun showSelectedState() {
        rv_coin.visibility = View.GONE
        divider.visibility = View.GONE

        tv_select_view.visibility = View.GONE

        view_coin_desc.visibility = View.VISIBLE
        tv_select_coin_name.visibility = View.VISIBLE
        tv_select_coin_desc.visibility = View.VISIBLE
    }

    /**
     * A null response or null data leaves the view unchanged. Otherwise the list is made visible
     * and only entries whose isFavorite is set go to the adapter.
     */
    fun setFavoriteCurrencies(resp: BaseResp<ArrayList<SupportCurrency>>?) {
        resp?.data?.let { dataList ->
            rv_coin.visibility = View.VISIBLE
            adapter?.setCurrencies(dataList.filter { it.isFavorite })
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only RESULT_OK with request code 123 is handled; a missing intent is ignored. The extras
        // symbol_name, full_name and symbol_id carry the choice, and the id falls back to 0 when
        // it is absent.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            intent?.let {
                val result = it.getStringExtra("symbol_name")
                val fullName = it.getStringExtra("full_name")
                val currencyId = it.getIntExtra("symbol_id", 0)
                this.currencyId = currencyId
                this.currencyName = result
                this.fullName = fullName
                tv_select_coin_desc.text = fullName
                tv_select_coin_name.text = result
                // The result listener runs before showSelectedState, so it sees the updated fields
                // while the old visibility still holds.
                activityResultListener?.onResult()
                showSelectedState()
            }
        }

    }

    fun unsubscribe() {
        SubHelper.unsubscribe(this)
    }
}
