/*
 * Callback that receives an HttpException through onHttpError.
 */
package com.caltezo.core.common

import com.caltezo.core.net.http.HttpException

interface HttpErrorCallback {
    fun onHttpError(e: HttpException)
}
