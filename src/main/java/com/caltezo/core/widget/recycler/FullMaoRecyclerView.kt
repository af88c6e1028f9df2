package com.caltezo.core.widget.recycler

import android.content.Context
import android.util.AttributeSet

/** A [MaoRecyclerView] inside a scrolling parent: it takes the height of all its rows. */
class FullMaoRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaoRecyclerView(context, attrs) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
