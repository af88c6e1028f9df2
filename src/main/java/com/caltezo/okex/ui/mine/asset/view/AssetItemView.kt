/*
 * Builds a labelled input row whose title, hint, slot button, separator line, length limit and
 * keyboard type come from the AssetItemView XML attributes. Each constructor runs init, which
 * inflates the layout, reads the attributes once and pushes them to the child views through
 * refreshViews. Callers then attach behaviour: a button click callback, a focus callback, and
 * plain or decimal-limiting text watchers that report the EditText itself. Values are read back as
 * raw text or as a Double.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.core.ktx.formatPlain
import com.caltezo.okex.R

/**
 * <p>  通用的带slot的输入框
 *
 *  title       left text view
 *  line        separator line
 *  hint        hint of inputView
 *  btnTitle    slot button text
 *
 */

class AssetItemView : RelativeLayout {

    private var titleView: TextView? = null
    private var container: LinearLayout? = null
    private var inputView: EditText? = null
    private var btnView: TextView? = null
    private var lineView: View? = null

    /**
     * These public fields are only pushed to the views by refreshViews during init, so changing
     * them later does not update the display; use setItemTitle or setItemHint instead.
     */
    var title: String? = null
    var hint: String? = null
    var btnTitle: String? = null
    var maxLength = -1
    var showBtn = false
    var showLine = true
    var showSub = true
    var itemInputType = 0

    constructor(context: Context?) : super(context) {
        init(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    fun init(context: Context?, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_asset, this)
        titleView = view.findViewById(R.id.tv_title)
        container = view.findViewById(R.id.ll_container)
        inputView = view.findViewById(R.id.et_input)
        btnView = view.findViewById(R.id.tv_btn)
        lineView = view.findViewById(R.id.line)

        // Attributes are read by position in the styleable array, so the indices must follow the
        // attribute order declared for AssetItemView. If typedArray is null, the !! assertions
        // below throw.
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.AssetItemView)
        title = typedArray?.getString(0)
        hint = typedArray?.getString(1)
        btnTitle = typedArray?.getString(2)
        maxLength = typedArray?.getInt(3, -1)!!
        showBtn = typedArray?.getBoolean(4, false)!!
        showLine = typedArray?.getBoolean(5, true)!!
        showSub = typedArray?.getBoolean(6, true)!!
        itemInputType = typedArray?.getInt(7, 0)!!
        typedArray?.recycle()
        refreshViews()
    }

    private fun refreshViews() {
        titleView?.text = title
        inputView?.hint = hint
        // The 0 to 3 codes pick plain text, password text, integer or decimal number; any other
        // value falls back to plain text.
        inputView?.inputType = when (itemInputType) {
            0 -> InputType.TYPE_CLASS_TEXT
            1 -> InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            2 -> InputType.TYPE_CLASS_NUMBER
            3 -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> InputType.TYPE_CLASS_TEXT
        }
        btnView?.text = btnTitle
        // The default of -1 leaves the filters alone; a positive value replaces the filter array
        // with one length filter.
        if (maxLength > 0) {
            inputView?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        btnView?.visibility = if (showBtn) View.VISIBLE else View.GONE
        lineView?.visibility = if (showLine) View.VISIBLE else View.GONE
        container?.visibility = if (!showSub) View.GONE else View.VISIBLE
    }

    fun setBtnClick(callback: () -> Unit) {
        btnView?.setOnClickListener(ClickListenerAdapter(callback))
    }

    fun getContent(): String {
        return inputView?.text.toString()
    }

    fun getNumber(): Double {
        var text = inputView?.text.toString()
        if (text.isNotEmpty() && text != ".") {
            return text.toDouble()
        } else {
            return 0.0
        }
    }

    /**
     * Each call adds one more listener, so repeated calls stack callbacks; the callback gets the
     * EditText, not the Editable.
     */
    fun setTextWatcher(afterTextChanged: (EditText?) -> Unit) {
        inputView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                afterTextChanged.invoke(inputView)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }


    /**
     * max is the number of digits allowed after the decimal point. Rewriting the text with setText
     * runs this watcher again on the corrected text, so for one keystroke the callback can fire
     * from the inner pass and again from the outer one.
     */
    fun setDecimalWatcher(max: Int, afterTextChanged: (EditText?) -> Unit) {
        setTextWatcher { input ->
            // 去掉一些特殊情况
            var text = input?.text.toString()
            if (text.isNotEmpty()) {
                if (text.contains(".")) {
                    //不允许输入小数，去掉后面的
                    if (max == 0) {
                        // With max 0 everything from the dot on is dropped: "12.5" becomes "12",
                        // and the rerun finds no dot and stops.
                        text = text.split(".")[0]
                        setTextAndCursor(input, text, text.length)
                    } else {
                        val arr = text.split(".")
                        if (arr[1].length > max) {
                            // Only when the fraction is too long is the value reformatted with
                            // formatPlain(max); shorter fractions are left as typed.
                            text = text.formatPlain(max)
                            setTextAndCursor(input, text, text.length)
                        }
                    }
                } else {
                    if (text.startsWith("0") && text.length > 1) {
                        // Strips leading zeros through a Long round trip, so "007" becomes "7"; a
                        // lone "0" stays because its length is 1.
                        text = text.toLong().toString()
                        setTextAndCursor(input, text, text.length)
                    }
                }
                // 去掉空白后为空时在前面补0
                val trim = text.trim()
                if (trim == "") {
                    // Text that is only whitespace gets a 0 in front, so "  " becomes "0  ".
                    val addZero = "0$text"
                    setTextAndCursor(input, addZero, addZero.length)
                }
            }

            // Requiring focus means changes made while the field is unfocused, such as
            // programmatic setText calls, do not reach the callback.
            if (input != null && input.isFocused) {
                afterTextChanged.invoke(input)
            }

        }
    }

    private fun setTextAndCursor(input: EditText?, text: String, cursor: Int) {
        input?.setText(text)
        // Cursor callers here always pass the text length, so the caret ends up after the last
        // character.
        input?.setSelection(cursor)
    }

    // ---------- 不变的需求 ----------- //
    fun setItemTitle(title: String) {
        titleView?.text = title
    }

    fun setItemHint(hint: String) {
        inputView?.hint = hint
    }

    fun setInputFocusListener(callback: (Boolean) -> Unit) {
        inputView?.onFocusChangeListener = FocusChangeListenerAdapter(callback)
    }

    /**
     * Wraps a Kotlin lambda as a View.OnClickListener and drops the clicked view.
     */
    private class ClickListenerAdapter(block: () -> Unit) : OnClickListener {
        private val callback = block
        override fun onClick(v: View?) {
            callback()
        }
    }

    /**
     * Forwards only the new focus state to the lambda.
     */
    private class FocusChangeListenerAdapter(block: (Boolean) -> Unit) : OnFocusChangeListener {
        val callback = block
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            callback(hasFocus)
        }
    }
}
