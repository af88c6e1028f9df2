/*
 * Callback that receives any Throwable through onError.
 */
package com.caltezo.core.common

interface ThrowableCallback {
    fun onError(throwable: Throwable)
}
