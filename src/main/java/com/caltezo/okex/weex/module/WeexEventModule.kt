package com.caltezo.okex.weex.module

import com.caltezo.biz.common.UrlRouter
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

/**
 * The weex pages' "event" module: openURL hands a link to the app's URL router.
 */
class WeexEventModule : WXModule() {

    @JSMethod(uiThread = true)
    fun openURL(url: String) {
        UrlRouter.openUrl(mWXSDKInstance.context, url)
    }
}
