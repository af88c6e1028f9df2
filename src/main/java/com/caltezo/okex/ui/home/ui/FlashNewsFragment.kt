/*
 * Shows a vertical list of flash news fetched from the API above a market sentiment view.
 * initViews attaches an adapter backed by mFlashNewsData and starts the first load. refresh
 * reloads the list and makes the sentiment view request its data again. A successful, non-empty
 * reply replaces the list contents in place and notifies the adapter, while any other reply or a
 * failure shows a toast.
 */
package com.caltezo.okex.ui.home.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.FlashNewsResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.FullMaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

/**
 * 快讯
 */
class FlashNewsFragment : LazyFragment() {

    private val mRecyclerView: FullMaoRecyclerView by bindView(R.id.recycler_view)
    private val mMarketSentimentTodayView: MarketSentimentTodayView by bindView(R.id.market_sentiment_today_view)
    private val newsInfo: TextView by bindView(R.id.tv_newsinfo)
    /**
     * The adapter holds this same list instance, so updates must change its contents rather than
     * assign a new list.
     */
    private val mFlashNewsData by lazy { ArrayList<FlashNewsResp>() }
    /**
     * activity!! throws if the adapter is first read while the fragment has no activity; its first
     * read is in initViews.
     */
    private val mAdapter by lazy { FlashNewsAdapter(activity!!, mFlashNewsData) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_flash_news
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Nested scrolling is turned off, so the list does not take part in nested scrolling with
        // a scrolling parent.
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = mAdapter
        loadFlashNews()
    }

    override fun onLazyLoad() {
    }

    override fun onLazyUnload() {
        SubHelper.unsubscribe(this)
    }

    private fun loadFlashNews() {
        ServiceManager.getService(ApiService::class.java)
                .loadFlashNews()
                .subscribe(object : HttpCallback<BaseResp<List<FlashNewsResp>>>(this) {
                    override fun onResponse(resp: BaseResp<List<FlashNewsResp>>?): Boolean {
                        if (resp != null) {
                            // With code 0 but an empty list, the old items stay on screen and
                            // resp.msg is shown instead.
                            if (resp.code == 0 && resp.data.isNotEmpty()) {
                                // Clearing before adding makes each reload replace the items, so
                                // repeated refreshes do not duplicate them.
                                mFlashNewsData.clear()
                                mFlashNewsData.addAll(resp.data)
                                mAdapter.notifyDataSetChanged()
                            } else {
                                resp.msg.showToastText()
                            }
                        }
                        return false
                    }

                    override fun onFail(exception: HttpException?): Boolean {
                        R.string.err_common.showToastRes()
                        return false
                    }
                })
    }

    fun refresh() {
        loadFlashNews()
        // Sends option 2 with the default value 0, while a tap in the view sends option 1 with the
        // chosen side.
        mMarketSentimentTodayView.submitSentiment(2)
    }
}
