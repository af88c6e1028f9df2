/*
 * Draws a horizontal row of count equal dots centered in the view, filling the dot at currentIndex
 * with the select color and the rest with the normal color. Colors, gap and radius start from
 * resource defaults and are replaced by XML attributes when an attribute set is given.
 */
package com.caltezo.kyc.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.caltezo.core.ktx.dpToPx
import com.caltezo.kyc.R

class KycPointIndexView : View {

    private val tag = "KycPointIndexView"

    /**
     * Number of dots; onDraw draws nothing when it is 0 or 1.
     */
    var count = 0

    /**
     * Compared for equality with each dot index, so a value outside 0 until count leaves every dot
     * in the normal color.
     */
    var currentIndex: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private var normalColor = ContextCompat.getColor(context, R.color.list_divider_color)
    private var selectColor = ContextCompat.getColor(context, R.color.primary_blue_color)
    /**
     * Gap between neighbouring dots and the dot radius, both held as whole pixels converted from
     * dp.
     */
    private var margin = 10F.dpToPx(context)
    private var radius = 3F.dpToPx(context)

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // Attributes are read only when an attribute set exists, and the typed array is
            // recycled in finally even if a lookup throws.
            val a = context.obtainStyledAttributes(attrs, R.styleable.KycPointIndexView, 0, 0)
            try {
                count = a.getInt(R.styleable.KycPointIndexView_point_index_count, 0)
                normalColor = a.getColor(
                    R.styleable.KycPointIndexView_point_index_normal_color,
                    normalColor
                )
                selectColor = a.getColor(
                    R.styleable.KycPointIndexView_point_index_select_color,
                    selectColor
                )
                margin = a.getDimension(
                    R.styleable.KycPointIndexView_point_index_margin,
                    margin.toFloat()
                ).toInt()
                radius = a.getDimension(
                    R.styleable.KycPointIndexView_point_index_radius,
                    radius.toFloat()
                ).toInt()

            } finally {
                a.recycle()
            }
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (count > 1) {
            val viewWidth = width
            // Integer pixels: with count 3, radius 6 and margin 20 the row is 3*12 + 2*20 = 76
            // wide.
            val contentWidth = count * radius * 2 + (count - 1) * margin
            if (contentWidth > width) {
                Log.e(tag, "content width > view width")
            }
            // Centers the row, so a 200px view gives startX 62. A row wider than the view makes
            // startX negative, and the outer dots fall partly outside.
            val startX = (viewWidth - contentWidth) / 2
            val centerY = height / 2
            for (index in 0 until count) {
                if (currentIndex == index) {
                    paint.color = selectColor
                } else {
                    paint.color = normalColor
                }

                // Each step moves one diameter plus one gap, so the example's centers land at 68,
                // 100 and 132.
                val centerX = startX + radius + (margin + 2 * radius) * index
                canvas.drawCircle(centerX.toFloat(),
                    centerY.toFloat(), radius.toFloat(), paint)
            }
        }
    }


}
