package com.caltezo.biz.net.common

import com.caltezo.biz.common.UserAgent
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Runs after OkHttp's own headers are set, so every request, WebSocket handshakes included,
 * leaves with the app's User-Agent instead of OkHttp's.
 */
class CommonNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", UserAgent.getUserAgent()).build())
    }
}
