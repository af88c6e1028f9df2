/*
 * Sets up the shared ApiRequest for the KYC services. It takes the base url from the required
 * config key and adds a Referer header to each request, plus the device id when there is one. It
 * passes each response's headers to TokenHeaderUpdater, and runs both parse results through
 * Passthrough.echo.
 */
package com.caltezo.kyc.net

import android.text.TextUtils
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.config.require
import com.caltezo.biz.net.token.TokenHeaderUpdater
import com.caltezo.core.net.common.Passthrough
import com.caltezo.requests.ApiRequest
import com.caltezo.utils.DeviceUtils
import okhttp3.Headers

/** Request settings of the two KYC services (KycApiService, BigTradingVerifyApiService). */
class KycRequests : ApiRequest() {
    companion object {
        val request = "kyc_api"
    }

    override fun getUrl(): String = request

    override fun getBaseUrl(): String = "KEY_OKEX_API_URL".require()

    override fun getHeaders(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("Referer", "KEY_OKEX_REFER_URL".require())
            // TextUtils.isEmpty covers both null and empty, so in either case the devId header is
            // left out.
            if (!TextUtils.isEmpty(DeviceUtils.getDevId())) {
                put("devId", DeviceUtils.getDevId())
            }
        }
    }

    override fun onResponseHeaders(headers: Headers?) {
        super.onResponseHeaders(headers)
        // Called after the base handling, so TokenHeaderUpdater sees the headers of every
        // response.
        TokenHeaderUpdater.syncToken(headers)
    }

    @Throws(Exception::class)
    override fun <T : Any?> parseObject(clazz: Class<T>?, json: String?): T {
        return Passthrough.echo<T>(super.parseObject(clazz, json))
    }

    @Throws(Exception::class)
    override fun <T : Any?> parseObject(type: TypeReference<T>?, json: String?): T {
        return Passthrough.echo<T>(super.parseObject(type, json))
    }
}
