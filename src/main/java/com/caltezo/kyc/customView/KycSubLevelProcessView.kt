/*
 * Draws a horizontal step indicator by splitting the width into equal columns, one per label in
 * dataList, each holding a dot, its label and a line toward the next column. Steps up to and
 * including currentCompleteStep use the complete color, the current one also gets an outer ring,
 * and later steps use the normal color. Defaults come from resources and XML attributes override
 * them. The paints are built only after that, so they pick up the final sizes. Changing dataList
 * or currentCompleteStep redraws.
 */
package com.caltezo.kyc.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.spToPx
import com.caltezo.kyc.R

class KycSubLevelProcessView : View {

    // paints
    private lateinit var textPaint: Paint
    /**
     * The paints are shared across all steps in onDraw, so style and color are set again before
     * every draw call.
     */
    private lateinit var pointPaint: Paint
    private lateinit var linePaint: Paint

    /**
     * Attributes
     * */

    // colors
    private var normalColor = ContextCompat.getColor(context, R.color.hint_color)
    private var completeColor = ContextCompat.getColor(context, R.color.primary_blue_color)

    // text size
    private var textSize = 12F.spToPx(context).toFloat()

    // point attributes
    private var currentStrokeCircleSize = 4F.dpToPx(context).toFloat()
    /**
     * Ring radius for the current step, drawn with the stroke width above. With both at the 4dp
     * defaults the stroke spans 2dp to 6dp from the center, which leaves a 2dp ring outside the
     * 4dp filled dot.
     */
    private var currentStrokeCircleRadius = 4F.dpToPx(context).toFloat()
    private var currentStrokeCircleColor = ContextCompat.getColor(context, R.color.widget_disable_color)
    private var pointRadius = 4F.dpToPx(context).toFloat()

    // line size
    private var lineHeight = 1F.dpToPx(context).toFloat()

    // point line margin
    private var pointLineMargin = 15F.dpToPx(context).toFloat()

    // sub list data
    var dataList: Array<String>? = null
        set(value) {
            // One label per column; it can also come from the sub_list string array attribute.
            field = value
            invalidate()
        }

    // current step
    var currentCompleteStep = 0
        set(value) {
            // Every index up to and including this one counts as complete, and a negative value
            // leaves all steps in the normal color.
            field = value
            invalidate()
        }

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

    /**
     * Init access attributes
     *
     * @param context context
     * @param attrs AttributeSet?
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.KycSubLevelProcessView, 0, 0)
            try {
                // colors
                normalColor = a.getColor(
                    R.styleable.KycSubLevelProcessView_normal_color,
                    normalColor
                )
                completeColor = a.getColor(
                    R.styleable.KycSubLevelProcessView_complete_color,
                    completeColor
                )
                // text size
                textSize = a.getDimension(
                    R.styleable.KycSubLevelProcessView_text_size,
                    textSize
                )
                // point attr
                currentStrokeCircleSize = a.getDimension(
                    R.styleable.KycSubLevelProcessView_current_Stroke_circle_size,
                    currentStrokeCircleSize
                )
                currentStrokeCircleColor = a.getColor(
                    R.styleable.KycSubLevelProcessView_current_Stroke_circle_color,
                    currentStrokeCircleColor
                )
                currentStrokeCircleRadius = a.getDimension(
                    R.styleable.KycSubLevelProcessView_current_Stroke_circle_radius,
                    currentStrokeCircleRadius
                )
                pointRadius = a.getDimension(
                    R.styleable.KycSubLevelProcessView_point_radius,
                    pointRadius
                )
                // line
                lineHeight = a.getDimension(
                    R.styleable.KycSubLevelProcessView_line_height,
                    lineHeight
                )
                pointLineMargin = a.getDimension(
                    R.styleable.KycSubLevelProcessView_point_line_margin,
                    pointLineMargin
                )

                // step array
                val stepListId = a.getResourceId(R.styleable.KycSubLevelProcessView_sub_list, 0)
                // A resource id of 0 means the attribute is absent, so the labels stay unset and
                // nothing is drawn until dataList is assigned.
                if (stepListId != 0) {
                    dataList = context.resources.getStringArray(stepListId)
                }

            } finally {
                a.recycle()
            }
        }

        // Runs even without attributes, so the lateinit paints exist before the first onDraw.
        initPaints()
    }

    /**
     * Init paints
     * */
    private fun initPaints() {
        // text paint
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Centered alignment places the middle of each label on the dot's x.
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = textSize

        // point paint
        pointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        pointPaint.strokeWidth = currentStrokeCircleSize

        // line paint
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint.strokeWidth = lineHeight
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (dataList != null) {
            // Integer width per column: a 300px view with three labels gives 100px columns and
            // centers at 50, 150 and 250.
            val preStepWidth = width / dataList!!.size
            // Dots and lines sit at one third of the height, and label baselines sit at two thirds
            // (2 * centerY).
            val centerY = height / 3
            dataList!!.forEachIndexed { index, string ->

                val cx = ((index + 0.5) * preStepWidth).toFloat()

                // completed point
                if (index <= currentCompleteStep) {
                    if (index == currentCompleteStep) {
                        // The ring is drawn before the filled dot, so the dot covers the inner
                        // part of the stroke.
                        pointPaint.style = Paint.Style.STROKE
                        pointPaint.color = currentStrokeCircleColor
                        canvas!!.drawCircle(cx, centerY.toFloat(), currentStrokeCircleRadius, pointPaint)
                    }
                    pointPaint.style = Paint.Style.FILL
                    pointPaint.color = completeColor
                    canvas!!.drawCircle(cx, centerY.toFloat(), pointRadius, pointPaint)
                    // text
                    textPaint.color = completeColor
                    canvas.drawText(dataList!![index], cx, (2 * centerY).toFloat(), textPaint)
                    // line
                    if (index < (dataList!!.size - 1)) {
                        linePaint.color = completeColor
                        // The line runs from pointLineMargin right of this dot to pointLineMargin
                        // left of the next center. With 100px columns and a 15px margin, step 0's
                        // line spans 65 to 135. The current step's outgoing line also uses the
                        // complete color.
                        canvas.drawLine(cx + pointLineMargin, centerY.toFloat(), ((index + 1.5) * preStepWidth - pointLineMargin).toFloat(), centerY.toFloat(), linePaint)
                    }
                } else {
                    pointPaint.style = Paint.Style.FILL
                    pointPaint.color = normalColor
                    // normal point
                    canvas!!.drawCircle(cx, centerY.toFloat(), pointRadius, pointPaint)
                    // text
                    textPaint.color = normalColor
                    canvas.drawText(dataList!![index], cx, (2 * centerY).toFloat(), textPaint)
                    // line
                    if (index < (dataList!!.size - 1)) {
                        linePaint.color = normalColor
                        // This line has the same span as in the completed case but uses the normal
                        // color, and the last column gets no line.
                        canvas.drawLine(cx + pointLineMargin, centerY.toFloat(), ((index + 1.5) * preStepWidth - pointLineMargin).toFloat(), centerY.toFloat(), linePaint)
                    }
                }
            }
        }
    }

}
