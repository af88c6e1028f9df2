package com.caltezo.biz.net.token

import android.text.TextUtils
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.common.SessionStore
import okhttp3.Headers

object TokenHeaderUpdater {
    /**
     * A missing or empty token header leaves the stored token untouched. The stored token is
     * written only when it differs, into the current account when its token was the one sent.
     */
    public fun syncToken(headers: Headers?) {
        if (null == headers) return
        val token = headers["x-ok-token"]
        // While a login is under way its own session token is sent (RequestsConfig): the answer is that login's, not the current account's.
        if (!token.isNullOrEmpty() && TextUtils.isEmpty(SessionStore.get(""))) {
            val account = AccountManager.getInstance().currentAccount
            val loginToken = account.loginToken
            if (!TextUtils.equals(token, loginToken)) {
                AccountManager.getInstance().updateLoginToken(token)
            }
        }
    }
}
