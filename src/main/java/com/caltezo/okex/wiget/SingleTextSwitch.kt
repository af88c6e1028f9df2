/*
 * Builds a two-option horizontal switch out of two equal-width TextViews, styled from the
 * SingleTextSwitch attributes. Every constructor runs initAttributes, which creates both text
 * views. Assigning mListener then attaches the click handlers. Each click clears the other side's
 * selected state, selects the clicked side and notifies the listener. Selection is only ever
 * changed by these click handlers, so setInitStatue is a no-op until mListener has been assigned.
 */
package com.caltezo.okex.wiget

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.okex.R

class SingleTextSwitch : LinearLayout {

    /**
     * All four constructors call initAttributes, so the two text views exist as soon as
     * construction finishes.
     */
    constructor(context: Context?) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(context, attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initAttributes(context, attrs)
    }

    var leftTextView: TextView? = null
    var rightTextView: TextView? = null
    var leftLayoutParams: LayoutParams? = null
    var rightLayoutParams: LayoutParams? = null
    /**
     * The click handlers are attached only in this setter. Before the first assignment, taps on
     * either side change nothing. Each reassignment replaces both handlers.
     */
    var mListener: SwitchListener? = null
        set(listener) {
            field = listener
            leftTextView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    rightTextView?.isSelected = false
                    // Tapping the side that is already selected does not notify again. The other
                    // side is still deselected first, which is harmless because it is already
                    // unselected.
                    if (!view.isSelected) {
                        view.isSelected = true
                        // The listener is read from the field when the click happens, not when the
                        // handler is created, so assigning null silences the callbacks.
                        this@SingleTextSwitch.mListener?.onLeftSelected()
                    }
                }
            })
            rightTextView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    leftTextView?.isSelected = false
                    if (!view.isSelected) {
                        view.isSelected = true
                        this@SingleTextSwitch.mListener?.onRightSelected()
                    }
                }
            })
        }

    /**
     * Selects a side through performClick, so it uses the normal click path and fires the matching
     * callback. It needs mListener to be set first, because that is what attaches the handlers.
     */
    fun setInitStatue(leftSelected:Boolean){
        if (leftSelected){
            leftTextView?.performClick()
        }else{
            rightTextView?.performClick()
        }
    }

    interface SwitchListener {
        fun onLeftSelected()
        fun onRightSelected()
    }

    // Styleable indices: 0 left background, 1 right background, 2 text size, 3 text color,
    // 4 left text, 5 right text, 6 left padding, 7 right padding, 8 top padding, 9 bottom padding
    fun initAttributes(context: Context?, attrs: AttributeSet?) {
        // If the context is null, this is null too. Every step guarded by a null check below is
        // then skipped, leaving the views with platform defaults.
        val styledAttributes = context?.obtainStyledAttributes(attrs, R.styleable.SingleTextSwitch)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        // Width 0 with weight 1 on both sides splits the switch's width evenly. For example, 300px
        // gives each side 150px.
        leftLayoutParams = LayoutParams(
            0,
            LayoutParams.MATCH_PARENT
        )
        rightLayoutParams = LayoutParams(
            0,
            LayoutParams.MATCH_PARENT
        )
        leftLayoutParams?.weight = 1f
        rightLayoutParams?.weight = 1f
        leftTextView = TextView(context)
        rightTextView = TextView(context)
        leftTextView?.text = styledAttributes?.getText(4)
        rightTextView?.text = styledAttributes?.getText(5)
        var colorStateList: ColorStateList? = null
        if (styledAttributes != null) {
            val id = styledAttributes.getResourceId(
                3,
                0
            )
            // A resource id of 0 means the attribute was not set, so the text keeps its default
            // color.
            if (id != 0) colorStateList = resources.getColorStateList(id)
        }
        colorStateList?.let { leftTextView?.setTextColor(it) }
        // The right view reads the same attribute, index 3, as the left one, so both sides always
        // share one color list.
        if (styledAttributes != null) {
            val id = styledAttributes.getResourceId(
                3,
                0
            )
            if (id != 0) colorStateList = resources.getColorStateList(id)
        }
        colorStateList?.let { rightTextView?.setTextColor(it) }
        if (styledAttributes != null) {
            val textSize =
                styledAttributes.getDimensionPixelSize(2, 20)
            leftTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            rightTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        if (styledAttributes != null) {
            // setPadding takes left, top, right, bottom, which is why the attribute order here is
            // 6, 8, 7, 9. toInt truncates, so 10.7px becomes 10px.
            leftTextView?.setPadding(
                styledAttributes.getDimension(
                    6,
                    0f
                ).toInt(),
                styledAttributes.getDimension(
                    8,
                    0f
                ).toInt(),
                styledAttributes.getDimension(
                    7,
                    0f
                ).toInt(),
                styledAttributes.getDimension(
                    9,
                    0f
                ).toInt()
            )
            rightTextView?.setPadding(
                styledAttributes.getDimension(
                    6,
                    0f
                ).toInt(),
                styledAttributes.getDimension(
                    8,
                    0f
                ).toInt(),
                styledAttributes.getDimension(
                    7,
                    0f
                ).toInt(),
                styledAttributes.getDimension(
                    9,
                    0f
                ).toInt()
            )
        }
        if (styledAttributes != null) {
            val id =
                styledAttributes.getResourceId(0, 0)
            // When the attribute is missing the id is 0, and setBackgroundResource(0) leaves the
            // view with no background.
            leftTextView?.setBackgroundResource(id)
        }
        if (styledAttributes != null) {
            val id =
                styledAttributes.getResourceId(1, 0)
            rightTextView?.setBackgroundResource(id)
        }
        leftTextView?.layoutParams = leftLayoutParams
        rightTextView?.layoutParams = rightLayoutParams
        leftTextView?.gravity = Gravity.CENTER
        rightTextView?.gravity = Gravity.CENTER
        // The left view is added first, so it takes the left half of the horizontal layout.
        addView(leftTextView)
        addView(rightTextView)
        // Recycling happens last because every attribute read above uses this TypedArray.
        styledAttributes?.recycle()
    }
}
