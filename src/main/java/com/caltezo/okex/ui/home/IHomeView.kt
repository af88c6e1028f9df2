/*
 * Declares what a home screen view must render: asset totals, banners, the first notice, carousels
 * and web pages opened from links, plus hiding the announcement, refresh state and carousels.
 */
package com.caltezo.okex.ui.home

import com.caltezo.biz.bean.Banner
import com.caltezo.biz.bean.Carousel
import com.caltezo.biz.bean.Notice
import com.caltezo.core.base.MvpView

interface IHomeView : MvpView {
    fun showAssets(items: HomeAssets)
    fun showBanners(items: ArrayList<Banner>)
    fun refreshLoginState()
    fun openWebPage(url: String, title: String?)
    fun showFirstNotice(firstNotice: Notice)
    fun showCarousels(carousels: java.util.ArrayList<Carousel>)
    fun hideAnnounce()
    fun hideRefresh()
    fun updateCarousels(carousels: ArrayList<Carousel>)
    fun hideCarousel()
}
