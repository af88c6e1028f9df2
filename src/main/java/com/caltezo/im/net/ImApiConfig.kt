/*
 * Configures the requests sent to the IM API. The path is the companion prefix, and the base URL
 * and Referer header come from config keys through require(). A devId header is added only when a
 * device id is present, and no common params are sent. Response headers go to TokenHeaderUpdater
 * after the superclass sees them, and both parseObject overloads route the superclass result
 * through Passthrough.echo.
 */
package com.caltezo.im.net

import android.text.TextUtils
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.config.require
import com.caltezo.biz.net.token.TokenHeaderUpdater
import com.caltezo.core.net.common.Passthrough
import com.caltezo.requests.ApiRequest
import com.caltezo.utils.DeviceUtils
import okhttp3.Headers

class ImApiConfig : ApiRequest() {

    companion object {
        /**
         * Private and never reassigned in the code shown, so prefix always returns this value.
         */
        private var apiName: String = "im_api"

        val prefix: String
            get() = apiName
    }

    override fun getUrl(): String {
        return Companion.prefix
    }

    override fun getBaseUrl(): String {
        return "KEY_OKEX_API_URL".require()
    }

    override fun getCommonParams(): Map<String, Any> {
        return HashMap()
    }

    override fun getHeaders(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("Referer", "KEY_OKEX_REFER_URL".require<String>())
            // TextUtils.isEmpty is true for both null and "", so the devId key is left out
            // entirely rather than sent blank.
            if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
                put("devId", DeviceUtils.getDeviceId())
            }
        }
    }

    override fun onResponseHeaders(headers: Headers?) {
        super.onResponseHeaders(headers)
        // Runs after super so the base class handles the headers first.
        TokenHeaderUpdater.syncToken(headers)
    }

    override fun <T : Any?> parseObject(clazz: Class<T>?, json: String?): T? {
        return Passthrough.echo(super.parseObject<T>(clazz, json))
    }

    override fun <T : Any?> parseObject(reference: TypeReference<T>?, json: String?): T {
        return Passthrough.echo(super.parseObject(reference, json))
    }
}
