/*
 * Shows a list of new-currency entries in a vertical recycler and keeps it current by polling.
 * Subclasses supply only the request body through getRequest. initViews wires up the recycler and
 * loads once. onLazyLoad then starts a timer that calls loadData every five seconds until
 * onLazyUnload disposes it. Each successful, non-empty response refills the one mData list and
 * tells the adapter to redraw.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.common.NewCurrencyReq
import com.caltezo.biz.bean.common.NewCurrencyResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.decoration.ListDividerItemDecoration
import com.caltezo.core.widget.recycler.FullMaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

abstract class AbstractLimitFragment : LazyFragment() {

    /**
     * Called on every load, including each timer tick, so whatever it returns is sent each time.
     */
    protected abstract fun getRequest(): NewCurrencyReq
    private val layoutId: Int = R.layout.fg_home_price_limit

    override fun getLayoutId(): Int = layoutId

    private val mRecyclerView by bindView<FullMaoRecyclerView>(R.id.recycler)

    /**
     * Holds the rows on screen and is the list handed to PriceLimitAdapter; loadData refills it in
     * place rather than replacing it.
     */
    private val dataDelegate = lazy { arrayListOf<NewCurrencyResp>() }
    private val mData by dataDelegate

    private val adapterDelegate = lazy { PriceLimitAdapter(activity, mData) }
    private val mAdapter by adapterDelegate

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.layoutManager = FullyLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = ListDividerItemDecoration(ContextCompat.getDrawable(activity, R.drawable.divider_padding_16dp)!!, false, false)
        mRecyclerView.addItemDecoration(itemDecoration)
        mRecyclerView.adapter = mAdapter

        // Loads once as soon as the views exist, before any timer has been started.
        loadData()
    }

    private var disposable: Disposable? = null

    // Reloads the list every 5 seconds while the fragment is visible
    private fun startTimer() {
        // Disposing first stops a repeated call from leaving an earlier interval running alongside
        // the new one.
        disposable?.dispose()
        // An initial delay of 0 makes the first tick, and so a load, happen at once, then every 5
        // seconds: at 0 s, 5 s, 10 s and so on.
        disposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .doOnError(Consumer<Throwable> { it?.printStackTrace() })
                .subscribe(Consumer<Long> { loadData() })
    }

    override fun onLazyLoad() {
        startTimer()
    }

    override fun onLazyUnload() {
        // Stops the polling; onLazyLoad must run again to restart it.
        disposable?.dispose()
        SubHelper.unSubscribe(this)
    }

    private fun loadData() {
        ServiceManager.getService(ApiService::class.java)
                .loadNewCurrency(getRequest())
                .subscribe(object : HttpCallback<BaseResp<List<NewCurrencyResp>>>(this) {
                    override fun onResponse(response: BaseResp<List<NewCurrencyResp>>?): Boolean {
                        response?.let {
                            // A non-zero code shows the server message as a toast, if there is
                            // one, and leaves the list unchanged.
                            if (it.code == 0) {
                                // An empty list keeps the current rows on screen instead of
                                // blanking them.
                                if (it.data.isNotEmpty()) {
                                    mData.clear()
                                    mData.addAll(it.data)
                                    mAdapter.notifyDataSetChanged()
                                }
                            } else it.msg?.showToastText()
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        // Failures only show a toast; the next timer tick tries again.
                        e?.toast(e.message)
                        return false
                    }
                })
    }

}
