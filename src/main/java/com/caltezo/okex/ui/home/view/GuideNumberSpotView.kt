/*
 * Draws a column of filled dots down the horizontal centre of the view, in the window background
 * colour, repeating until the height runs out.
 */
package com.caltezo.okex.ui.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.caltezo.okex.R

class GuideNumberSpotView : View {

    /**
     * Built lazily on the first draw.
     */
    private val paint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.window_background_color)
            isAntiAlias = true
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) return

        // Dots one fifth of the width across, drawn down the centre with one dot's gap between them
        val circleRadis = (width / 5).toFloat()

        val cx = (width / 2).toFloat()
        // circleRadis holds a dot's diameter, so the first centre sits one and a half diameters
        // down. For example, width 50 gives diameter 10 and radius 5, with the first centre at 15.
        var cy = circleRadis / 2F + circleRadis

        // Centres step by two diameters while below the height. Width 50 and height 60 give dots
        // at 15, 35 and 55, the last one touching the bottom edge.
        while (cy < height) {
            canvas.drawCircle(cx, cy, circleRadis / 2F, paint)
            cy += circleRadis * 2F
        }
    }
}
