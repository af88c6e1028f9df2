/*
 * Keeps callbacks under string keys and hands each response or HTTP error to every registered
 * callback; subclasses fix the request and response types.
 */
package com.caltezo.okex.ui.home.base

import com.caltezo.core.common.ResultCallback
import com.caltezo.core.net.http.HttpException

abstract class BaseDataModel<REQ, RESP> {

    /**
     * Registering under an existing key replaces that callback, and dispatch follows hash order
     * rather than registration order.
     */
    private val listeners = hashMapOf<String, ResultCallback<RESP>>()

    fun addListener(key: String, callback: ResultCallback<RESP>) {
        listeners[key] = callback
    }

    fun removeListener(key: String) {
        listeners.remove(key)
    }

    fun dispatchResponse(resp: RESP) {
        listeners.values.map { callback ->
            callback.onSuccess(resp)
        }
    }

    fun dispatchError(e: HttpException) {
        listeners.values.map { callback ->
            callback.onHttpError(e)
        }
    }
}
