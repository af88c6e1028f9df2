package com.caltezo.okex.weex.module

import android.content.Context
import com.caltezo.jsbridge.HandlerRegistry
import com.caltezo.jsbridge.MessageHandler
import com.caltezo.okex.wiget.web.MarketPageAdapter
import com.caltezo.okex.wiget.web.SecuritySettingItem
import com.caltezo.okex.wiget.web.WebViewJsBridge

/**
 * The bridge handlers of a weex page: the same handlers as a web page's, answering through the
 * callback of the latest call.
 */
class WeexJsBridgeManager(context: Context, private var callback: WebViewJsBridge.JsCallback) : HandlerRegistry {

    private val relay = object : WebViewJsBridge.JsCallback {
        override fun onResult(function: String, data: String) = callback.onResult(function, data)
    }

    private val handlers = hashMapOf<Class<out MessageHandler>, MessageHandler>(
            MarketPageAdapter::class.java to MarketPageAdapter(context, relay),
            SecuritySettingItem::class.java to SecuritySettingItem(context, relay))

    fun setCallback(callback: WebViewJsBridge.JsCallback) {
        this.callback = callback
    }

    override fun <T : MessageHandler> findHandler(clazz: Class<T>): MessageHandler? = handlers[clazz]
}
