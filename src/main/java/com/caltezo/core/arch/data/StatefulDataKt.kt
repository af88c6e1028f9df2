/*
 * Routes a StatefulData to the matching callback method, and throws IllegalArgumentException for
 * an invalid one such as success(null).
 */
package com.caltezo.core.arch.data

fun <T : Any> StatefulData<T>.handleResult(callback: StatefulData.ResultCallback<T>) {
    if (isValid()) {
        when (status) {
            StatefulData.Status.SUCCESS -> data?.run { callback.onSuccess(this) }
            StatefulData.Status.LOADING -> callback.onLoading()
            StatefulData.Status.ERROR -> error?.run { callback.onError(this) }
        }
    } else {
        throw IllegalArgumentException("StatefulData is invalid")
    }
}
