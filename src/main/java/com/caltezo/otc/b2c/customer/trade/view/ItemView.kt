/*
 * A FrameLayout that inflates a label and content text pair, fills both from the XML attributes
 * label and content, and lets callers replace either text later through the setters.
 */
package com.caltezo.otc.b2c.customer.trade.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.otc.R

class ItemView : FrameLayout {
    var tv_label: TextView? = null
    var tv_content: TextView? = null

    constructor(context: Context?) : this(context, null) {

    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    /**
     * Views are inflated before the attributes are read, so setLabel and setContent already have
     * targets. The setters silently skip if a text view was not found.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
        if (attrs != null) {
            val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.ItemView)
            setLabel(typedArray?.getString(R.styleable.ItemView_label))
            setContent(typedArray?.getString(R.styleable.ItemView_content))
            // Recycled only after both strings are read. An absent attribute yields null text.
            typedArray?.recycle()
        }
    }

    fun setContent(content: String?) {
        if (null != tv_content) {
            tv_content?.text = content
        }
    }

    fun setLabel(label: String?) {
        if (null != tv_label) {
            tv_label?.text = label
        }
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_otc_item, this)
        tv_label = findView<TextView>(R.id.tv_label)
        tv_content = findView<TextView>(R.id.tv_content)
    }
}
