/*
 * Fetches a list of Weex page configurations from the API, keeps the latest successful result in
 * memory and in SPUtils, and answers lookups from it. The request is keyed by an exchange host and
 * broker id, taken from the selected broker when dynamic exchange is enabled and from fixed values
 * otherwise. getConfig reads memory, then the stored copy, then an empty default, and getUrl
 * resolves the "redbag" entry's URL, requesting the config first when none is known. openUrl
 * routes links to the weex or web screen depending on a wh_weex=true query parameter.
 */
package com.caltezo.okex.weex

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.caltezo.biz.bean.common.WeexConfigData
import com.caltezo.biz.bean.common.WeexConfigResp
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.common.UserAgent
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.AppBarView
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

object WeexConfigManager {

    private var cachedConfig: WeexConfigResp? = null
    private var supportDynamicExchange = false

    /**
     * Fire-and-forget: the result only matters through cacheConfig on success.
     */
    fun fetchConfig() {
        requestConfig {
        }
    }

    private fun requestConfig(callBack: (WeexConfigResp?) -> Unit) {
        supportDynamicExchange = "KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)
        var exchangePrefix = ""
        var brokerId = ""
        // With dynamic exchange on but no selected broker, both values stay empty, no request is
        // sent and callBack is never invoked.
        if (supportDynamicExchange) {
            BrokerManager.getSelectedBroker()?.let {
                // A domainUrl without a host leaves the prefix empty, which also skips the
                // request.
                exchangePrefix = Uri.parse(it.domainUrl).host ?: ""
                brokerId = it.brokerId.toString()
            }
        } else {
            exchangePrefix = "www.exchange.example"
            brokerId = "0"
        }
        if (exchangePrefix.isNotEmpty() && brokerId.isNotEmpty()) {
            ServiceManager.getService(ApiService::class.java)
                .loadWeexConfig(exchangePrefix, brokerId, UserAgent.getUserAgent())
                .subscribe(object : HttpCallback<BaseResp<WeexConfigResp>>(this) {
                    override fun onResponse(resp: BaseResp<WeexConfigResp>?): Boolean {
                        // A non-zero code or missing data is not cached and calls back with null.
                        if (resp?.data != null && resp?.code == 0) {
                            cacheConfig(resp.data)
                            callBack.invoke(resp.data)
                        } else {
                            callBack.invoke(null)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        callBack.invoke(null)
                        return false
                    }
                })
        }
    }

    private fun cacheConfig(resp: WeexConfigResp) {
        cachedConfig = resp
        // Persisting lets getConfig recover the config in a later process before any new fetch
        // succeeds.
        SPUtils.put("weex_config", resp)
    }

    fun getConfig(): WeexConfigResp {
        if (cachedConfig != null) return cachedConfig!!
        // A failed read of the stored copy is logged and treated as absent, so callers still get
        // an empty default rather than an exception.
        val config: WeexConfigResp? = try {
            SPUtils.getObject("weex_config", WeexConfigResp::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return config ?: WeexConfigResp()
    }

    fun getUrl(callBack: (String) -> Unit) {
        val url = resolveUrl()
        // An empty URL triggers one request; the callback then gets the freshly resolved URL,
        // which is still "" if the response has no "redbag" entry or failed.
        if (url.isEmpty()) {
            requestConfig {
                callBack(resolveUrl())
            }
        } else {
            callBack(url)
        }
    }

    fun getConfigByAppName(appName: String): WeexConfigData? {
        // The first entry with a matching appName wins when names repeat.
        return getConfig().firstOrNull { it.appName == appName }
    }

    fun getRedbagConfig(): WeexConfigData? {
        return getConfigByAppName("redbag")
    }

    private fun resolveUrl(): String {
        return getRedbagConfig()?.url ?: ""
    }

    fun bindSubscriptions() {
        SubHelper.unbind(this)
    }

    fun openUrl(url: String, context: Context) {
        if (isWeexUrl(url)) {
            ORouter.create(context).put("url", url).nav("weex")
        } else {
            ORouter.create(context).put("url", url).nav("web")
        }
    }

    fun isWeexUrl(url: String?): Boolean {
        // For example ?wh_weex=true gives true, while wh_weex=1 or a missing parameter gives
        // false; parse errors also give false.
        return if (!TextUtils.isEmpty(url)) {
            try {
                "true" == Uri.parse(url).getQueryParameter("wh_weex")
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
    }

    fun getUserAgent(): String {
        // Appends the status bar height, for example " statusBarHeight/24" after the base agent
        // string.
        return UserAgent.getUserAgent() + " statusBarHeight/" + AppBarView.getStatusBarHeight()
    }
}
