/*
 * Lets a frame switch between its own children and a cover for Loading, Empty or any other state.
 * Each cover is built on first need, kept in stateViews and laid over the children as a full-size
 * frame in the theme's background colour. showState then makes at most one cover visible, and
 * Content hides them all.
 */
package com.caltezo.core.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.caltezo.core.R
import com.caltezo.core.arch.data.StatefulView
import com.caltezo.core.arch.data.StatefulView.Status

/**
 * A frame that shows its own children (Content), or covers them with a loading bar, an empty text,
 * or an error text with a retry button (R.id.btn_retry, shown when the state is retryable).
 */
class StatefulLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), StatefulView {

    /**
     * One cover frame per state asked for so far; Content never gets an entry.
     */
    private val stateViews = HashMap<Status, View>()

    fun setStatus(status: Status) = showState(status, false)

    /**
     * Content answers with the layout itself; any other status builds and stores its frame on the
     * first call and reuses it after.
     */
    override fun viewFor(status: Status): View? = if (status == Status.Content) this else stateViews.getOrPut(status) { createStateView(status) }

    override fun showState(status: Status, retryable: Boolean) {
        // With Content, shown stays null, so the loop hides every stored frame; in Loading and
        // Empty frames findViewById finds no retry button and the toggle is skipped.
        val shown = if (status == Status.Content) null else viewFor(status)
        shown?.findViewById<View>(R.id.btn_retry)?.visibility = if (retryable) View.VISIBLE else View.GONE
        for (view in stateViews.values) view.visibility = if (view === shown) View.VISIBLE else View.GONE
    }

    private fun createStateView(status: Status): View {
        val view: View = when (status) {
            Status.Loading -> ProgressBar(context)
            Status.Empty -> TextView(context).apply { setText(R.string.no_data) }
            else -> LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                addView(TextView(context).apply { setText(R.string.core_state_error) })
                addView(Button(context).apply { id = R.id.btn_retry; setText(R.string.core_state_retry) })
            }
        }
        val background = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorBackground, background, true)
        // Clickable, so taps on the cover are taken there and don't reach the children beneath.
        val frame = FrameLayout(context).apply { setBackgroundColor(background.data); isClickable = true }
        frame.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(frame, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return frame
    }
}
