/*
 * Config entry holding a URL and data, a cache location with its checksum, and caching and entry
 * flags that both start false.
 */
package com.caltezo.biz.bean.common

import android.support.annotation.Keep

@Keep
class WeexConfigData {
    var url = ""
    var data = ""
    var cacheUrl = "https://cdn.example/cdn/assets/fe/redbag-test/0.1.0/cache.zip"
    var cacheMD5 = "46FF397E4066EF5C74C3E9165ACAF293"
    var appName : String? = null
    var version : String? = null
    var enableCache = false
    var showEntry = false
}
