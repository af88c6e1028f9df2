/*
 * Declares the three MVP roles for the home screen: a model that issues asset and home-info
 * requests, a view that renders banners, carousels, notices, account and asset rows, and a
 * presenter that handles loading and refresh. The model reports only through callbacks rather than
 * return values.
 */
package com.caltezo.okex.ui.home

import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.Carousel
import com.caltezo.biz.bean.HomeBean
import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.Notice
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter
import com.caltezo.core.base.ReloadListener
import com.caltezo.core.net.http.HttpException

class HomeContract {
    interface HomeModel : Unsubscribable {
        /**
         * onSuccess receives the original request alongside the response, so the caller can tell
         * which request a result belongs to.
         */
        fun requestTotalAsset(
            request: TotalAssetReq,
            onSuccess: (TotalAssetResp, TotalAssetReq) -> Unit,
            onComplete: () -> Unit,
            onError: (HttpException) -> Unit
        )

        /**
         * Takes no error callback, unlike requestTotalAsset.
         */
        fun requestHomeInfo(onSuccess: (HomeCommonResp) -> Unit, onComplete: () -> Unit)
    }

    interface HomeView : MvpView {
        fun showBanners(banners: ArrayList<Banner>)
        fun openWebPage(url: String, title: String?)
        fun showError(errMsg: String)
        fun showNotice(notice: Notice)
        fun showAccount(account: AccountManager.Account?)
        fun showAssets(data: ArrayList<HomeBean.HomeAssetBean>)

        /**
         * Both carousel setters accept a null list.
         */
        fun showCarousel(datas: ArrayList<Carousel>?)
        fun showTopCarousel(list: ArrayList<Carousel>?)

        fun hideCarousel()

        fun refreshAssetTotals()
        fun showLoggedOut()
        fun onRefreshDone()
        fun hideAnnounce()
    }

    /**
     * Implementers must also satisfy Presenter bound to HomeView and ReloadListener, besides the
     * home-specific calls.
     */
    interface HomePresenter : Presenter<HomeView>, ReloadListener {
        fun loadHomeData()
        fun updateLoginState()
        fun refreshNotices()
        fun refreshCarousels(index: Int)
        fun onRefresh()
        fun onLoadDone()
    }
}
