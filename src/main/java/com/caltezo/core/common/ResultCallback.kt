/*
 * Adds a typed onSuccess result to the HTTP error callback.
 */
package com.caltezo.core.common

/**
 * 回调：成功和失败
 */

interface ResultCallback<T> : HttpErrorCallback {
    fun onSuccess(result: T)
}
