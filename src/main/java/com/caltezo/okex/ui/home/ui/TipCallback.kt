/*
 * Shows the home tip with its title only when the response code is 0, the data is available and
 * errorNum is 0. Other codes, unavailable data and failures hide the view.
 */
package com.caltezo.okex.ui.home.ui

import android.view.View
import com.caltezo.biz.bean.HomeBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class TipCallback(private val homeTip: HomeTipView, tag: Any): HttpCallback<BaseResp<HomeBean.TipResp>>(tag){
    override fun onResponse(resp: BaseResp<HomeBean.TipResp>?): Boolean {
        if (resp != null && resp.code == 0) {
            // A success response without data throws here.
            val data: HomeBean.TipResp = resp.data!!
            when(data.isAvailable && data.errorNum == 0){
                true -> {
                    // The shown tip is kept in mData alongside the title text.
                    homeTip.mData = data
                    homeTip.mTitle?.text = data.title
                    homeTip.visibility = View.VISIBLE
                }
                else -> {
                    homeTip.visibility = View.GONE
                }
            }
        } else {
            homeTip.visibility = View.GONE
        }
        return true

    }

    override fun onFail(e: HttpException?): Boolean {
        homeTip.visibility = View.GONE
        return true
    }

}
