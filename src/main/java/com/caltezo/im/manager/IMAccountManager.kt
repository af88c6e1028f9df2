/*
 * Keeps the chat client's session (EMClient) in step with the app account. Account login, change
 * and logout events arrive through RxBus and end in a chat logout, followed by a new login with
 * credentials fetched from the server for login and change. Status is worked out each time from
 * the client's connected and logged-in flags, cached, and pushed to listeners only when it
 * changes. Failed logins are retried one second later on the main looper, and failed logouts are
 * retried at once. The user's own profile is fetched after login, held in selfUserInfo and
 * mirrored as JSON in SPUtils so that init can restore it.
 */
package com.caltezo.im.manager

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.arch.reactivex.EmptyConsumer
import com.caltezo.core.arch.reactivex.ErrorConsumer
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.im.bean.HuanXinUser
import com.caltezo.im.bean.UserInfo
import com.caltezo.im.net.IMApiService
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

object IMAccountManager {
    /**
     * Each value maps from the client flags in queryLoginStatus; Logged means a login exists but
     * the connection is not up.
     */
    enum class LoginStatus {
        Logout,     //未登录
        Logged,     //已经登录,正在连接服务器
        Online      //在线
    }

    interface LoginStatusListener {
        fun onLoginStatusChanged(loginStatus: LoginStatus)
    }

    /**
     * Listeners are notified in the order they were added; adding one twice gets it notified
     * twice.
     */
    private val listeners = ArrayList<LoginStatusListener>()

    /**
     * Only compared in updateLoginStatus to suppress repeat notifications; init seeds it from the
     * client.
     */
    private var currentLoginStatus = LoginStatus.Logout
    var selfUserInfo: UserInfo? = null
        private set
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Shared by the credential-fetch and SDK-login failure paths and reset only on login success,
     * so at most three delayed retries happen between successes (0→1→2→3, then none).
     */
    private val loginRetryCount = AtomicInteger(0)

    /**
     * A single instance, so removeCallbacks can cancel a pending retry; run also drops any other
     * queued copy before calling login().
     */
    private val loginRetryTask: Runnable = object : Runnable {
        override fun run() {
            mainHandler.removeCallbacks(this)
            login()
        }
    }

    private val loginCallback = object : EMCallBack {
        override fun onSuccess() {
            // Cancels a queued retry so it cannot fire after this success.
            mainHandler.removeCallbacks(loginRetryTask)
            loginRetryCount.set(0)
            Log.d("ImChat", "IM login success!!")
            loadConversations()
            fetchSelfUserInfo {
                Log.d("ImChat", "asyncloadSelfUserInfo:$it")
            }
            // Re-queried rather than set to Online, because the connection may not be up yet,
            // which yields Logged.
            updateLoginStatus(queryLoginStatus())
            Log.d("ImChat", "login success")
        }

        override fun onProgress(progress: Int, status: String?) {
            Log.d("ImChat", "IM login onProgress:$progress  $status")
        }

        override fun onError(code: Int, info: String?) {
            updateLoginStatus(queryLoginStatus())
            Log.d("ImChat", "IM login error ： $code --$info")
            // Same limit as LOGIN_RETRY_MAX_COUNT, and the counter is shared with login().
            if (loginRetryCount.get() < 3) {
                loginRetryCount.incrementAndGet()
                mainHandler.postDelayed(loginRetryTask, 1000L)
            }
        }

    }


    private const val LOGIN_RETRY_MAX_COUNT = 3
    private const val KEY_IM_SELF_USER_INFO = "im_self_user_info"

    val currentImId: String
        get() = EMClient.getInstance().currentUser

    /**
     * Runs on first access to the object: restores the cached profile and subscribes to the
     * account events.
     */
    init {
        currentLoginStatus = queryLoginStatus()
        selfUserInfo = loadUserInfo()
        RxBus.observe(
                "ev_account_login",
                "ev_account_change",
                "ev_account_logout"
        ).subscribe(object : RxBus.EventCallback<String?>(this@IMAccountManager) {
            override fun onEvent(s: String?) {
                Log.d("ImChat", "IMAccountManager listened event:$s")
                when (s) {
                    "ev_account_login",
                    "ev_account_change" -> {
                        Log.d("ImChat",
                                "onEvent()->$s ->loginName--${AccountManager.getInstance().currentAccount.loginName} loginStatus:${queryLoginStatus()}"
                        )
                        // Logout must finish first, because login() does nothing unless the status
                        // is Logout.
                        logout {
                            login()
                        }
                    }
                    "ev_account_logout" -> {
                        Log.d("ImChat",
                                "onEvent()->$s ->loginName--${AccountManager.getInstance().currentAccount.loginName}"
                        )
                        logout {}
                    }
                }
            }
        })
        Log.d("ImChat", "init()-->mCurrentLoginStatus:$currentLoginStatus")
    }


    /**
     * Connected and logged in gives Online, logged in only gives Logged, and anything else gives
     * Logout, including connected without a login.
     */
    fun queryLoginStatus(): LoginStatus {
        return if (EMClient.getInstance().isConnected && EMClient.getInstance().isLoggedInBefore) {
            LoginStatus.Online
        } else {
            if (EMClient.getInstance().isLoggedInBefore) {
                LoginStatus.Logged
            } else {
                LoginStatus.Logout
            }
        }
    }

    fun loadConversations() {
        EMClient.getInstance().groupManager().loadAllGroups()
        EMClient.getInstance().chatManager().loadAllConversations()
    }

    fun isLoggedIn(): Boolean {
        return queryLoginStatus() != LoginStatus.Logout
    }

    /**
     * Returns true when a credential fetch has been started, not when the chat login succeeds; it
     * returns false when the client already has a login or the app account is not logged in.
     */
    fun login(): Boolean {
        // Captured before the asynchronous fetch so the callback can tell whether the account has
        // changed meanwhile.
        val loginName = AccountManager.getInstance().currentAccount.loginName
        val loginImId = EMClient.getInstance().currentUser
        Log.i("ImChat",
                "login:-->Status:${queryLoginStatus()} isLogin:${AccountManager.getInstance().isLoggedIn} loginName:$loginName loginImId:$loginImId"
        )
        if (queryLoginStatus() == LoginStatus.Logout && AccountManager.getInstance().isLoggedIn) {
            fetchHuanXinUser { huanXinUser ->
                // An answer that comes after a logout or an account switch is the previous account's: the switch has started the new one's login
                if (!AccountManager.getInstance().isLoggedIn || loginName != AccountManager.getInstance().currentAccount.loginName) return@fetchHuanXinUser
                if (huanXinUser != null) {
                    EMClient.getInstance().login(huanXinUser.userName, huanXinUser.passWord, loginCallback)
                    Log.e("ImChat", "login  username:${huanXinUser.userName}")
                } else {
                    // A null here covers both an HTTP failure and an invalid response.
                    if (loginRetryCount.get() < LOGIN_RETRY_MAX_COUNT) {
                        loginRetryCount.incrementAndGet()
                        mainHandler.postDelayed(loginRetryTask, 1000L)
                    }
                    Log.e("ImChat", "loadIMUserInfo failed")
                }
            }
            return true
        }
        return false
    }

    /**
     * Both failure paths reach the callback as null, so callers cannot tell them apart.
     */
    private fun fetchHuanXinUser(callback: (HuanXinUser?) -> Unit) {
        ServiceManager.getService(IMApiService::class.java)
                .getIMUserInfo()
                .subscribe(object : HttpCallback<BaseResp<HuanXinUser>>(this@IMAccountManager) {
                    override fun onFail(e: HttpException?): Boolean {
                        callback(null)
                        return false
                    }

                    override fun onResponse(resp: BaseResp<HuanXinUser>?): Boolean {
                        if (resp != null && resp.isSucceedAndDataValid) {
                            callback(resp.data)
                        } else {
                            callback(null)
                        }
                        return false
                    }

                })
    }

    /**
     * Decremented before the test, so there are three server attempts: an error takes it 3→2
     * (retry), 2→1 (retry), then 1→0 (local logout). Both exits reset it to three.
     */
    var logoutRetryCount = LOGIN_RETRY_MAX_COUNT
    /**
     * When already logged out, the callback runs at once with Logout and the stored profile is
     * left untouched.
     */
    fun logout(callback: (LoginStatus) -> Unit) {
        if (queryLoginStatus() == LoginStatus.Logout) {
            Log.d("ImChat", "logout() already logout")
            callback(queryLoginStatus())
            return
        }
        Log.i("ImChat", "perform logout()--->")
        performAsyncLogout {
            // Cleared before the status update so that listeners already see selfUserInfo as null.
            clearUserInfo()
            updateLoginStatus(queryLoginStatus())
            callback(queryLoginStatus())
        }

    }

    fun addListener(listener: LoginStatusListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LoginStatusListener) {
        listeners.remove(listener)
    }

    /**
     * Notifies only on a real change: Logged followed by Logged triggers no calls.
     */
    private fun updateLoginStatus(loginStatus: LoginStatus) {
        Log.d("IMCHAT", "notifyLoginStatusChanged:$loginStatus")
        if (currentLoginStatus != loginStatus) {
            currentLoginStatus = loginStatus
            for (listener in listeners) {
                listener.onLoginStatusChanged(loginStatus)
            }
        }
    }

    /**
     * Asks the server for the profile of currentImId; the returned Disposable lets the caller
     * cancel the request.
     */
    fun fetchSelfUserInfo(callback: ((UserInfo?) -> Unit)): Disposable {
        return ServiceManager.getService(IMApiService::class.java)
                .getUserInfoByIMId(currentImId)
                .map(Function<BaseResp<UserInfo>, UserInfo?> { if (it.isSucceedAndDataValid) it.data else null })
                .subscribe(
                        object : EmptyConsumer<UserInfo>() {
                            override fun onNext(info: UserInfo?) {
                                // A null result leaves the previous selfUserInfo and stored copy
                                // in place.
                                if (info != null) {
                                    saveUserInfo(info)
                                    selfUserInfo = info
                                }
                                callback(info)
                            }
                        },
                        object : ErrorConsumer() {
                            override fun onError(error: Throwable) {
                                callback(null)
                            }
                        }
                )
    }

    private fun saveUserInfo(userInfo: UserInfo) {
        // Stored as a JSON string; loadUserInfo reads it back as a UserInfo during init.
        SPUtils.put(KEY_IM_SELF_USER_INFO, JSON.toJSONString(userInfo))
    }

    private fun loadUserInfo(): UserInfo? {
        return SPUtils.getObject(KEY_IM_SELF_USER_INFO, UserInfo::class.java)
    }

    private fun clearUserInfo() {
        selfUserInfo = null
        SPUtils.remove(KEY_IM_SELF_USER_INFO)
    }

    // Retries the server logout; once the retries run out, logs out locally only
    private fun performAsyncLogout(callback: () -> Unit) {
        EMClient.getInstance().logout(true, object : EMCallBack {
            override fun onSuccess() {
                // The caller's callback runs before the counter is reset.
                callback()
                logoutRetryCount = LOGIN_RETRY_MAX_COUNT
                Log.d("ImChat", "asyncLogout onSuccess")
            }

            override fun onProgress(progress: Int, status: String?) {}
            override fun onError(code: Int, message: String) {
                Log.d("ImChat", "asyncLogout onError: code == $code  info == $message")
                if (--logoutRetryCount > 0) {
                    performAsyncLogout(callback)
                } else {
                    // Local-only logout, so the client reports Logout even though the server
                    // logout never succeeded.
                    EMClient.getInstance().logout(false)
                    logoutRetryCount = LOGIN_RETRY_MAX_COUNT
                    callback()

                }
            }
        })
    }


}
