/*
 * Draws a key/value row with an optional heading above it, inflated into this LinearLayout and set
 * up from XML attributes once, at construction. The styled attributes are read by index: 0 is the
 * heading, 1 the key text and 2 the key color, which defaults to title_color. Later setters change
 * the text; the value setters skip empty input, so the previous value stays on screen.
 */
package com.caltezo.okex.ui.mine.asset.recharge.order

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R

class RechargeOrdersConfirmItem(context: Context, val attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val topView: TextView
    private val keyView: TextView
    private val valueView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.item_recharge_orders_confirm, this)

        topView = findView(R.id.tv_top)
        keyView = findView(R.id.item_key)
        valueView = findView(R.id.item_value)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RechargeOrdersConfirmItem)

        val top = typedArray.getString(0)
        // A missing or empty heading attribute hides the heading; setTopText later changes only
        // its text, not its visibility.
        topView.visibility = if (TextUtils.isEmpty(top)) View.GONE else View.VISIBLE
        topView.text = top
        keyView.text = typedArray.getString(1)

        keyView.setTextColor(typedArray.getColor(2, context.resources.getColor(R.color.title_color)))

        // Recycled only after the last attribute read, since the array must not be used
        // afterwards.
        typedArray.recycle()
    }

    fun setKeyText(str: String) {
        keyView.text = str
    }

    /**
     * Null or empty input leaves the current value text unchanged rather than clearing it.
     */
    fun setValueText(s: String?) {
        if (!TextUtils.isEmpty(s)) {
            valueView.text = s
        }
    }

    fun setTopText(str: String) {
        topView.text = str
    }

    fun setValueTextAndColor(text: String, color: Int) {
        if (!TextUtils.isEmpty(text)) {
            valueView.text = text
        }
        // The color is applied even when the text was empty and therefore skipped.
        valueView.setTextColor(color)

    }


}
