/*
 * Shows the home action container only when the response code is 0, newUserActiveSwitch is on and
 * no user is logged in. Every other response and any failure hide it. Visibility goes through
 * HomeActionView.mContainer, so nothing changes while that field is null.
 */
package com.caltezo.okex.ui.home.ui

import android.view.View
import com.caltezo.biz.bean.HomeBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class HomeActionCallback(private val homeAction: HomeActionView, tag: Any) : HttpCallback<BaseResp<HomeBean.ActionResp>>(tag) {
    override fun onFail(e: HttpException?): Boolean {
        homeAction.mContainer?.visibility = View.GONE
        return true
    }

    override fun onResponse(t: BaseResp<HomeBean.ActionResp>): Boolean {
        if (t.code == 0) {
            homeAction.mContainer?.visibility = when {
                t.data.newUserActiveSwitch && !AccountManager.getInstance().isLoggedIn -> {
                    View.VISIBLE
                }
                else -> {
                    View.GONE
                }
            }
        } else {
            homeAction.mContainer?.visibility = View.GONE
        }
        return true
    }
}
