package com.caltezo.core.common

import com.caltezo.core.net.http.HttpCallback

class SimpleCallback<T> : HttpCallback.SimpleHttpCallback<T> {

    var callback: (T) -> Unit

    constructor(obj: Any, callback: (T) -> Unit) : super(obj) {
        this.callback = callback
    }

    constructor(obj: Any, key: String, callback: (T) -> Unit) : super(obj, key) {
        this.callback = callback
    }

    constructor(obj: Any, showErrorToast: Boolean, callback: (T) -> Unit) : super(obj, showErrorToast) {
        this.callback = callback
    }

    constructor(obj: Any, key: String, showErrorToast: Boolean, callback: (T) -> Unit) : super(obj, key, showErrorToast) {
        this.callback = callback
    }

    /**
     * Every response goes to the lambda and true is always returned. The constructors only mirror
     * the base class ones.
     */
    override fun onResponse(response: T): Boolean {
        callback.invoke(response)
        return true
    }
}
