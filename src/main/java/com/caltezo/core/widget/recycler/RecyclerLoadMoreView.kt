package com.caltezo.core.widget.recycler

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** The spinner that MaoRecyclerView shows at the end of the list while it loads more. */
class RecyclerLoadMoreView(context: Context) : FrameLayout(context) {
    init {
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(ProgressBar(context), LayoutParams(size, size, Gravity.CENTER))
        setPadding(0, size / 3, 0, size / 3)
    }
}
