package com.caltezo.okex.weex.module

import android.app.Activity
import com.caltezo.orouter.ORouter
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

/**
 * The weex pages' "ok-navigator": push opens a route (a page url goes to "web"), pop closes the page.
 */
class WeexNavigatorModule : WXModule() {

    @JSMethod(uiThread = true)
    fun push(url: String) {
        ORouter.create(mWXSDKInstance.context).put("url", url).nav("web")
    }

    @JSMethod(uiThread = true)
    fun pop() {
        (mWXSDKInstance.context as? Activity)?.finish()
    }
}
