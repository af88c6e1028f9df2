/*
 * A numeric input box with a title and a label around a text field, inflated from a layout into
 * this FrameLayout. The constructor reads the title and label from styled attributes, then
 * initView wires the listeners and applies both texts. A click on the frame or on the field moves
 * focus into the field, puts the cursor at the end, asks for the soft keyboard and marks the view
 * selected. Every text change is passed on to the registered listener. A bus event clears only the
 * selected state, and detaching passes this view to SubHelper.unsubscribe.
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
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.DecimalInputFilter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class FuturesInputView : FrameLayout {

    private val tv_title by lazy { findView<TextView>(R.id.tv_title) }
    private val tv_label by lazy { findView<TextView>(R.id.tv_label) }
    private val et_content by lazy { findView<EditText>(R.id.et_content) }
    /**
     * Holds the styled title until initView applies it, and stays empty when the attribute is
     * missing.
     */
    private var titleText = ""
    private var labelText = ""

    /**
     * Stays null until setOnTextChangedListener is called, so edits made before that reach no one.
     */
    private var onTextChangedListener: ((String) -> Unit)? = null


    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        attrs?.apply {
            val typedArray = context?.obtainStyledAttributes(this, R.styleable.FuturesInputView)
            typedArray?.apply {
                // Indexes 0 and 1 follow the attribute order inside the FuturesInputView
                // styleable, so that order decides which text is the title.
                titleText = getString(0) ?: ""
                labelText = getString(1) ?: ""
            }
            typedArray?.recycle()
        }
        // Runs after the attributes are read so that the setTitle and setLabel calls at its end
        // see them.
        initView()
    }

    fun initView() {
        // Inflating with this view as parent returns this view, so rootView.isSelected below
        // toggles this view's own selected state.
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_futures_input, this)

        setBackgroundResource(R.drawable.futures_trade_edit_box)

        // Only the selected look is cleared; focus and the keyboard are left as they are.
        RxBus.observe("event_futures_clear_focus").subscribe(object : RxBus.EventCallback<String>(this@FuturesInputView) {
            override fun onEvent(t: String?) {
                rootView.isSelected = false
            }
        })

        // When the field is not focused, requesting focus is enough because the focus listener
        // then moves the cursor and shows the keyboard. When it is already focused no focus change
        // fires, so focusContent does the same work directly.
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
            // Selected tracks focus both ways, so losing focus also clears it.
            rootView.isSelected = hasFocus
        }
        // A tap on an already focused field fires no focus change, so the keyboard is asked for
        // here.
        et_content.setOnClickListener {
            focusContent(rootView)
        }

        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // Fires on every edit, including those made by setText, and skips null sequences.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (charSequence != null) {
                    onTextChangedListener?.invoke(charSequence.toString())
                }
            }
        })

        setTitle(titleText)
        setLabel(labelText)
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

    /**
     * Replaces any filters already set on the field with this single one.
     */
    fun setInputFilter(digits: Int) {
        et_content.filters = arrayOf(DecimalInputFilter(digits))
    }

    fun setOnTextChangedListener(listener: (String) -> Unit) {
        onTextChangedListener = listener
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

    /**
     * setText goes through the watcher, so the listener also sees programmatic text; for example,
     * setText("1.5") leaves the cursor at index 3.
     */
    fun setText(s: String) {
        et_content.setText(s)
        et_content.setSelection(s.length)
    }

    fun setSelection(index: Int) {
        et_content.setSelection(index)
    }
}
