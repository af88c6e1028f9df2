/*
 * Drives the home screen: on login changes it shows the account or logged-out view, requests one
 * asset total per account type, and groups the replies into display cards. It also loads notices,
 * carousels and banners. attachView must run first, since it creates the model and fills
 * assetsMap. The target list, mActionData and assetsMap are then shared by callbacks that arrive
 * asynchronously, and each callback redraws the whole card list.
 */
package com.caltezo.okex.ui.home

import android.text.TextUtils
import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.HomeBean
import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.config.toApiUrl
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.common.ViewInitializer
import com.caltezo.okex.R
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.isHomeTabActive
import com.caltezo.okex.config.isHomeTabVisible
import com.caltezo.okex.config.observeHomeFeature

class HomePresenter : HomeContract.HomePresenter {
    private lateinit var mView: HomeContract.HomeView
    private lateinit var mModel: HomeContract.HomeModel

    /**
     * The linked map keeps insertion order (wallet, spot, future, c2c), and that order is the
     * order of the cards on screen.
     */
    private val assetsMap = linkedMapOf<String, HomeBean.HomeAssetBean>()
    /**
     * Built once, on the first requestAssetTotals, so the tab checks are read at that moment.
     * SPOT_LEVER is appended from the observer callback when it reports true, and removed when false.
     */
    private val mAssetsList: ArrayList<Int> by lazy {
        arrayListOf(TotalAssetReq.WALLET,
            TotalAssetReq.SPOT).also{
            // The contains check keeps SPOT_LEVER from appearing twice if true is reported
            // repeatedly.
            HomeFeatures.observeHomeFeature { isLeverEnabled ->
                if (isLeverEnabled) {
                    if (!it.contains(TotalAssetReq.SPOT_LEVER)) it.add(TotalAssetReq.SPOT_LEVER)
                } else {
                    it.remove(TotalAssetReq.SPOT_LEVER)
                }
            }
            // FUTURE and SWAP are added together or not at all. With both tab checks true, the
            // list reads WALLET, SPOT, FUTURE, SWAP, C2C, plus SPOT_LEVER wherever the observer
            // appended it.
            if (isHomeTabVisible()) ArrayList<Int>().also { assetsExtList ->
                assetsExtList.add(TotalAssetReq.FUTURE)
                assetsExtList.add(TotalAssetReq.SWAP)
            }.forEach { item ->
                it.add(item)
            }
            if (isHomeTabActive()) {
                it.add(TotalAssetReq.C2C)
            }
        }
    }

    override fun attachView(baseView: HomeContract.HomeView) {
        mView = baseView
        // loadingCallback is declared further down but is already set, because property
        // initializers run during construction, before attachView can be called.
        mModel = HomeModel({ code, msg ->
            if (code == 800 || code == 4001) {
                AccountManager.getInstance().logout()
            }
            mView.showError(msg)
        }, loadingCallback)

        assetsMap["wallet"] = HomeBean.HomeAssetBean(
                TotalAssetReq.WALLET, R.string.my_wallet, R.drawable.home_wallet_asset_bg
        )
        assetsMap["spot"] = HomeBean.HomeAssetBean(
                TotalAssetReq.SPOT, R.string.coin_account, R.drawable.home_spot_asset_bg
        )
        // The future and c2c cards take their visibility flag from the same tab checks that decide
        // whether their targets are requested.
        assetsMap["future"] = HomeBean.HomeAssetBean(
                TotalAssetReq.FUTURE,
            R.string.home_future_account, R.drawable.home_future_asset_bg, isHomeTabVisible()
        )
        assetsMap["c2c"] = HomeBean.HomeAssetBean(
                TotalAssetReq.C2C, R.string.legal_account, R.drawable.home_fiat_asset_bg,isHomeTabActive()
        )
    }

    /**
     * With the four cards from attachView, the result is wallet, placeholder, spot, future, c2c.
     * An empty assetsMap would make the insert at index 1 throw.
     */
    private fun buildDisplayList(): ArrayList<HomeBean.HomeAssetBean> {
        val list = arrayListOf<HomeBean.HomeAssetBean>().apply {
            addAll(assetsMap.values)
        }
        //在第二个位置插入占位项
        list.add(1, HomeBean.HomeAssetBean(-1, -1, -1, true, 2))
        return list
    }

    override fun updateLoginState() {
        val manager = AccountManager.getInstance()
        if (manager.isLoggedIn) {
            showLoggedInView()
            requestAssetTotals()
        } else {
            showLoggedOutView()
            showBanners()
        }

    }

    private fun showLoggedOutView() {
        mView.showLoggedOut()
    }

    private fun showLoggedInView() {
        val info = AccountManager.getInstance().currentAccount
        mView.showAccount(info)
    }

    override fun refreshNotices() {
        // Nothing happens before a home reply has arrived, because mActionData is still null;
        // after that, the page opens only when the first notice has a non-empty link.
        mActionData?.also {
            if (it.notices != null && it.notices!!.size > 0
                && !TextUtils.isEmpty(it.notices!![0].link)) {
                with(it.notices!![0]) {
                    mView.openWebPage(this.link!!.toApiUrl(), this.title)
                }
                return
            }
        }
    }

    override fun refreshCarousels(index: Int) {
        mActionData?.also {
            // The stored carousels are sent to the top carousel only when there is at least one.
            if (it.carousels != null && it.carousels!!.size > 0) {
                mView.showTopCarousel(it.carousels!!)
                return
            }
        }
    }

    override fun onRefresh() {
        refreshAll()
    }

    private fun refreshAll() {
        // Login state goes first, so a logged-out user sees banners built from the current
        // mActionData, and then sees them again once loadHomeData's reply arrives.
        updateLoginState()
        loadHomeData()
    }

    private fun requestAssetTotals() {
        // One request goes out per target. With five targets, the view is redrawn up to five times
        // as the replies arrive, in any order.
        mAssetsList.forEach {
            val req = TotalAssetReq().also { assetReq ->
                assetReq.target = it
            }
            mModel.requestTotalAsset(
                req,
                { resp, _req ->
                    if (_req.target == it) {
                        when {
                            // Only the wallet card is forced visible when its total arrives.
                            it == TotalAssetReq.WALLET -> {
                                assetsMap["wallet"]?.apply {
                                    this.isShow = true
                                    this.putAsset(it, resp)
                                }
                            }
                            // SPOT and SPOT_LEVER both land on the spot card, and FUTURE and SWAP
                            // both land on the future card, with putAsset keyed by target.
                            it == TotalAssetReq.SPOT || it == TotalAssetReq.SPOT_LEVER -> {
                                assetsMap["spot"]?.apply {
                                    this.putAsset(it, resp)
                                }
                            }
                            it == TotalAssetReq.FUTURE || it == TotalAssetReq.SWAP -> {
                                assetsMap["future"]?.apply {
                                    this.putAsset(it, resp)
                                }
                            }
                            it == TotalAssetReq.C2C -> {
                                // For a sub-account the c2c card is hidden, but its total is still
                                // stored.
                                val isSubAccount = AccountManager.getInstance().currentAccount.isSubUser
                                if (isSubAccount) assetsMap["c2c"]?.apply {
                                    this.isShow = false
                                }
                                assetsMap["c2c"]?.apply {
                                    this.putAsset(it, resp)
                                }
                            }
                        }
                        mView.showAssets(buildDisplayList())
                    }
                },
                {
                    // An error code still redraws the cards with the totals stored so far.
                    mView.showAssets(buildDisplayList())
                },
                {
                    // A transport failure replaces the whole list with only the placeholder card,
                    // so one failing target hides totals that other targets had already filled.
                    mView.refreshAssetTotals()
                    val list = arrayListOf<HomeBean.HomeAssetBean>().apply {
                        add(HomeBean.HomeAssetBean(-1, -1, -1, true, 2))
                    }
                    mView.showAssets(list)
                }
            )
        }
    }

    /**
     * Holds the last successful home reply. refreshNotices, refreshCarousels and showBanners read
     * it, and it stays null until the first reply arrives.
     */
    private var mActionData: HomeCommonResp? = null

    override fun loadHomeData() {
        mModel.requestHomeInfo(
            { homeResp ->
                mActionData = homeResp
                val manager = AccountManager.getInstance()
                // Banners are redrawn here only for logged-out users, which matches the branch in
                // updateLoginState.
                if (!manager.isLoggedIn) {
                    showBanners()
                }

                val notices = homeResp.notices
                // Only the first notice is shown; an empty or missing list hides the announcement.
                if (notices != null && notices.size > 0) {
                    mView.showNotice(notices[0])
                } else {
                    mView.hideAnnounce()
                }

                val carousels = homeResp.carousels
                if (carousels != null && carousels.size > 0) {
                    mView.showCarousel(carousels)
                } else {
                    mView.hideCarousel()
                }
            },
            {
                // The model calls this on both success and failure, so onRefreshDone runs whatever
                // the outcome.
                mView.onRefreshDone()
            }
        )
    }

    private fun showBanners() {
        // The type-2 banner always comes first, so the view gets at least one item even with no
        // home data.
        val banners = arrayListOf<Banner>().apply {
            add(Banner().apply {
                type = 2
            })
        }
        mActionData?.banners?.let {
            banners.addAll(it)
        }
        mView.showBanners(banners)
    }

    override fun reload() {
        refreshAll()
    }

    /**
     * Forwards the model's loading and error signals to the view.
     */
    private val loadingCallback = object : ViewInitializer {
        override fun showLoading() {
            mView.showLoading()
        }

        override fun hideLoading() {
            mView.hideLoading()
        }

        override fun showError() {
            mView.showError()
        }
    }

    override fun onLoadDone() {
        mView.showError()
    }

    override fun destroy() {
    }

    override fun detachView() {
        // The model is told to unsubscribe before any loading indicator is hidden.
        mModel.unsubscribe()
        mView.hideLoading()
    }

    companion object
}
