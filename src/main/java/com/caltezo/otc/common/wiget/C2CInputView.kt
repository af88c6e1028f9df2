/*
 * Builds a labeled numeric input row: a title, the edit field, a trailing mark, a clickable
 * subtitle and a divider line. The constructor copies XML attributes into the fields, then
 * initViews inflates the layout, refreshViews pushes those fields into the child views and
 * initListeners attaches the watcher. The watcher cleans up each edit (plain notation, at most
 * maxDigit fraction digits, no leading zeros, a leading "0" before a lone ".") and passes the
 * result to the callback only while the field has focus. The public setters change the child views
 * directly after construction.
 */
package com.caltezo.otc.common.wiget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatPlain
import com.caltezo.otc.R
import java.math.BigDecimal

/**
 * 自定义输入框
 */
class C2CInputView : FrameLayout {

    private var titleView: TextView? = null //标题
    private var markView: TextView? = null //输入框后面的标志
    private var contentEdit: EditText? = null //输入内容
    private var subView: TextView? = null //副标题按钮
    private var lineView: View? = null //分割线

    private var callback: ((String) -> Unit)? = null
    /**
     * Fraction digits the watcher allows; no XML attribute sets it, so it stays 2 until
     * setMaxDigit is called, and 0 drops any fraction.
     */
    private var maxDigit = 2
    private var title: String? = ""//标题的值
    private var content: String? = ""//输入框的值
    private var subTitle: String? = ""//副标题的值
    private var hint: String? = ""//输入框提示文字
    private var markVisible = true //输入框标志控件的可见性
    private var enable: Boolean = true //输入框使能

    /**
     * These defaults come from resources and are overwritten by the matching XML attribute when
     * present; they are kept unchanged so setEnable(true) can restore them after the disabled
     * color was shown.
     */
    private var titleColor: Int = ContextCompat.getColor(context, R.color.title_color)//标题颜色
    private var contentColor: Int = ContextCompat.getColor(context, R.color.title_color)//输入框字体颜色
    private var subTitleColor: Int = ContextCompat.getColor(context, R.color.primary_blue_color)//副标题颜色
    private var disabledColor: Int = ContextCompat.getColor(context, R.color.text_color)//输入框禁用颜色

    private var isInteger: Boolean =
        false //true 整数输入 false 小数输入 默认false
    private var hideLine: Boolean = false //分割线显示隐藏 默认显示
    private var showSub: Boolean = false //是否显示副标题

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // With no attrs every field keeps its initializer default; the typed array is recycled
        // only after all values are read.
        attrs?.let {
            val typedArray =
                context?.obtainStyledAttributes(attrs, R.styleable.C2CInputView)
            if (typedArray != null) {
                title = typedArray.getString(R.styleable.C2CInputView_c2c_input_title)
                content = typedArray.getString(R.styleable.C2CInputView_c2c_content)
                subTitle = typedArray.getString(R.styleable.C2CInputView_c2c_subTitle)
                hint = typedArray.getString(R.styleable.C2CInputView_c2c_input_hint)
                markVisible = typedArray.getBoolean(R.styleable.C2CInputView_c2c_markVisible, true)
                isInteger = typedArray.getBoolean(R.styleable.C2CInputView_c2c_isInteger, false)
                hideLine = typedArray.getBoolean(R.styleable.C2CInputView_c2c_isHideLine, false)
                showSub = typedArray.getBoolean(R.styleable.C2CInputView_c2c_isShowSub, false)
                enable = typedArray.getBoolean(R.styleable.C2CInputView_c2c_enable, true)

                titleColor = typedArray.getColor(R.styleable.C2CInputView_c2c_titleColor, titleColor)
                contentColor =
                    typedArray.getColor(R.styleable.C2CInputView_c2c_contentColor, contentColor)
                subTitleColor =
                    typedArray.getColor(R.styleable.C2CInputView_c2c_subTitleColor, subTitleColor)
            }

            typedArray?.recycle()
        }
        // Must run after the attributes are read, because refreshViews copies the fields into the
        // freshly inflated views.
        initViews()
    }

    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_c2c_input, this)
        titleView = findView(R.id.tv_input_label)
        markView = findView(R.id.tv_input_mark)
        contentEdit = findView(R.id.et_content)
        subView = findView(R.id.tv_input_sub)
        lineView = findView(R.id.line)

        refreshViews()

        initListeners()
    }


    private fun refreshViews() {
        subView?.text = subTitle
        subView?.visibility = if (showSub) View.VISIBLE else View.GONE
        lineView?.visibility = if (hideLine) View.GONE else View.VISIBLE
        setText(content)
        setDescStr(title)
        setHint(hint)
        setColor(titleColor)
        setContentColor(contentColor)
        setSubColor(subTitleColor)
        setMarkVisible(markVisible)
        setIsInteger(isInteger)
        // Views start enabled, so setEnable is only needed to switch to the disabled state and its
        // gray colors.
        if (enable.not()) setEnable(enable)
    }

    /**
     * 输入框字体颜色
     */
    private fun setContentColor(color: Int) {
        contentEdit?.setTextColor(color)
    }

    /**
     * 副标题颜色
     */
    private fun setSubColor(color: Int) {
        subView?.setTextColor(color)
    }

    private fun initListeners() {

        contentEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Scientific input is rewritten in plain form first, e.g. "1e3" becomes BigDecimal
                // 1E+3 and then "1000".
                var text: CharSequence? = if (s != null) {
                    if (s.contains("e") or s.contains("E")) {
                        val bigDecimal = BigDecimal(s.toString())
                        bigDecimal.toPlainString()
                    } else {
                        s
                    }
                } else {
                    s
                }

                if (!text.isNullOrEmpty()) {

                    // setContentText calls setText on the same field, so the watcher runs again on
                    // the rewritten text before this pass continues.
                    if (text!!.contains(".")) {
                        if (maxDigit == 0) {
                            val strings = text.split(".")
                            text = strings[0]
                            setContentText(text, text.length)
                        } else if (text.split(".")[1].length > maxDigit) {
                            text = text.toString().formatPlain(maxDigit)
                            setContentText(text, text.length)
                        }
                    } else if (text.startsWith("0") && (text.length > 1)) {
                        text = text.toString().toLong().toString()
                        setContentText(text, text.length)
                    }

                    val trimmed = text.toString().trim { it <= ' ' }
                    // A lone "." typed first becomes "0." with the caret after the dot at index 2.
                    if (trimmed == ".") {
                        text = "0$text"
                        setContentText(text, 2)
                    }
                }
                // Only focused edits reach the callback, so text set from code while the field is
                // unfocused doesn't report back.
                if (contentEdit != null && contentEdit!!.isFocused) {
                    callback?.invoke("$text")
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    fun setIsInteger(isInteger: Boolean) {
        // TYPE_NUMBER_FLAG_DECIMAL is added so "." can be typed.
        contentEdit?.inputType = if (isInteger) InputType.TYPE_CLASS_NUMBER else (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
    }

    fun setMarkVisible(mark: Boolean) {
        markView?.visibility = if (mark) View.VISIBLE else View.GONE
    }

    /**
     * The length is the caret position; it must not exceed the new text length or setSelection
     * fails.
     */
    fun setContentText(text: String, length: Int) {
        contentEdit?.setText(text)
        contentEdit?.setSelection(length)
    }

    private fun setColor(titleColor: Int) {
        titleView?.setTextColor(titleColor)
    }

    fun setMarkStr(markStr: String?) {
        if (!markStr.isNullOrEmpty()) {
            // Null or empty input leaves the current mark text as it is; otherwise markStr is
            // formatted into the c2c_trade_market string.
            markView?.text = context.getString(R.string.c2c_trade_market, markStr)
        }
    }

    fun setDescStr(descStr: String?) {
        // Null or empty leaves the title from the layout in place instead of clearing it.
        if (!descStr.isNullOrEmpty()) {
            titleView?.text = descStr
        }
    }

    fun setMaxDigit(digit: Int) {
        maxDigit = digit
    }

    fun getMaxDigit(): Int = maxDigit

    fun setCallback(callBack: (String) -> Unit) {
        callback = callBack
    }

    fun getContent(): String? {
        return contentEdit?.text?.toString()
    }

    fun setText(string: String?) {
        contentEdit?.setText(string)
        // The caret moves to the end only when the field holds text after the update.
        if (!TextUtils.isEmpty(contentEdit?.text?.toString())) contentEdit?.setSelection(contentEdit?.text!!.length)
    }

    fun setHint(string: String?) {
        contentEdit?.hint = string
    }

    fun getEditText(): EditText? = contentEdit

    fun setSubClick(callback: () -> Unit) {
        subView?.setOnClickListener { callback() }
    }

    /**
     * The stored colors aren't overwritten, only the shown ones, so enabling again brings back the
     * title, content and subtitle colors.
     */
    fun setEnable(enable: Boolean) {
        this.setEnabled(enable)
        titleView?.isEnabled = enable
        markView?.isEnabled = enable
        contentEdit?.isEnabled = enable
        subView?.isEnabled = enable
        setColor(if (enable) titleColor else disabledColor)
        setContentColor(if (enable) contentColor else disabledColor)
        setSubColor(if (enable) subTitleColor else disabledColor)
    }

    fun setSubText(text: String) {
        // Forces the subtitle visible even when showSub was false in XML.
        subView?.visibility = View.VISIBLE
        subView?.text = text
    }


    fun setLineVisible(visible: Boolean) {
        // Works independently of the hideLine attribute, which only affects the first refresh.
        lineView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        contentEdit?.addTextChangedListener(textWatcher)
    }
}
