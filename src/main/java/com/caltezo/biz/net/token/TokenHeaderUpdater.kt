package com.caltezo.biz.net.token

import android.text.TextUtils
import com.caltezo.biz.mine.account.AccountManager
import okhttp3.Headers

object TokenHeaderUpdater {
    /**
     * A missing or empty token header leaves the stored token untouched. The stored token is
     * written only when it differs.
     */
    public fun syncToken(headers: Headers?) {
        if (null == headers) return
        val token = headers["x-ok-token"]
        if (!token.isNullOrEmpty()) {
            val account = AccountManager.getInstance().currentAccount
            val loginToken = account.loginToken
            if (!TextUtils.equals(token, loginToken)) {
                AccountManager.getInstance().updateLoginToken(token)
            }
        }
    }
}
