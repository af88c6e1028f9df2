/*
 * Applies the home banner response to HomeBannerView by refilling its shared mDatas list and
 * showing or hiding the view. A success code with a non-empty advertisement list is handled inside
 * a post on mBanner, so the list, the refresh and the loop settings all change together on the UI
 * thread. Any other code, an empty or null list, or a failure hides the view. If mBanner is null,
 * the success path changes nothing.
 */
package com.caltezo.okex.ui.home.ui

import android.view.View
import com.caltezo.biz.bean.HomeBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class BannerCallback(private val homeBanner: HomeBannerView, tag: Any) : HttpCallback<BaseResp<HomeBean.BannerResp>>(tag) {
    override fun onResponse(resp: BaseResp<HomeBean.BannerResp>?): Boolean {
        if (resp != null && resp.code == 0) {
            homeBanner.mBanner?.post {
                if (resp?.data?.advertisementList == null || resp.data.advertisementList!!.isEmpty()) {
                    homeBanner.visibility = View.GONE
                    return@post
                }
                homeBanner.visibility = View.VISIBLE

                // Set banner data.
                homeBanner.mDatas.clear()
                homeBanner.mDatas.addAll(resp.data.advertisementList!!)

                // Refresh banner view.
                homeBanner.mBanner?.notifyDataSetChanged()

                // One banner (size 1) turns looping, swiping and auto turning off; two or more
                // turn all three on.
                val isCanLoop = homeBanner.mDatas.size > 1

                // Define banner loop
                homeBanner.mBanner?.setCanLoop(isCanLoop)
                // Define scroll
                homeBanner.mBanner?.setScroll(isCanLoop)
                // Define auto loop
                homeBanner.mBanner?.setAutoTurning(isCanLoop)
            }
        } else {
            homeBanner.visibility = View.GONE
        }
        return true
    }

    override fun onFail(e: HttpException?): Boolean {
        homeBanner.visibility = View.GONE
        return true
    }
}
