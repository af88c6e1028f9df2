package com.caltezo.core.util

import android.content.Context

/** The same helper as [ScreenUtils]. */
typealias ScreenUtil = ScreenUtils

/**
 * Screen size in pixels.
 */
class ScreenUtils {
    companion object {
        @JvmStatic
        fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    }
}
