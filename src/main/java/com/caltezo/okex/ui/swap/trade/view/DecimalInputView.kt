/*
 * Combines a title, a label and a decimal EditText in one frame, and rewrites typed numbers so
 * they keep the number of decimal places the user typed. The text watcher passes the current text
 * through applyPrecision. It then either hands the text to the change listener or writes the
 * reformatted value back into the field. A bus callback can clear the selected state, and
 * detaching drops subscriptions kept under this view.
 */
package com.caltezo.okex.ui.swap.trade.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.okex.R
import com.caltezo.okex.coin.DecimalInputFilter2
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class DecimalInputView protected constructor() : FrameLayout(null) {

    private val titleView: TextView by lazy {
        findView<TextView>(R.id.tv_title)
    }
    private val labelView: TextView by lazy {
        findView<TextView>(R.id.tv_label)
    }
    private val contentView: EditText by lazy {
        findView<EditText>(R.id.et_content)
    }

    private var textChangedListener: ((String) -> Unit)? = null
    private var focusChangedListener: ((Boolean) -> Unit)? = null

    /**
     * A bus callback registered under the given tag; on any event it unselects the given view,
     * whatever the content.
     */
    inner class ClearFocusCallback(private val view: View, tag: Any) : RxBus.EventCallback<String>(tag) {
        override fun onEvent(content: String) {
            view.isSelected = false
        }
    }

    class DecimalTextWatcher(val view: DecimalInputView) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // When the reformatted string differs, setText writes it back and puts the cursor at
            // the end. That edit reaches afterTextChanged again, where the text now matches, so
            // the listener sees only the settled value.
            view.applyPrecision(view.contentView.text.toString()) {
                if (view.contentView.text.toString() == it)
                    view.textChangedListener?.invoke(s.toString())
                else view.setText(it)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Empty text and a lone dot are passed on unchanged because they are not numbers yet.
     * Otherwise the digits after the first dot set the precision: "3.140" keeps 3 places. "12."
     * gets 0 places and has its dot appended again so typing can continue.
     */
    private fun applyPrecision(text: String, callback: (String) -> Unit) {
        if (text == "" || text == ".")
            return callback(text)

        val precision = if (text.contains(".")) text.split(".")[1].length else 0
        return callback(
            text.formatFixedZeros(precision) +
                    if (text.endsWith(".")) "." else ""
        )
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    fun setInputFilter(num: Int) {
        contentView.filters = arrayOf(DecimalInputFilter2(num))
    }

    fun setOnFocusChangeListener(listener: (event: Boolean) -> Unit) {
        focusChangedListener = listener
    }

    /**
     * Exceptions from unsubscribing are only printed, so super.onDetachedFromWindow still runs.
     */
    override fun onDetachedFromWindow() {
        try {
            SubHelper.unsubscribe(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    fun getContent(): String {
        return contentView.text.toString()
    }

    fun setText(text: String) {
        contentView.setText(text)
        contentView.setSelection(text.length)
    }

    fun setSelection(index: Int) {
        contentView.setSelection(index)
    }

    /**
     * Falls back to 0.0 whenever the text does not parse, for example "" or ".".
     */
    fun getDouble(): Double =
        try {
            getContent().toDouble()
        } catch (e: Exception) {
            0.0
        }

}
