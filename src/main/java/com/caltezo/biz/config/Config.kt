package com.caltezo.biz.config

import android.content.res.Resources
import android.text.TextUtils
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.common.BrokerManager

//Config Utils
fun <T> String.require(): T {
    if (!has()) throw Resources.NotFoundException("$this is not in Config")
    return BizModule.config.get(this)
}

fun <T> String.getOrDefault(defaultValue: T): T = if (has()) BizModule.config.get(this) else defaultValue

fun <T> String.set(value: T) {
    BizModule.config.put(this, value)
}

fun String.has(): Boolean {
    return BizModule.config.contains(this)
}

//URL pattern : [xxxx]  => require config
//[Relative URL API]  =>  require KEY_OKEX_API_URL
//[Relative URL Domain] =>  require the selected broker's domain
fun String.toApiUrl(): String {
    return if (TextUtils.isEmpty(this) || startsWith("http")) this else {
        val commonUrl = "KEY_OKEX_API_URL".require<String>()
        // Example: "v1/user" becomes base + "/v1/user", and "/v1/user" keeps its single slash.
        val relativeUrlWithSplash = if (startsWith("/")) this else "/$this"
        "$commonUrl$relativeUrlWithSplash"

    }
}

fun String.toDomainUrl(): String {
    return if (TextUtils.isEmpty(this) || startsWith("http")) this else {
    // Requires a selected broker, because !! throws when getSelectedBroker returns null.
    val commonUrl =BrokerManager.getSelectedBroker()!!.domainUrl
    val relativeUrlWithSplash = if (startsWith("/")) this else "/$this"
    "$commonUrl$relativeUrlWithSplash"

}
}

fun String.capitalize(): String {
    val cs = this.toCharArray()
    // Only ASCII a to z are shifted, since subtracting 32 maps 'q' to 'Q'. Any other first
    // character stays as it is.
    if (cs.isNotEmpty() && 'a' <= cs[0] && 'z' >= cs[0]) {
        cs[0] = (cs[0] - 32)
    }
    return String(cs)
}
