package com.caltezo.core.widget.recycler

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** The spinner that MaoRecyclerView shows at the top of the list while it refreshes. */
class RecyclerRefreshView(context: Context) : FrameLayout(context) {
    init {
        val size = (32 * resources.displayMetrics.density).toInt()
        addView(ProgressBar(context), LayoutParams(size, size, Gravity.CENTER))
        setPadding(0, size / 4, 0, size / 4)
    }
}
