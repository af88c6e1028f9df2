/*
 * Draws, after the text, either a line along the bottom edge whose colour follows the view's
 * state, or a StateListDrawable stretched over the whole view. init reads l_color, h_height and
 * bg_color from attributes. When a line colour is given it takes precedence and the drawable is
 * not drawn. State changes re-pick the drawable item through drawableStateChanged, while the line
 * colour is looked up again on every onDraw.
 */
package com.caltezo.core.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.widget.TextView
import com.caltezo.core.R

class UnderLineTextView : TextView {

    var underlinePaint: Paint? = null

    var drawables: StateListDrawable? = null

    var colors: ColorStateList? = null

    var lineHeight = 0f

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun init(context: Context?, attrs: AttributeSet?) {
        var array = context!!.theme.obtainStyledAttributes(attrs, R.styleable.UnderLineTextView, 0, 0)
        val lineColorId = array.getResourceId(R.styleable.UnderLineTextView_l_color, 0)
        // Thickness in pixels, 0 when unset; a stroke width of 0 draws a one-pixel hairline.
        lineHeight = array.getDimension(R.styleable.UnderLineTextView_h_height, 0f)
        // no line color configured: leave colors unset instead of looking up resource 0
        colors = if (lineColorId != 0) resources.getColorStateList(lineColorId) else null
        // Only a state-list drawable is kept; a plain colour or other drawable leaves drawables
        // null.
        if (array.getDrawable(R.styleable.UnderLineTextView_bg_color) is StateListDrawable) {
            drawables = array.getDrawable(R.styleable.UnderLineTextView_bg_color) as StateListDrawable
            // Gives the drawable the view's current state before the first state change arrives.
            drawables!!.state = drawableState
        }
        underlinePaint = Paint().apply {
            style = Paint.Style.FILL
            flags = Paint.ANTI_ALIAS_FLAG
            strokeWidth = lineHeight
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // The state list picks its item from the view's state; a new item needs a redraw.
        if (drawables?.setState(drawableState) == true) invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        when {
            this.colors != null -> {
                // States with no matching entry get transparent, so no line is visible.
                underlinePaint!!.color = this.colors!!.getColorForState(drawableState, Color.TRANSPARENT)
                // The stroke is centred on this y, so with height 100 and width 4 it covers 94 to
                // 98.
                var startY = (this.measuredHeight.toFloat() - underlinePaint!!.strokeWidth)
                var endX = this.measuredWidth.toFloat()
                var endY = (this.measuredHeight.toFloat() - underlinePaint!!.strokeWidth)
                canvas!!.drawLine(0f, startY, endX, endY, underlinePaint)
            }
            drawables != null -> {
                // Bounds are in the view's own coordinates, from its top-left corner to its width
                // and height.
                drawables!!.bounds = Rect(0, 0, right - left, bottom - top)
                drawables!!.draw(canvas)
            }
            else -> {
                return
            }
        }
    }

}
