/*
 * A vertical index bar that draws a column of letters and reports the letter under the finger as
 * the user drags along it. The entries live in a companion-object list, so every SideBar instance
 * draws and hit-tests the same entries; setIndex replaces them and requests a new layout. A touch
 * maps its y position to an entry and notifies the listener only when the entry changes. It also
 * mirrors the entry in the optional TextView and redraws with it highlighted until the finger
 * lifts.
 */
package com.caltezo.okex.ui.futures.view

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

    /**
     * -1 means no entry is highlighted.
     */
    private var selectedIndex = -1

    private var onTouchingLetterChangedListener: OnTouchingLetterChangedListener? = null

    private var textDialog: TextView? = null

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(letter: String)
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    fun setTextView(mTextDialog: TextView) {
        this.textDialog = mTextDialog
    }

    fun setIndex(list: ArrayList<String>?) {
        if (list != null) {
            getIndexList().clear()
            getIndexList().addAll(list)
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = 25f.dpToPx(context)
        // Ignores the parent's specs: the bar is 25 dp wide and 15 dp per entry plus one extra
        // row, so 10 entries give 165 dp.
        val height = 15f.dpToPx(context) * (getIndexList().size + 1)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val indexes = getIndexList()

        if (indexes.size > 0) {

            val height = height
            val width = width
            // An integer slot height with 2 px removed. For example, a bar 300 px tall with 10
            // entries gives 28, so entry i has its baseline at 28 * (i + 1).
            val singleHeight = height / indexes.size - 2

            indexes.forEachIndexed { i, data ->
                // Drawing stops at the first empty entry
                if (TextUtils.isEmpty(data)) {
                    return
                }
                paint.color = ContextCompat.getColor(context, R.color.subtitle_color)
                paint.isAntiAlias = true
                paint.textSize = 13f.dpToPx(context).toFloat()

                if (i == selectedIndex) {
                    paint.color = ContextCompat.getColor(context, R.color.primary_blue_color)
                    paint.isFakeBoldText = true
                }
                val xPos = width / 2 - paint.measureText(data) / 2
                val yPos = (singleHeight * i + singleHeight).toFloat()
                canvas.drawText(data, xPos, yPos, paint)

                // Reset so the highlight color and bold text never carry over to the next entry.
                paint.reset()
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        // With no entries the touch is refused, so the rest of that gesture is not delivered here.
        if (getIndexList().size <= 0) {
            return false
        }

        val action = event.action
        val y = event.y
        val oldIndex = selectedIndex
        val listener = onTouchingLetterChangedListener
        // Proportional mapping: y 145 on a 300 px bar with 10 entries gives 4.83, which truncates
        // to entry 4. Indexes outside the list are ignored below.
        val newIndex = (y / height * getIndexList().size).toInt()

        when (action) {
            // Lifting or cancelling clears the highlight and hides the TextView without notifying
            // the listener.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedIndex = -1
                invalidate()
                textDialog?.visibility = View.INVISIBLE
            }
            else -> {
                if (oldIndex != newIndex) {
                    if (newIndex in 0 until getIndexList().size) {
                        listener?.onTouchingLetterChanged(getIndexList()[newIndex])
                        textDialog?.let {
                            it.text = getIndexList()[newIndex]
                            it.visibility = View.VISIBLE
                        }
                        selectedIndex = newIndex
                        invalidate()
                    }
                }
            }
        }
        // Every event is consumed while entries exist.
        return true
    }


    fun setOnTouchingLetterChangedListener(action: (String) -> Unit) {
        this.onTouchingLetterChangedListener = LetterChangedAdapter(action)
    }

    private class LetterChangedAdapter(private val action: (String) -> Unit) : OnTouchingLetterChangedListener {
        override fun onTouchingLetterChanged(letter: String) {
            action(letter)
        }
    }

    companion object {
        private val indexList = ArrayList<String>()

        fun getIndexList(): ArrayList<String> {
            return indexList
        }
    }

    private val paint = Paint()
}
