/*
 * Clips a view to a rounded rectangle over its full bounds. A negative radius, which is the
 * default, uses a tenth of the shorter side; any other radius goes through dpToPx with the view's
 * context.
 */
package com.caltezo.core.util

import android.graphics.Outline
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.view.ViewOutlineProvider
import com.caltezo.core.ktx.dpToPx

/**
 * DESCRIPTION: 圆角ViewOutlineProvider
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class RoundOutlineProvider(private val radius: Int = -1) : ViewOutlineProvider() {

  override fun getOutline(view: View, outline: Outline) {
    val r = if (radius < 0) {
      // Uses integer division in pixels; for example, a 200 by 120 view gives 12.
      Math.min(view.width, view.height) / 10
    } else {
      radius.toFloat().dpToPx(view.context)
    }
    outline.setRoundRect(0, 0, view.width, view.height, r.toFloat())
  }

}
