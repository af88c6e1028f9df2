package com.caltezo.core.widget

import android.content.Context
import android.support.v7.appcompat.R
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet

open class NotSwitchCompat : SwitchCompat {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.switchStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Skips CompoundButton's toggle: a click reaches the click listener, which decides the state.
     */
    override fun performClick(): Boolean {
        return callOnClick()
    }

}
