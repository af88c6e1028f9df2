/*
 * Draws a horizontal bar split at the percentage considerLong, green on the left and red on the
 * right, each part a rounded rectangle. A slanted seam is drawn over the split only when it lies
 * far enough from both ends. Colors, paint and path are created lazily and reused across draws.
 */
package com.caltezo.okex.ui.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.caltezo.okex.R

class PercentBarView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * Percentage of the width painted green, and the setter redraws. No range check is made, so
     * values outside 0..100 move the split past the view's edges.
     */
    var considerLong = 100
        set(value) {
            field = value
            invalidate()
        }

    private val mGreen by lazy {
        ContextCompat.getColor(context, R.color.primary_green_color)
    }

    private val mRed by lazy {
        ContextCompat.getColor(context, R.color.primary_red_color)
    }

    private val mPaint by lazy {
        Paint().apply { isAntiAlias = true }
    }

    private val mPath by lazy { Path() }

    /**
     * Needed because the float overload of drawRoundRect requires API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            mPaint.color = mGreen
            // Integer math truncates the split point: width 200 and considerLong 60 put it at x
            // 120. A corner radius of half the height gives round ends.
            drawRoundRect(0f, 0f, (width * considerLong / 100).toFloat(), height.toFloat(), (height / 2).toFloat(),
                    (height / 2).toFloat(), mPaint)
            mPaint.color = mRed
            drawRoundRect((width * considerLong / 100).toFloat(), 0f, width.toFloat(), height.toFloat(), (height / 2).toFloat(),
                    (height / 2).toFloat(), mPaint)
            // The seam spans one half-height on each side of the split, so height 20 with the
            // split at 120 gives l 110 and r 130.
            val l = (width * considerLong / 100 - height / 2).toFloat()
            val r = (width * considerLong / 100 + height / 2).toFloat()
            // Skipped when the seam would reach into either rounded end, for example when l is at
            // or below 10 with height 20.
            if (l <= height / 2 || r >= width - height / 2) return@run
            mPaint.color = mGreen
            // A green triangle with its vertical side at l and its tip at the top of r, then a
            // mirrored red one, so the color boundary runs diagonally from (l, height) to (r, 0).
            mPath.moveTo(l, 0f)
            mPath.lineTo(l, height.toFloat())
            mPath.lineTo(r, 0f)
            mPath.close()
            drawPath(mPath, mPaint)
            // Reset empties the shared path so the next triangle starts fresh.
            mPath.reset()
            mPaint.color = mRed
            mPath.moveTo(r, height.toFloat())
            mPath.lineTo(r, 0f)
            mPath.lineTo(l, height.toFloat())
            mPath.close()
            drawPath(mPath, mPaint)
            mPath.reset()

        }
    }
}
