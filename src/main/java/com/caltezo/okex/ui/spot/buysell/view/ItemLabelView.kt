/*
 * Compound view showing a title label and a content label, whose texts and pixel text sizes come
 * from XML attributes or from later setter calls. The constructor reads the styled attributes into
 * fields. initViews then inflates the layout, finds both labels and applies the sizes and texts in
 * one pass.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.inflate2
import com.caltezo.core.ktx.spToPx
import com.caltezo.okex.R

class ItemLabelView : FrameLayout {

    private var title: String? = ""
    private var content: String? = ""
    /**
     * Defaults of 15sp in pixels, kept when no attributes are supplied.
     */
    private var titleSize = 15f.spToPx(context)
    private var contentSize = 15f.spToPx(context)

    var tv_title: TextView? = null
    var tv_content: TextView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (attrs != null) {
            val ta: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.ItemLabelView)
            if (ta != null) {
                // attribute indexes within R.styleable.ItemLabelView
                title = ta.getString(0)
                content = ta.getString(3)
                // Dimension attributes come back as whole pixels, and a missing one falls back to
                // 15sp.
                titleSize = ta.getDimensionPixelSize(1, 15f.spToPx(context))
                contentSize = ta.getDimensionPixelSize(2, 15f.spToPx(context))
            }
            ta?.recycle()
        }
        initViews()
    }

    private fun initViews() {
        inflate2(R.layout.item_lable_view, true)
        tv_title = findView(R.id.tv_title) as TextView
        tv_content = findView(R.id.tv_content) as TextView
        // Sizes are applied with COMPLEX_UNIT_PX because the stored values are already pixels;
        // passing them as sp would scale them a second time.
        setTitleSize(titleSize)
        setContentSize(contentSize)
        setTitle(title)
        setContent(content)
    }

    private fun setContentSize(contentSize: Int) {
        tv_content?.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize.toFloat())
    }

    private fun setTitleSize(titleSize: Int) {
        tv_title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
    }

    fun setTitle(title: String?) {
        tv_title?.text = title
    }

    fun setContent(content: String?) {
        tv_content?.text = content
    }

    fun getContent(): String {
        // Reads the text currently displayed rather than the content field, so it reflects later
        // setContent calls.
        return tv_content?.text.toString()
    }
}
