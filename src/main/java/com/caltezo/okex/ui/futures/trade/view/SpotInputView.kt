/*
 * A spot-trade variant of the same framed numeric input, with a title and a label around a text
 * field. Focus, clicks, the keyboard and the selected state work as in the futures box, and an
 * optional callback also hears each focus change. After every edit, the text watcher rebuilds the
 * text through formatDecimal. If the result differs, it writes it back with setText, which runs
 * the watcher again. The text listener is only called on a pass where the text already equals its
 * formatted form. Helper methods parse the content as a Double and fall back to false or 0.0 when
 * it is empty or not a number.
 */
package com.caltezo.okex.ui.futures.trade.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.DecimalInputFilter2
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class SpotInputView : FrameLayout {

    private val tv_title by lazy { findView<TextView>(R.id.tv_title) }
    private val tv_label by lazy { findView<TextView>(R.id.tv_label) }
    private val et_content by lazy { findView<EditText>(R.id.et_content) }
    private var titleText = ""
    private var labelText = ""

    private var onTextChangedListener: ((String) -> Unit)? = null
    /**
     * Called with the new focus state after the cursor, keyboard and selected state are handled;
     * null until set.
     */
    private var focusChangeCallback: ((Boolean) -> Unit)? = null


    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        attrs?.apply {
            val typedArray = context?.obtainStyledAttributes(this, R.styleable.SpotInputView)
            typedArray?.apply {
                // Indexes 0 and 1 follow the attribute order inside the SpotInputView styleable.
                titleText = getString(0) ?: ""
                labelText = getString(1) ?: ""
            }
            typedArray?.recycle()
        }
        initView()
    }

    fun initView() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_spot_input, this)

        setBackgroundResource(R.drawable.spot_trade_edit_box)

        // Only the selected look is cleared; the field keeps its focus.
        RxBus.observe("event_spot_clear_focus").subscribe(object : RxBus.EventCallback<String>(this@SpotInputView) {
            override fun onEvent(t: String?) {
                rootView.isSelected = false
            }
        })

        setOnClickListener {
            if (!et_content.hasFocus()) {
                et_content.requestFocus()
            } else {
                focusContent(rootView)
            }
        }

        et_content.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                et_content.setSelection(et_content.text.length)
                showKeyboard()
            }
            rootView.isSelected = hasFocus
            // Runs for both gaining and losing focus, after the selected state is updated.
            focusChangeCallback?.invoke(hasFocus)
        }
        et_content.setOnClickListener {
            focusContent(rootView)
        }

        // The watcher reads and rewrites et_content, so it must be added after the layout is
        // inflated.
        et_content.addTextChangedListener(ContentTextWatcher())

        setTitle(titleText)
        setLabel(labelText)
    }

    inner class ContentTextWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Reads the field itself rather than the editable argument; both hold the same text
            // here.
            formatDecimal(et_content.text.toString()) {
                if (et_content.text.toString() == it) {
                    // Equal text means it is already in formatted form, so only then is the
                    // listener told.
                    onTextChangedListener?.invoke(editable.toString())
                } else {
                    // Writing the formatted text runs afterTextChanged again with the new value
                    // and moves the cursor to the end.
                    setText(it)
                }
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }
    }

    /**
     * 格式化小数，保留输入末尾的小数点
     */
    private fun formatDecimal(valueStr: String, bFunc: (String) -> Unit) {
        // Empty text and a lone dot are passed back unchanged and never reach formatFixedZeros.
        if (valueStr == "" || valueStr == ".") {
            bFunc(valueStr)
        } else {
            // Scale is the count of digits after the dot, for example "12.340" splits into "12"
            // and "340", giving 3. With "12." the part after the dot is empty, giving 0.
            val scale = if (valueStr.contains(".")) {
                valueStr.split(".")[1].length
            } else {
                0
            }
            // A trailing dot is appended again, so "12." is formatted with scale 0 and then gets
            // its dot back, letting the user keep typing decimals.
            bFunc(valueStr.formatFixedZeros(scale) + if (valueStr.endsWith(".")) "." else "")
        }
    }

    private fun focusContent(rootView: View) {
        et_content.setSelection(et_content.text.length)
        showKeyboard()
        rootView.isSelected = true
    }

    fun showKeyboard() {
        val imm = OKexApp.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_content, 0)
    }

    fun setTitle(title: String) {
        tv_title.text = title
    }

    fun setLabel(label: String) {
        tv_label.text = label
    }

    fun setInputFilter(digits: Int) {
        // Replaces any filters already set on the field with this single one.
        et_content.filters = arrayOf(DecimalInputFilter2(digits))
    }

    fun setOnTextChangedListener(listener: (String) -> Unit) {
        onTextChangedListener = listener
    }

    /**
     * Takes a Kotlin lambda, which is a different overload from View's own
     * setOnFocusChangeListener. It reports focus of the inner field, not of this frame.
     */
    fun setOnFocusChangeListener(listener: (Boolean) -> Unit) {
        focusChangeCallback = listener
    }

    fun hasContentFocus() = et_content.hasFocus()

    override fun onDetachedFromWindow() {
        try {
            SubHelper.unsubscribe(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    fun getContent(): String = et_content.text.toString()

    fun setText(s: String) {
        et_content.setText(s)
        et_content.setSelection(s.length)
    }

    fun setSelection(index: Int) {
        et_content.setSelection(index)
    }

    /**
     * Empty text fails the length check, and text that is not a number throws and gives false;
     * "0.5" gives true.
     */
    fun hasPositiveValue(): Boolean {
        return try {
            getContent().length > 0 && getContent().toDouble() > 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * "0." parses to 0.0 and gives true, while "." throws and gives false, as does empty text.
     */
    fun isZeroValue(): Boolean {
        return try {
            getContent().length > 0 && getContent().toDouble() == 0.0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Empty or unparsable text gives 0.0, the same as a typed zero, so use isZeroValue to tell
     * them apart.
     */
    fun getDouble(): Double {
        return try {
            getContent().toDouble()
        } catch (e: Exception) {
            0.0
        }
    }
}
