/*
 * Keeps the current C2C user in memory and refreshes it from `C2CApiService`, storing each
 * successful result under `c2c_user_info` via `SPUtils`. When a fetch returns a non-zero code or
 * fails, the stored copy is loaded instead. `init` fetches once and subscribes to login and
 * account-change events to fetch again. `getUserInfo` starts a fetch while nothing has loaded but
 * returns the cached value at once, so early callers may get an empty `UserVo`. `release`
 * unsubscribes through `SubHelper` using this object, the same host given to each request
 * callback.
 */
package com.caltezo.otc

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import io.reactivex.functions.Consumer

object UserInfoManager {
    /**
     * An empty UserVo until a fetch or storage load replaces it.
     */
    private var userInfo = UserVo()
    private var loaded = false

    object UserInfoRefreshConsumer : Consumer<Any> {
        override fun accept(event: Any) {
            // The event is cast to String, so a non-string event throws; its content is not used.
            onLoginChanged(event as String)
        }

        private fun onLoginChanged(msg: String) {
            fetchUserInfo {}
        }
    }

    fun setUserInfo(user: UserVo) {
        userInfo = user
    }

    fun setLoaded(isLoaded: Boolean) {
        loaded = isLoaded
    }

    /**
     * While loaded is false, every call starts another request.
     */
    fun getUserInfo(): UserVo {
        if (!loaded) {
            fetchUserInfo {}
        }
        return userInfo
    }

    fun init() {
        fetchUserInfo {}
        RxBus.observe("ev_account_login", "ev_account_change").subscribe(UserInfoRefreshConsumer)
    }

    /**
     * completed / (completed + cancelled). For example, 8 and 2 give 0.8. A user with no finished
     * order has a rate of 0.
     */
    fun getCompletionRate() = getUserInfo().completedOrderQuantity.toDouble() / Math.max(1, getUserInfo().completedOrderQuantity + getUserInfo().cancelledOrderQuantity)

    private fun saveUserInfo(user: UserVo) {
        try {
            SPUtils.put("c2c_user_info", user)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Leaves loaded unchanged, so getUserInfo keeps fetching; any exception while reading is
     * printed and the callback is not called.
     */
    fun loadFromStorage(callback: (UserVo) -> Unit) {
        try {
            val user = SPUtils.getObject("c2c_user_info", UserVo::class.java)
            userInfo = user
            callback(user)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun fetchUserInfo(callback: (UserVo) -> Unit) {
        ServiceManager.getService(C2CApiService::class.java).loadUserInfo().subscribe(object : BaseHttpCallback<BaseResp<UserVo>>(this) {
            override fun onResponse(resp: BaseResp<UserVo>?): Boolean {
                if (resp?.code == 0) {
                    // Uses let, not ?.let, so the data is passed on as returned.
                    resp.data.let {
                        UserInfoManager.setUserInfo(it)
                        UserInfoManager.setLoaded(true)
                        callback(it)
                        // Saved only after the callback has run.
                        saveUserInfo(resp.data)
                    }
                } else {
                    loadFromStorage(callback)
                }
                return true
            }

            override fun onException(throwable: Throwable): Boolean {
                loadFromStorage(callback)
                return false
            }
        })
    }

    fun release() {
        SubHelper.unsubscribe(this)
    }
}
