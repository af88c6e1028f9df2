package com.caltezo.core.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/** A LinearLayoutManager for lists inside a scrolling parent: the list takes its full height. */
class FullyLinearLayoutManager @JvmOverloads constructor(context: Context?, orientation: Int = VERTICAL, reverseLayout: Boolean = false) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun canScrollVertically(): Boolean = false
}
