/*
 * A TextView whose String setter shows everything from the first decimal point onward at half
 * size. The CharSequence override only delegates to the superclass.
 */
package com.caltezo.otc.b2c.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.widget.TextView

class DecimalTextView : TextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setText(text: CharSequence, type: BufferType) {
        super.setText(text, type)
    }

    fun setText(text: String) {
        val point = text.indexOf(".")
        val spanText = SpannableString(text)
        // Example: "12.34" has its point at 2, so ".34" (indices 2 to 5) is halved. With no dot
        // (-1) or a leading dot (0), no span is added.
        if (point > 0) {
            spanText.setSpan(RelativeSizeSpan(0.5f), point, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        setText(spanText, TextView.BufferType.NORMAL)
    }

}
