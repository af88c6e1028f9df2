/*
 * Exposes a bridge to Weex scripts through `execute`, which takes a JSON message and rejects it
 * through the fail callback if it is empty, cannot be parsed by `HandlerRegistry`, or lacks a
 * success or fail function name. A valid message gets a result listener installed on a
 * `WeexJsBridgeManager`, and is then dispatched to that manager. A result is routed to the Weex
 * success or fail callback only when its function name matches the one in the message. The manager
 * is created on first use and kept, so later calls reuse it and pass it a fresh listener.
 */
package com.caltezo.okex.wiget.web.weex

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.caltezo.jsbridge.HandlerRegistry
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.weex.module.WeexJsBridgeManager
import com.caltezo.okex.wiget.web.WebViewJsBridge
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 * weex绑定的js回调
 */

class WeexJsBridgeModule(context: Context = OKexApp.appContext) : WXModule() {
    /**
     * Defaults to the application context, so the manager is built with that context unless a
     * caller supplies another.
     */
    val mContext = context
    var weexJsBridgeManager: WeexJsBridgeManager? = null

    /**
     * Builds the manager on the first call only; later calls hand the new listener to the existing
     * manager through setCallback.
     */
    private fun initJsBridgeManagerIfNeed(callback: WebViewJsBridge.JsCallback) {
        weexJsBridgeManager?.let {
            it.setCallback(callback)

        } ?: kotlin.run {
            weexJsBridgeManager = WeexJsBridgeManager(mContext, callback)
        }
    }

    /**
     * weex中统一使用该方法进行通信
     * @param jsonMessage 通信协议
     * @param successCallback 成功回调
     * @param failCallback 失败回调
     */
    @JSMethod(uiThread = true)
    fun execute(jsonMessage: String?, successCallback: JSCallback?, failCallback: JSCallback?) {
        // Null and "" are both rejected here, before any parsing.
        if (TextUtils.isEmpty(jsonMessage)) {
            Log.e("weex", "jsBridge->message is empty")
            invokeCallback(failCallback, "message is empty")
            return
        }
        val message = HandlerRegistry.parse(jsonMessage)
        if (message == null) {
            Log.e("weex", "jsBridge->invalid message:$jsonMessage")
            invokeCallback(failCallback, "invalid data format")
            return
        } else {
            Log.i("weex", "message:$jsonMessage")
            val successFuncName = message!!.success
            val failFuncName = message!!.fail
            // Both names are required because the listener below compares result names against
            // them to choose which Weex callback to fire.
            if (TextUtils.isEmpty(successFuncName) || TextUtils.isEmpty(failFuncName)) {
                invokeCallback(failCallback, "invalid func name:(successFuncName:$successFuncName failFuncName:$failFuncName)")
                Log.e("weex", "jsBridge->invalid func name:(successFuncName:$successFuncName failFuncName:$failFuncName)")
                return
            }

            // Installed before dispatch so that results produced while handling the message reach
            // this listener.
            initJsBridgeManagerIfNeed(object : WebViewJsBridge.JsCallback {
                override fun onResult(funcName: String, param: String) {
                    Log.i("weex", "jsBridge->callback(func:$funcName params:$param)")
                    // The success branch is tested first, so if both names are equal a result goes
                    // to success; a name matching neither is logged and dropped.
                    if (TextUtils.equals(funcName, successFuncName)) {
                        Log.d("weex", "success:$param")
                        invokeCallback(successCallback, param)
                    } else if (TextUtils.equals(funcName, failFuncName)) {
                        Log.d("weex", "fail:$param")
                        invokeCallback(failCallback, param)
                    }
                }
            })
            HandlerRegistry.dispatch(weexJsBridgeManager, message);

        }
    }

    /**
     * 显示吐司,调试使用
     */
    @JSMethod(uiThread = true)
    fun debugLog(message: String) {
        Toast.makeText(OKexApp.appContext, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * js回调接口
     */
    fun invokeCallback(callback: JSCallback?, param: Any) {
        // Null callbacks are skipped, so a Weex caller may omit either callback.
        if (callback != null) {
            callback.invoke(param)
        }
    }

    companion object {
        var MODULE_NAME = "jsbridge"
    }
}
