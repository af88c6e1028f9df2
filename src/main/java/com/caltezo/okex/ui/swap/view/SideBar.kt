/*
 * Vertical index strip that draws a list of strings from top to bottom and reports which one the
 * finger is on. A touch maps its y position to an entry, marks that entry selected, tells the
 * listener and shows the entry in the optional text view. Lifting or cancelling the touch clears
 * the selection and hides that view.
 */
package com.caltezo.okex.ui.swap.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.okex.R

class SideBar : View {
    private val paint = Paint()
    private var listener: OnLetterChangedListener? = null
    private var selectedIndex = -1
    private var textDialog: TextView? = null
    private val indexList = ArrayList<String>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String)
    }

    fun setTextView(textDialog: TextView) {
        this.textDialog = textDialog
    }

    /**
     * A null list is ignored and the current entries stay; otherwise the entries are replaced and
     * the view is remeasured.
     */
    fun setIndex(list: ArrayList<String>?) {
        list?.let {
            indexList.clear()
            indexList.addAll(it)
            requestLayout()
        }
    }

    /**
     * Ignores the parent's specs and asks for 25dp of width and 15dp per entry, plus one extra
     * entry's height, so 10 entries ask for 165dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(25f.dpToPx(context), 15f.dpToPx(context) * (indexList.size + 1))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (indexList.size <= 0) {
            return
        }

        val height = height
        val width = width
        // Row height in pixels; for example, a 300px height with 10 entries gives 28, and entry i
        // is drawn with its baseline at 28*(i+1).
        val singleHeight = height / indexList.size - 2

        for (i in 0 until indexList.size) {
            // Drawing stops at the first empty string, so no entry after it is drawn.
            if (TextUtils.isEmpty(indexList[i])) {
                //屏蔽空list
                break
            }

            paint.color = ContextCompat.getColor(context, R.color.subtitle_color)
            paint.isAntiAlias = true
            paint.textSize = 13f.dpToPx(context).toFloat()
            // 选中的状态
            if (i == selectedIndex) {
                paint.color = ContextCompat.getColor(context, R.color.primary_blue_color)
                paint.isFakeBoldText = true
            }
            // 居中
            val xPos = width / 2 - paint.measureText(indexList[i]) / 2
            val yPos = (singleHeight * i + singleHeight).toFloat()
            canvas.drawText(indexList[i], xPos, yPos, paint)
            // Drops the selected color and bold so the next entry starts from plain settings,
            // which the lines above set again on each pass.
            paint.reset()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (indexList.size <= 0) return false
        val action = event.action
        val y = event.y
        val oldSelected = selectedIndex
        val listener = listener
        // Splits the full height evenly among the entries; for example, y 150 in a 300px view with
        // 10 entries gives 5. A touch above the view gives a negative index, which is ignored
        // below.
        val touchedIndex = Math.floor((y / height * indexList.size).toDouble()).toInt()

        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedIndex = -1
                invalidate()
                textDialog?.visibility = View.INVISIBLE
            }

            else -> if (oldSelected != touchedIndex) {
                if (touchedIndex in 0 until indexList.size) {
                    listener?.onLetterChanged(indexList[touchedIndex])
                    textDialog?.let {
                        it.text = indexList[touchedIndex]
                        it.visibility = View.VISIBLE
                    }
                    selectedIndex = touchedIndex
                    invalidate()
                }
            }
        }

        // Consumes every event once entries exist, so these touches are not passed on.
        return true
    }

    fun setOnTouchingLetterChangedListener(action: (String) -> Unit) {
        listener = object : OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                action(letter)
            }
        }
    }
}
