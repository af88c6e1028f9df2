/*
 * Handles a response that failed because the token expired: it logs the account out, then, as the
 * three flags choose, finishes the activity, toasts the server message and routes to login.
 */
package com.caltezo.biz.net.token

import android.app.Activity
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.orouter.ORouter

class ExpiredTokenHandler(private val finishOnFail: Boolean, private val navigateToLogin: Boolean, private val showMessage: Boolean, private val activity: Activity?) {

    fun <T> handleError(resp: BaseResp<T>) {
        // Logout runs first and always, whatever the flags are.
        AccountManager.getInstance().logout()
        if (finishOnFail) {
            activity?.finish()
        }
        if (showMessage) {
            resp.msg.showToastText()
        }
        if (navigateToLogin) {
            // The activity is passed as given, and it may be null here.
            ORouter.create(activity).nav("login")
        }
    }
}
