/*
 * Shows an unread count as white 10sp text centred on a red badge drawable, styled once in the
 * initializer; setNum then sets both visibility and label.
 */
package com.caltezo.core.util

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.caltezo.core.R

/** A red badge with an unread count: hidden at 0, "99+" above 99. */
class RedPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setBackgroundResource(R.drawable.core_shared_red_point)
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        gravity = Gravity.CENTER
    }

    fun setNum(num: Int) {
        // Zero and negative counts use GONE, so the badge takes no space. 150 shows as 99+, and 7
        // as 7.
        visibility = if (num > 0) View.VISIBLE else View.GONE
        text = if (num > 99) "99+" else num.toString()
    }
}
