/*
 * Loads the KYC list, caches it in memory and derives a KycInfo summary from it. loadKycInfo
 * serves the cached list unless reload is set, and otherwise fetches through KycApiService and
 * stores successful data. refreshKycInfo always reloads and then folds the list into a KycInfo.
 * The logout observer clears the cache. Both subscriptions use this object as their owner, which
 * is the same key unsubscribe passes to SubHelper.
 */
package com.caltezo.kyc

import com.caltezo.biz.bean.KycListResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

/**
 * Kyc认证数据管理类
 */
object KycManager {

    private var cachedKycList: KycListResp? = null

    /**
     * 注册登出事件监听
     * 登出时清除缓存的kyc数据
     */
    fun observeLogout() {
        // Clearing the cache on logout makes the next loadKycInfo call fetch from the network
        // even without reload.
        RxBus.observe("ev_account_logout")
            .subscribe(object : RxBus.EventCallback<String>(this) {
                override fun onEvent(event: String?) {
                    cachedKycList = null
                }
            })
    }

    /**
     * Bypasses the cache, so the callback runs only after a network reply with code 0, and never
     * on error.
     */
    fun refreshKycInfo(callback: ((KycInfo) -> Unit)) {
        loadKycInfo(reload = true) {
            val kycInfo = KycInfo()
            it.personal?.kycInfo?.let {
                // Items are read in order. Items with levelFlag 2 keep raising level, and the
                // first item without it ends the scan. For example, with [level 1 flag 2, level 2
                // flag 2, level 3 flag 1], level becomes 2, levelFlag becomes 1, and no later item
                // is read.
                for (item in it) {
                    // Checked before the levelFlag test, so the item that ends the scan is counted
                    // too, but items after it are not.
                    if (item.level == 2 && item.faceStatus == 2) {
                        kycInfo.faceVerified = true
                    }
                    if (item.levelFlag == 2) {
                        kycInfo.level = item.level
                        continue
                    }
                    kycInfo.levelFlag = item.levelFlag
                    kycInfo.faceStatus = item.levelFlag
                    break
                }
            }
            callback(kycInfo)
        }
    }

    /**
     * 获取Kyc数据信息
     * @param reload 是否强制刷新，忽略缓存
     * @param onError 事件错误时统一回调
     * @param callback 请求正确success后执行的统一回调
     */
    fun loadKycInfo(reload: Boolean = false, onError: () -> Unit = {}, callback: (KycListResp) -> Unit) {
        val localKycInfo = cachedKycList
        // On a cache hit the callback runs synchronously on the caller's thread, before this
        // method returns.
        if (!reload && localKycInfo != null) {
            callback(localKycInfo)
            return
        }
        val service: KycApiService = ServiceManager.getService(KycApiService::class.java)
        service.loadKycInfo()
            .subscribe(object : BaseHttpCallback<BaseResp<KycListResp>?>(this) {
                override fun onException(t: Throwable?): Boolean {
                    onError()
                    return false
                }

                override fun onResponse(resp: BaseResp<KycListResp>?): Boolean {
                    // A null response or any nonzero code goes to onError, and the cache keeps its
                    // old value.
                    if (resp?.code == 0) {
                        cachedKycList = resp.data
                        callback(cachedKycList!!)
                    } else {
                        onError()
                    }
                    return true
                }
            })
    }

    /**
     * 关闭rx
     */
    fun unsubscribe() {
        SubHelper.unsubscribe(this)
    }
}
