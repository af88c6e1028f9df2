/*
 * Inflates a one-row layout into this LinearLayout and fills an optional top line, a key label and
 * a value label. The init block reads the topText and keyText XML attributes once, and the setters
 * change the texts later at runtime. setValueText and setTopText ignore empty input and keep the
 * current text.
 */
package com.caltezo.otc.c2c.trade.confirm.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.otc.R

class C2CTradeConfirmItem(context: Context, val attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val topView: TextView
    private val keyView: TextView
    private val valueView: TextView
    private val containerView: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.item_legal_trade_confirm, this)
        topView = findView(R.id.tv_top)
        keyView = findView(R.id.item_key)
        valueView = findView(R.id.item_value)
        containerView = findView(R.id.ll_container)
        // The attribute array is read for both texts and only then recycled, so every getString
        // call must come before the recycle at the end of init.
        val array = context.obtainStyledAttributes(attrs, R.styleable.C2CTradeConfirmItem)

        val topText = array.getString(R.styleable.C2CTradeConfirmItem_topText)
        // The top row shows only when the topText attribute is non-empty. setTopText with a
        // non-empty string shows it, even on an item declared without topText.
        topView.visibility = if (TextUtils.isEmpty(topText)) View.GONE else View.VISIBLE
        topView.text = topText
        keyView.text = array.getString(R.styleable.C2CTradeConfirmItem_keyText)

        array.recycle()
    }

    /**
     * Null or empty text is ignored, so this method cannot clear the value back to blank.
     */
    fun setValueText(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            valueView.text = text
        }
    }

    fun setTopText(text: String) {
        if (!TextUtils.isEmpty(text)) {
            topView.text = text
            topView.visibility = View.VISIBLE
        }
    }

    /**
     * Unlike the other two setters, this one also assigns an empty string.
     */
    fun setKeyText(text: String) {
        keyView.text = text
    }
}
