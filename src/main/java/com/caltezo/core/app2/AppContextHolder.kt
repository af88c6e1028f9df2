package com.caltezo.core.app2

import android.content.Context
import com.caltezo.core.app.CoreApplication

/**
 * Context 工具类
 */
object AppContextHolder {

    val context: Context
        get() {
            // Read on each access, so it returns whatever CoreApplication holds at that moment.
            return CoreApplication.appContext
        }

}
