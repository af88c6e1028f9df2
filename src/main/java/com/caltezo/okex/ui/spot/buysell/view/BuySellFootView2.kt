/*
 * A FrameLayout footer that inflates its layout into itself when built and hands out its "watch
 * all" TextView so a caller can attach a click action to it.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.okex.R

class BuySellFootView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Kotlin runs this init before the lazy delegate below is created, so it only inflates; the
     * TextView lookup waits until getWatchAllButton is first called, when the children exist.
     */
    init {
        inflateView()
    }

    private val watchAllView by lazy {
        this.findViewById<TextView>(R.id.tv_watch_all)
    }

    private fun inflateView() {
        LayoutInflater.from(context).inflate(R.layout.item_spot_buy_sell_foot, this)
    }

    fun getWatchAllButton(): TextView {
        return watchAllView
    }
}
