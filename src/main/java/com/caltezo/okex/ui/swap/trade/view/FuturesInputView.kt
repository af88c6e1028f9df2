/*
 * Builds a boxed input field from a layout with a title, a label and an EditText, and manages its
 * focus, its selected look and the soft keyboard. The constructors read the title and label from
 * XML attributes; setupViews then inflates the layout, wires the listeners and applies both texts.
 * Gaining focus moves the cursor to the end, opens the keyboard and marks the inflated view
 * selected, and a bus event clears that mark. Each text change goes straight to the listener set
 * through setOnTextChangedListener.
 */
package com.caltezo.okex.ui.swap.trade.view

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

/**
 * @Description 交易输入模块view
 */
class FuturesInputView : FrameLayout {

    private val titleView: TextView by lazy {
        findView<TextView>(R.id.tv_title)
    }
    private val labelView: TextView by lazy {
        findView<TextView>(R.id.tv_label)
    }
    private val contentView: EditText by lazy {
        findView<EditText>(R.id.et_content)
    }
    private var textChangedListener: ((content: String) -> Unit)? = null

    private var titleText = ""
    private var labelText = ""

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The attributes are read before setupViews so that titleText and labelText already hold
        // their XML values when setTitle and setLabel run at its end. A missing attribute leaves
        // the text empty.
        if (attrs != null) {
            // 0: title, 1: label
            context?.obtainStyledAttributes(attrs, R.styleable.FuturesInputView)?.apply {
                titleText = getString(R.styleable.FuturesInputView_inputTitle) ?: ""
                labelText = getString(R.styleable.FuturesInputView_inputLabel) ?: ""
            }?.recycle()
        }

        setupViews()
    }

    /**
     * Inflation must come first, because the lazy view lookups cache whatever they find on first
     * use. The bus subscription is tagged with this view, and that tag is what
     * onDetachedFromWindow unsubscribes.
     */
    fun setupViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_futures_input, this)
        setBackgroundResource(R.drawable.futures_trade_edit_box)
        //设置焦点交接
        RxBus.observe(arrayOf("event_futures_clear_focus")).subscribe(object :
            RxBus.EventCallback<String>(this@FuturesInputView) {
            override fun onEvent(content: String) {
                view.isSelected = false
            }
        })

        // The first tap on the box only requests focus, and the focus listener then moves the
        // cursor and opens the keyboard. A tap while the field already has focus reopens the
        // keyboard through focusContent.
        setOnClickListener {
            if (!contentView.hasFocus() ) {
                contentView.requestFocus()
            } else {
                focusContent(view)
            }
        }

        contentView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                contentView.setSelection(contentView.text.length)
                showSoftKeyboard()
            }
            view.isSelected = hasFocus
        }
        contentView.setOnClickListener {
            focusContent(view)
        }
        contentView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    textChangedListener?.invoke(s.toString())
                }
            }
        })

        setTitle(titleText)
        setLabel(labelText)
    }

    private fun focusContent(view: View) {
        contentView.setSelection(contentView.text.length)
        showSoftKeyboard()
        view.isSelected = true
    }

    /**
     * Asks the application-level InputMethodManager to show the keyboard for the EditText, with no
     * flags.
     */
    fun showSoftKeyboard() {
        val imm =
            OKexApp.mApplication.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(contentView, 0)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setLabel(label: String) {
        labelView.text = label
    }

    /**
     * Replaces every existing filter on the EditText with a single DecimalInputFilter built from
     * num.
     */
    fun setInputFilter(num: Int) {
        contentView.filters = arrayOf(DecimalInputFilter(num))
    }

    fun setOnTextChangedListener(listener: (content: String) -> Unit) {
        textChangedListener = listener
    }

    fun hasContentFocus(): Boolean {
        return contentView.hasFocus()
    }

    /**
     * Printing any unsubscribe exception keeps the detach going through to super.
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

}
