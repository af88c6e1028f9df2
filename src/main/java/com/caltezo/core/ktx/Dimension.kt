/*
 * Converts lengths between px, dp and sp with the context's display metrics, truncating each
 * result to an Int.
 */
package com.caltezo.core.ktx

import android.content.Context
import android.util.TypedValue

/**
 * 将px值转换为sp值，保证文字大小不变（DisplayMetrics类中属性scaledDensity）
 */
fun Float.pxToSp(context: Context): Int {
    val fontScale = context.resources.displayMetrics.scaledDensity
    // Dividing by scaledDensity 3.0 turns 45px into 15sp; toInt truncates, so 44px gives 14.
    return (this / fontScale).toInt()
}


/**
 * 根据手机的分辨率从dp的单位转换为px
 */
fun Float.dpToPx(context: Context): Int {
    val scale =  context.resources.displayMetrics
    // At density 2.75, 10dp gives 27.5 and toInt drops it to 27.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, scale).toInt()
}

/**
 * 根据手机的分辨率从sp的单位转化为px
 *
 */
fun Float.spToPx(context: Context): Int {
    val fontScale =context.resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, fontScale).toInt()
}
