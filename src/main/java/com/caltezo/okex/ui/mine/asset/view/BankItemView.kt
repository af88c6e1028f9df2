/*
 * Builds a bank form row with an optional header, a title, an input field and a separator, all
 * configured once from the BankItemView XML attributes in init. bindViews then limits the accepted
 * characters, can turn the field into a non-typing dropdown that reports clicks, and sets a length
 * limit that toasts when the field becomes full. Callers read or set the text and may add their
 * own text watchers.
 */
package com.caltezo.okex.ui.mine.asset.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.NumberKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.core.ktx.showToastText
import com.caltezo.okex.R

class BankItemView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private var topView: TextView? = null
    private var titleView: TextView? = null
    private var inputView: EditText? = null
    private var lineView: View? = null
    private var explanationView: TextView? = null


    var top: String? = null
    var title: String? = null
    var titleExplanation: String? = null
    var hint: String? = null
    var showLine: Boolean = true
    var selectType: Boolean = false
    var digits: String? = null
    var maxLength: Int = 0

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bank_asset, this)

        topView = view.findViewById(R.id.tv_top)
        titleView = view.findViewById(R.id.tv_title)
        inputView = view.findViewById(R.id.et_input)
        lineView = view.findViewById(R.id.line)
        explanationView = view.findViewById(R.id.tv_title_explanation)

        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.BankItemView)
        // Reads are out of index order (4 before 3), so each index must match the styleable
        // declaration rather than this sequence. If typedArray is null, the !! assertions throw.
        top = typedArray?.getString(0)
        title = typedArray?.getString(1)
        hint = typedArray?.getString(2)
        showLine = typedArray?.getBoolean(4, true)!!
        titleExplanation = typedArray?.getString(3)
        digits = typedArray?.getString(5)
        maxLength = typedArray?.getInt(6, 0)!!
        selectType = typedArray?.getBoolean(7, false)!!

        typedArray?.recycle()
        bindViews()
    }


    private fun bindViews(){
        topView?.text = top
        // The header row is hidden whenever top is null or empty.
        topView?.visibility = if (top.isNullOrEmpty()) View.GONE else View.VISIBLE
        explanationView?.visibility = if (titleExplanation.isNullOrEmpty()) View.GONE else View.VISIBLE

        titleView?.text = title
        inputView?.hint = hint
        lineView?.visibility = if (showLine) View.VISIBLE else View.GONE
        if (!digits.isNullOrEmpty()) setDigit(digits!!)
        if (selectType) {
            // In select mode the field shows no keyboard and takes no touch focus, so a tap only
            // triggers the click listener; setBounds is needed because setCompoundDrawables draws
            // nothing without bounds.
            inputView?.inputType = InputType.TYPE_NULL
            inputView?.isFocusableInTouchMode = false
            val drawable = ContextCompat.getDrawable(context, R.drawable.icon_asset_dropdown_ink)
            if (drawable != null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

            inputView?.setCompoundDrawables(null, null, drawable, null)
        }
        // 点击输入框时通知监听器
        inputView?.setOnClickListener { editClickListener?.onEditClick() }

        setupMaxLengthWatcher()
    }

    /**
     * Declared below the init block, so its initializer runs after init; that is harmless because
     * init only captures a lambda that reads it later.
     */
    private var editClickListener: OnEditClickListener? = null

    fun setEditClickListener(onEditClickListener: OnEditClickListener) {
        this.editClickListener = onEditClickListener
    }

    private fun setupMaxLengthWatcher() {
        if (maxLength > 0){
            inputView?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            if (!title.isNullOrEmpty()) {
                inputView?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val et = this@BankItemView.inputView!!
                        // count > 0 means characters were inserted, so with maxLength 19 the toast
                        // appears when the 19th character is typed but not on deletions.
                        if (et.length() == maxLength && count > 0) {
                            context.getString(R.string.asset_bank_maxinum_limit, title, maxLength).showToastText()
                        }
                    }

                })
            }
        }
    }

    interface OnEditClickListener {
        fun onEditClick()
    }

    private fun setDigit(digits: String) {
        val ch = digits.toCharArray()
        if (ch.isNotEmpty()) {
            inputView?.keyListener = object : NumberKeyListener() {
                override fun getAcceptedChars(): CharArray {
                    return ch
                }

                // Restricts input to the given characters while still reporting a text keyboard
                // class.
                override fun getInputType(): Int {
                    return InputType.TYPE_CLASS_TEXT
                }
            }
        }
    }

    fun getContent(): String {
        return inputView?.text.toString()
    }

    fun setContent(content: String) {
        // setText also runs every attached watcher, including the max-length toast watcher.
        inputView?.setText(content)
    }

    fun hasContent(): Boolean {
        // Whitespace counts as content, since the text is not trimmed.
        return getContent().isNotEmpty()
    }

    fun setTextWatcher(textWatcher: TextWatcher) {
        // Watchers accumulate; each call adds another rather than replacing the previous one.
        inputView?.addTextChangedListener(textWatcher)
    }


}
