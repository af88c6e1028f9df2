/*
 * Exposes the application context held by CoreApplication through three accessors, each of which
 * reads it again on every call.
 */
package com.caltezo.core.app2

import android.content.Context
import com.caltezo.core.app.CoreApplication

/**
 * Context 工具类
 */
object AppContextHolder {

    @get:JvmName("context")
    val context: Context
        get() {
            return CoreApplication.appContext
        }

    @JvmStatic
    fun get(): Context = context

    @JvmStatic
    fun getContext(): Context = context

}
