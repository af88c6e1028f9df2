/*
 * Adapts a Kotlin lambda to HttpCallback.SimpleHttpCallback. Each constructor passes host, plus an
 * optional key and showErrorToast flag, to the matching superclass constructor and stores the
 * lambda. onResponse invokes the lambda with the response and returns true.
 */
package com.caltezo.core.common

import com.caltezo.core.net.http.HttpCallback

class SimpleCallback<T> : HttpCallback.SimpleHttpCallback<T> {

    var callback: (T) -> Unit

    constructor(host: Any, callback: (T) -> Unit) : super(host) {
        this.callback = callback
    }

    constructor(host: Any, key: String, callback: (T) -> Unit) : super(host, key) {
        this.callback = callback
    }

    constructor(host: Any, showErrorToast: Boolean, callback: (T) -> Unit) : super(host, showErrorToast) {
        this.callback = callback
    }

    constructor(host: Any, key: String, showErrorToast: Boolean, callback: (T) -> Unit) : super(host, key, showErrorToast) {
        this.callback = callback
    }

    override fun onResponse(response: T): Boolean {
        callback.invoke(response)
        return true
    }
}
