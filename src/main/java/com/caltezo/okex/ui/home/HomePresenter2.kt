/*
 * Drives the home screen. onRefresh fetches the common payload through the repository and, for
 * signed-in users, the wallet and spot totals, then pushes the results to the attached IHomeView.
 * attachView must run before anything else, because view is lateinit and the repository's refresh
 * lambda also calls it. The last successful HomeCommonResp is cached in homeData so later carousel
 * and notice actions can reuse it. Asset figures build up in one HomeAssets instance shared across
 * refreshes. If the common request fails for a signed-out user, banners are loaded from a bundled
 * JSON file chosen by locale.
 */
package com.caltezo.okex.ui.home

import android.content.Context
import com.alibaba.fastjson.JSON
import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.config.toApiUrl
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.ktx.formatGroupedWithMode
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import io.reactivex.Flowable
import io.reactivex.FlowableSubscriber
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Subscription
import java.io.BufferedReader
import java.io.InputStreamReader

class HomePresenter2(val context: Context) : IHomePresenter {

    private lateinit var view: IHomeView
    private var homeData: HomeCommonResp? = null
    /**
     * This lambda runs on every response and failure of loadHomeCommon, so the refresh indicator
     * is hidden either way.
     */
    private val repository = HomeDataRepository { view.hideRefresh() }

    override fun attachView(baseView: IHomeView) {
        view = baseView
    }

    override fun updateLoginState() {
        // Shows whatever the shared assets hold right now: values from the last load, or reset
        // values after an error.
        view.showAssets(assets)
    }

    override fun onRefresh() {
        loadHomeCommon()
        // Asset totals are requested only when signed in; signed-out refreshes leave assets
        // untouched.
        if (AccountManager.getInstance().isLoggedIn()) loadTotalAssets()
    }

    override fun reload() {
        view.refreshLoginState()
    }

    override fun destroy() {
        view.hideLoading()
    }

    override fun detachView() {
        repository.unsubscribe()
        view.hideLoading()
    }

    override fun refreshCarousels(position: Int) {
        val carousels = homeData?.carousels
        // Nothing is shown until a load has succeeded, and nothing is shown when the cached list
        // is null or empty.
        carousels?.takeIf { it.isNotEmpty() }?.let {
            view.updateCarousels(it)
        }
    }

    override fun refreshNotices() {
        // This acts only when the first notice has a non-blank link. The link is expanded with
        // toApiUrl, and a missing title becomes an empty string.
        homeData?.notices?.takeIf { it.isNotEmpty() }?.get(0)?.link?.takeIf { it.isNotBlank() }?.let {
            view.openWebPage(it.toApiUrl(), homeData?.notices?.get(0)?.title ?: "")
        }
    }

    override fun loadHomeData() {
        Observable.create { emitter: ObservableEmitter<List<Banner>> ->
            val langPrefix = if (context.resources.configuration.locale.language.contains("zh")) "_cn" else ""
            val action = "action${langPrefix}.json"
            // The asset read runs on the io scheduler, and use closes the reader even if parsing
            // throws.
            BufferedReader(InputStreamReader(context.assets.open(action), "UTF-8")).use { reader ->
                val content = StringBuilder()
                var line = reader.readLine()
                while (line != null) {
                    // Lines are joined with no separator. This is harmless for JSON, where line
                    // breaks are only whitespace.
                    content.append(line)
                    line = reader.readLine()
                }
                val banners = JSON.parseArray(content.toString(), Banner::class.java)
                emitter.onNext(banners)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<Banner>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: List<Banner>) {
                        // The list is copied into a new ArrayList before it goes to the view.
                        view.showBanners(ArrayList(t))
                    }

                    override fun onError(e: Throwable) {}
                })
    }

    private fun loadHomeCommon() {
        repository.loadHomeCommon(fun(resp: HomeCommonResp) {
            homeData = resp
            // Signed-in users get the first notice and the carousels, each hidden when null or
            // empty. Signed-out users get only banners, and nothing changes if there are none.
            if (AccountManager.getInstance().isLoggedIn()) {
                val list = resp.notices
                if (list != null) {
                    if (list.isNotEmpty()) view.showFirstNotice(list[0])
                    else view.hideAnnounce()
                } else view.hideAnnounce()
                resp.carousels?.takeIf { cs -> cs.isNotEmpty() }?.let {
                    view.showCarousels(it)
                } ?: view.hideCarousel()
            } else {
                resp.banners?.takeIf { cs -> cs.isNotEmpty() }?.let {
                    view.showBanners(it)
                }
            }
        }, fun(e: HttpException?) {
            e?.message?.showToastText()
            if (AccountManager.getInstance().isLoggedIn()) {
                view.hideAnnounce()
                view.hideCarousel()
            } else loadHomeData()
        })
    }

    private fun loadTotalAssets() {
        val req1 = TotalAssetReq().apply { target = TotalAssetReq.WALLET }
        val req2 = TotalAssetReq().apply { target = TotalAssetReq.SPOT }
        // concat subscribes to the spot request only after the wallet request completes, so wallet
        // pairs always arrive first.
        Flowable.concat(repository.requestTotalAsset(req1), repository.requestTotalAsset(req2))
                .subscribe(object : FlowableSubscriber<Pair<TotalAssetReq, BaseResp<TotalAssetResp>>> {
                    override fun onSubscribe(s: Subscription) {
                        // Two items are requested, one for each concatenated request.
                        s.request(2)
                    }

                    override fun onComplete() {
                        // Totals add whatever the wallet and spot fields hold now. For example,
                        // wallet 120.5 plus spot 30.0 gives 150.5. A target skipped in onNext
                        // keeps its earlier value.
                        val totalCurrency = assets.walletCurrency + assets.spotCurrency
                        val totalCoin = assets.walletCoin + assets.spotCoin
                        assets.textTotalCurrency = formatLegalTender(totalCurrency)
                        assets.textTotalCoin = formatApprox(totalCoin, true)
                        view.showAssets(assets)
                    }

                    override fun onNext(t: Pair<TotalAssetReq, BaseResp<TotalAssetResp>>?) {
                        if (t == null) return
                        val (req, resp) = t
                        val data = resp.data
                        // A non-zero code or null data is skipped silently, which leaves that
                        // target's previous numbers in place.
                        if (resp.code != 0 || data == null) return
                        when (req.target) {
                            TotalAssetReq.WALLET -> with(assets) {
                                walletCurrency = data.legalTenderTotalValuation
                                walletCoin = data.totalValuation
                                textWalletCurrency = formatLegalTender(data.legalTenderTotalValuation)
                                textWalletCoin = formatApprox(data.totalValuation, false)
                            }
                            TotalAssetReq.SPOT -> with(assets) {
                                spotCurrency = data.legalTenderTotalValuation
                                spotCoin = data.totalValuation
                                textSpotCurrency = formatLegalTender(data.legalTenderTotalValuation)
                                textSpotCoin = formatApprox(data.totalValuation, false)
                            }
                        }
                    }

                    override fun onError(e: Throwable?) {
                        // Values are reset before being shown, so the view does not keep stale
                        // amounts after a failure.
                        assets.reset()
                        view.showAssets(assets)
                        e?.message?.showToastText()
                    }
                })
    }

    /**
     * This is created on first use and then reused across refreshes and login-state updates.
     */
    private val assets by lazy { HomeAssets() }

    private fun formatApprox(price: Double, total: Boolean): String {
        // Totals of 100 or more use 2 decimals, and everything else uses 8. For example, a total
        // of 250.0 gets 2 digits, 99.5 gets 8, and per-account values always get 8.
        val priceStr = (price).formatGroupedWithMode(if (total && price >= 100.0) 2 else 8)
        return "\u2248\u0e3f $priceStr"
    }

    private fun formatLegalTender(price: Double): String {
        // Price type 1 multiplies by getUsdCnyRate before formatting; for example, 10.0 at a rate
        // of 7.0 gives 70.00. Any other type formats the raw value behind a dollar sign.
        return if (FuturesSettings.getPriceType(context) == 1) {
            "\u00A5 " + (price * ExchangeRates.getUsdCnyRate()).formatGroupedWithMode(2)
        } else "$ " + (price).formatGroupedWithMode(2)
    }
}
