package com.caltezo.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.caltezo.core.R
import com.caltezo.core.arch.data.StatefulView

/**
 * A frame that shows one state at a time: its first child is the content; the loading, empty and
 * error views (the error view is a retry button, id btn_retry) are made on first use.
 */
class StatefulLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), StatefulView {

    private val stateViews = HashMap<StatefulView.Status, View>()

    fun setStatus(status: StatefulView.Status) = showState(status, false)

    override fun viewFor(status: StatefulView.Status): View? {
        if (status == StatefulView.Status.Content) return getChildAt(0)
        return stateViews.getOrPut(status) {
            val view = when (status) {
                StatefulView.Status.Loading -> ProgressBar(context)
                StatefulView.Status.Error -> Button(context).apply { id = R.id.btn_retry; setText(R.string.stateful_retry) }
                else -> TextView(context).apply { setText(R.string.no_data) }
            }
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
            view
        }
    }

    override fun showState(status: StatefulView.Status, retryable: Boolean) {
        val shown = viewFor(status)
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (getChildAt(i) === shown) View.VISIBLE else View.GONE
        }
    }
}
