/*
 * Gives Java callers a static helper that passes the drawable and color resource ids to the
 * toTintedDrawable extension.
 */
package com.caltezo.core.drawable.util

import android.graphics.drawable.Drawable
import com.caltezo.core.res.drawable.toTintedDrawable

object DrawableUtils {
    /** The same as [toTintedDrawable]. */
    @JvmStatic
    fun tintedIcon(drawableRes: Int, colorRes: Int): Drawable = drawableRes.toTintedDrawable(colorRes)
}
