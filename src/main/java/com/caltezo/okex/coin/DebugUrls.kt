/*
 * Gives the HTTP and websocket base URLs. A URL saved in SPUtils overrides the config value. The
 * setters write both places, so config and stored value agree.
 */
package com.caltezo.okex.coin

import com.caltezo.biz.config.require
import com.caltezo.biz.config.set
import com.caltezo.core.util.SPUtils

private var httpUrlKey = "debug_http_url"
private var wsUrlKey = "debug_ws2_url"
private const val ws3UrlKey = "debug_ws3_url"

fun getHttpUrl(): String {
    // A saved override wins; if none is saved, the config value for "KEY_OKEX_API_URL" is used.
    return SPUtils.getString(httpUrlKey, "KEY_OKEX_API_URL".require<String>())
}

fun getWsUrl(): String {
    return SPUtils.getString(wsUrlKey, "KEY_OKEX_WS_URL".require<String>())
}

fun setHttpUrl(url: String) {
    "KEY_OKEX_API_URL".set(url)
    // Writes both the config key and the stored override, so the getter returns the new URL either
    // way.
    SPUtils.put(httpUrlKey, url)
}

fun setWsUrl(url: String) {
    "KEY_OKEX_WS_URL".set(url)
    SPUtils.put(wsUrlKey, url)
}
