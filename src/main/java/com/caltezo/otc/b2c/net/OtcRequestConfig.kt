/*
 * Configures API requests for this module: the base URL comes from a required config key, and the
 * path is the companion's fixed tag. Each request sends a Referer header plus a device id, with no
 * common parameters. Response headers are handed to the token updater, and each parsed object
 * passes through Passthrough.echo before it is returned.
 */
package com.caltezo.otc.b2c.net

import android.text.TextUtils
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.config.require
import com.caltezo.biz.net.token.TokenHeaderUpdater
import com.caltezo.core.net.common.Passthrough
import com.caltezo.requests.ApiRequest
import com.caltezo.utils.DeviceUtils
import okhttp3.Headers

class OtcRequestConfig : ApiRequest() {
    companion object {
        private var apiTag = "otc_api"

        fun getApiTag() = apiTag

        fun getRequest() = apiTag
    }

    override fun getUrl(): String {
        return Companion.getApiTag()
    }

    override fun getBaseUrl(): String {
        return "KEY_OKEX_API_URL".require()
    }

    override fun getHeaders(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("Referer", "KEY_OKEX_REFER_URL".require())
            // The devId header is added only when the device id is non-empty, so a missing id
            // sends no header rather than a blank one.
            if (!TextUtils.isEmpty(DeviceUtils.getDevId())) {
                put("devId", DeviceUtils.getDevId())
            }
        }
    }


    override fun onResponseHeaders(headers: Headers?) {
        super.onResponseHeaders(headers)
        // The superclass handles the headers first, then the token is synced from the same
        // headers.
        TokenHeaderUpdater.syncToken(headers)
    }

    override fun getCommonParams(): Map<String, Any> {
        return HashMap()
    }

    @Throws(Exception::class)
    override fun <T : Any?> parseObject(clazz: Class<T>?, json: String?): T {
        // Parsing itself is done by the superclass; the result is then passed to Passthrough.echo.
        return Passthrough.echo<T>(super.parseObject(clazz, json))
    }

    @Throws(Exception::class)
    override fun <T : Any?> parseObject(type: TypeReference<T>?, json: String?): T {
        return Passthrough.echo<T>(super.parseObject(type, json))
    }
}
