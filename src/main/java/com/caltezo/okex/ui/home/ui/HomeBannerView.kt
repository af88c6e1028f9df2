/*
 * Holds the home banner widget, its item list and its click listener. BannerCallback refills
 * mDatas and refreshes mBanner, and a banner click maps its position back to the matching item in
 * mDatas.
 */
package com.caltezo.okex.ui.home.ui

import android.content.Context
import com.caltezo.biz.bean.HomeBean
import com.caltezo.core.widget.convenientbanner.ConvenientBanner
import com.caltezo.core.widget.convenientbanner.listener.OnItemClickListener
import com.caltezo.okex.ui.home.view.ActionFrameLayout

/**
 * Home Page Banner.
 */
class HomeBannerView(context: Context) : ActionFrameLayout(context) {

    override fun getKey() = "home_action_banner_view"

    var AUTO_TURNING_TIME: Long = 0
        private set
    var mBanner: ConvenientBanner<HomeBean.Banner>? = null
    var mDatas: ArrayList<HomeBean.Banner> = arrayListOf()
    var mOnBannerClick: BannerClickListener? = null

    /**
     * mBanner must already be assigned; if it is null, the listener is stored but never attached
     * to the banner.
     */
    fun setBannerClickListener(onBannerClick: BannerClickListener) {
        this.mOnBannerClick = onBannerClick
        mBanner?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // mDatas is read at click time, so the item comes from the latest list
                // BannerCallback applied.
                mOnBannerClick?.onBannerClick(mDatas[position])
            }
        })
    }

    interface BannerClickListener {
        fun onBannerClick(banner: HomeBean.Banner)
    }
}
