/*
 * Tints a drawable resource with a colour resource, resolving both through the application
 * context, so callers need no context of their own.
 */
package com.caltezo.core.res.drawable

import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import com.caltezo.core.app.CoreApplication

/** This drawable resource, tinted with the colour resource [colorRes]. */
fun Int.toTintedDrawable(@ColorRes colorRes: Int): Drawable {
    val context = CoreApplication.appContext
    // mutate() keeps the tint from reaching other drawables that share this resource's state.
    val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, this)!!.mutate())
    DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes))
    return drawable
}
